package com.garnorio.logic.main.browser.download

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * View model of the browser's download and settings screens: values the views bind to and
 * one-off events, each under a name.
 */
open class TaskVM(val context: Context) : ViewModel() {

    private val bindingValues = HashMap<String, MutableLiveData<Any?>>()
    private val events = HashMap<String, MutableLiveData<Any?>>()

    fun bindingValue(key: String): LiveData<Any?> = synchronized(bindingValues) { bindingValues.getOrPut(key) { MutableLiveData() } }

    fun event(key: String): LiveData<Any?> = synchronized(events) { events.getOrPut(key) { MutableLiveData() } }

    fun setBindingValue(key: String, value: Any?) {
        set(bindingValue(key) as MutableLiveData<Any?>, value)
    }

    fun fireEvent(key: String, value: Any?) {
        set(event(key) as MutableLiveData<Any?>, value)
    }

    // Values set off the main thread are posted to it.
    private fun set(data: MutableLiveData<Any?>, value: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }
}
