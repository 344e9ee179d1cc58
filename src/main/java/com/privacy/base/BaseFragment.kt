package com.privacy.base

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garnorio.logic.main.browser.download.TaskVM
import java.lang.reflect.ParameterizedType

/**
 * Base of the browser's pages: the view comes from layoutId(), and vm() gives the page's view
 * model, of the class the subclass names as VM (built with the application context).
 */
abstract class BaseFragment<VM : TaskVM> : Fragment(), ActionMode.Callback {

    abstract fun layoutId(): Int

    open fun getNavigateId(): Int = 0

    open fun pageName(): String = javaClass.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    @Suppress("UNCHECKED_CAST")
    open fun vm(): VM {
        val context = requireContext().applicationContext
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.getConstructor(Context::class.java).newInstance(context)
        }
        return ViewModelProvider(this, factory).get(vmClass()) as VM
    }

    // The class named as VM in the first parameterized superclass; TaskVM when none is named.
    private fun vmClass(): Class<out TaskVM> {
        var type = javaClass.genericSuperclass
        while (type != null) {
            if (type is ParameterizedType) {
                val arg = type.actualTypeArguments[0]
                @Suppress("UNCHECKED_CAST")
                if (arg is Class<*> && TaskVM::class.java.isAssignableFrom(arg)) return arg as Class<out TaskVM>
                type = (type.rawType as Class<*>).genericSuperclass
            } else {
                type = (type as Class<*>).genericSuperclass
            }
        }
        return TaskVM::class.java
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

    override fun onDestroyActionMode(mode: ActionMode) {}
}
