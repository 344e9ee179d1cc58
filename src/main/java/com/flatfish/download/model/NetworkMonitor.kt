package com.flatfish.download.model

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.common.context.core.AppContext

/**
 * Answers what network the device is on, and tells one listener when a network becomes available.
 */
object NetworkMonitor {
    private var callback: ConnectivityManager.NetworkCallback? = null

    private fun capabilities(): NetworkCapabilities? {
        val cm = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return null
        val network = cm.activeNetwork ?: return null
        return cm.getNetworkCapabilities(network)
    }

    fun isNetworkAvailable(): Boolean {
        return capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    fun isWifiConnected(): Boolean {
        return capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    /**
     * "wifi", "mobile", "other" or "none".
     */
    fun networkType(): String {
        val caps = capabilities() ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    }

    /**
     * Calls onAvailable each time the default network comes up or changes its capabilities.
     * A second call replaces the first listener.
     */
    @Synchronized
    fun listen(onAvailable: () -> Unit) {
        val cm = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return
        callback?.let { cm.unregisterNetworkCallback(it) }
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                onAvailable()
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                onAvailable()
            }
        }
        cm.registerDefaultNetworkCallback(cb)
        callback = cb
    }
}
