/*
 * Turns network callbacks into two LiveData values, whether the device is online and the network
 * last seen. register must run first, since it fetches the ConnectivityManager that onLost
 * queries. postValue hands both values to the main thread later, not at once.
 */
package app.config2.callback

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData

/**
 * API 21-23: follows every network that has internet capability.
 */
open class Api21Callback(
    protected val connectionState: MutableLiveData<Boolean>,
    protected val networkSource: MutableLiveData<Network?>
) : ConnectivityManager.NetworkCallback(), ConnectivityCallback {
    protected var cm: ConnectivityManager? = null

    override fun register(context: Context) {
        cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val request = NetworkRequest.Builder()
            .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        cm?.registerNetworkCallback(request, this)
    }

    override fun onAvailable(network: Network) {
        connectionState.postValue(true)
        networkSource.postValue(network)
    }

    override fun onLost(network: Network) {
        // Losing one network need not mean offline: if Wi-Fi is lost while mobile data is still
        // up, the active network is still connected and true is posted.
        val info = cm?.activeNetworkInfo
        connectionState.postValue(info != null && info.isConnectedOrConnecting)
        networkSource.postValue(null)
    }
}
