/*
 * Registers itself for the connectivity broadcast and, on each broadcast, posts to the shared live
 * data whether the active network is connected or connecting; postValue lets the update come from
 * any thread.
 */
package compat.legacy.network.callback.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import app.config2.callback.ConnectivityCallback

/**
 * Before API 21: follows the connectivity broadcast.
 */
@Suppress("DEPRECATION")
class LegacyCallback(private val connectionState: MutableLiveData<Boolean>) : BroadcastReceiver(),
    ConnectivityCallback {
    override fun register(context: Context) {
        context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo
        // A missing connectivity service or no active network posts false.
        connectionState.postValue(info != null && info.isConnectedOrConnecting)
    }
}
