/*
 * Watches only the default network, so each onAvailable is the network now in use and each onLost
 * posts offline with no second check.
 */
package app.config2.callback

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData

/**
 * API 24+: follows the system's default network.
 */
@RequiresApi(Build.VERSION_CODES.N)
class Api24Callback(
    connectionState: MutableLiveData<Boolean>,
    networkSource: MutableLiveData<Network?>
) : Api21Callback(connectionState, networkSource) {
    /**
     * This does not call super, so the callback is registered once, on the default network alone.
     */
    override fun register(context: Context) {
        cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        cm?.registerDefaultNetworkCallback(this)
    }

    override fun onLost(network: Network) {
        connectionState.postValue(false)
        networkSource.postValue(null)
    }
}
