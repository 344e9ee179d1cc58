/*
 * Tracks device connectivity and publishes a connected flag and a numeric network type through
 * LiveData. A platform callback, chosen by API level, writes raw state into connectionState and
 * networkSource. Mediator sources pass those changes on to onConnectedChanged, updateNetworkType
 * and postActiveNetwork. Each published value is set from a main-thread coroutine that waits 3
 * seconds first. getInstance builds one shared instance on first use, and its constructor seeds
 * the initial state and registers the callback.
 */
package app.config2

import android.net.Network
import android.os.Build

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.config2.callback.ConnectivityCallback
import app.config2.callback.Api21Callback
import app.config2.callback.Api24Callback

import app.stat.config.SdkContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

import compat.legacy.network.callback.support.LegacyCallback

class NetworkRepository private constructor() {
    private val connected = MediatorLiveData<Boolean>()
    val networkTypeData = MediatorLiveData<Int>()
    private val activeNetwork = MediatorLiveData<Network>()
    private val connectionState = MutableLiveData<Boolean>()
    /**
     * Written by the API 21+ callbacks; null means no specific network, so updateNetworkType falls
     * back to the active network.
     */
    private val networkSource = MutableLiveData<Network?>()
    /**
     * Last raw value seen; the delayed job reads this field when it fires rather than its captured
     * argument, so the newest value is what gets published.
     */
    private var lastConnected: Boolean? = null
    private var networkType: Int? = null
    private var networkTypeJob: Job? = null
    private var connectivityJob: Job? = null

    private fun updateNetworkType(network: Network?) {
        val cm = SdkContext.getInstance().connectivityManager
        // An explicit network wins; below API 23 this stays null and the legacy activeNetworkInfo
        // type decides the transport.
        val active = network ?: if (Build.VERSION.SDK_INT >= 23) cm?.activeNetwork else null
        var isWifi = false
        var isCellular = false
        var isEthernet = false
        if (active != null) {
            val nc = cm?.getNetworkCapabilities(active)
            isCellular = nc?.hasTransport(0) ?: false
            isWifi = nc?.hasTransport(1) ?: false
            isEthernet = nc?.hasTransport(3) ?: false
        } else {
            when (cm?.activeNetworkInfo?.type) {
                1 -> isWifi = true
                0 -> isCellular = true
                9 -> isEthernet = true
            }
        }
        var type = 0
        // A type is computed only while connectionState is true; otherwise it stays 0 and the
        // early return below leaves any pending job and the published type untouched.
        if (connectionState.value == true) {
            type = when {
                isWifi -> 1
                isCellular -> {
                    // The subtype comes from activeNetworkInfo, not from the network passed in.
                    // For example, subtype 13 gives 4, 20 gives 5, and an unlisted value such as 0
                    // gives 6.
                    val subtype = cm?.activeNetworkInfo?.subtype
                    when (subtype) {
                        1,
                        2,
                        4,
                        7,
                        11,
                        16 -> 2 // 2G
                        3,
                        5,
                        6,
                        8,
                        9,
                        10,
                        12,
                        14,
                        15,
                        17 -> 3 // 3G
                        13, 18, 19 -> 4 // 4G
                        else -> if (subtype == 20) 5 else 6
                    }
                }
                // Checked after Wi-Fi and cellular, so a network reporting both Wi-Fi and ethernet
                // transports maps to 1.
                isEthernet -> 10
                else -> 100
            }
        }
        if (type == 0) {
            return
        }
        // A newer type cancels the pending publish, so only a type that lasts 3 seconds reaches
        // networkTypeData.
        networkTypeJob?.cancel()
        networkType = type
        // Publish the type only after it has stayed stable for 3 seconds
        networkTypeJob = GlobalScope.launch(Dispatchers.Main) {
            delay(3000L)
            networkType?.let {
                networkTypeData.value = it
            }
            networkTypeJob = null
        }
    }

    private fun onConnectedChanged(network: Boolean?) {
        // A changed value cancels the pending publish before the new value is stored.
        if (lastConnected == null || lastConnected != network) {
            connectivityJob?.cancel()
            lastConnected = network
        }
        connectivityJob = GlobalScope.launch(Dispatchers.Main) {
            delay(3000L)
            lastConnected?.let { connected.value = it }
            connectivityJob = null
        }
    }

    init {
        // These sources are attached in a coroutine queued on the main thread before the one in
        // loadInitialState, so they are already attached when the initial values are set.
        GlobalScope.launch(Dispatchers.Main) {
            connected.addSource(connectionState) { onConnectedChanged(it) }
            networkTypeData.addSource(networkSource) { updateNetworkType(it) }
            activeNetwork.addSource(networkSource) { postActiveNetwork(it) }
        }

        loadInitialState()

        // Below API 21 only connectionState is passed, so networkSource keeps its null value from
        // loadInitialState.
        val instance: ConnectivityCallback = when {
            Build.VERSION.SDK_INT >= 24 -> Api24Callback(connectionState, networkSource)
            Build.VERSION.SDK_INT >= 21 -> Api21Callback(connectionState, networkSource)
            else -> LegacyCallback(connectionState)
        }
        instance.register(SdkContext.getInstance().context)
    }

    private fun postActiveNetwork(network: Network?) {
        // postValue allows this to be called from any thread.
        activeNetwork.postValue(network)
    }

    fun isConnected(): Boolean {
        val activeNetworkInfo =
            SdkContext.getInstance().connectivityManager?.activeNetworkInfo
        // A network that is still connecting also counts as connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    fun loadInitialState() {
        GlobalScope.launch(Dispatchers.Main) {
            val connected = isConnected()
            connectionState.value = connected
            // A null network makes updateNetworkType look up the active network itself.
            networkSource.value = null
        }
    }

    companion object {
        private val TAG = NetworkRepository::class.java.simpleName
        private var instance: NetworkRepository? = null

        fun getInstance(): NetworkRepository {
            if (instance == null) {
                synchronized(NetworkRepository::class.java) {
                    if (instance == null) {
                        instance = NetworkRepository()
                    }
                }
            }
            return instance!!
        }

        /**
         * Returns true at the first network that has any of the listed transports, and false when
         * the manager is null or no network qualifies. Wi-Fi Aware and LoWPAN are only checked on
         * API 26 and 27 or later.
         */
        fun hasActiveTransport(): Boolean {
            val cm = SdkContext.getInstance().connectivityManager
            if (cm != null) {
                val allNetworks = cm.allNetworks
                for (network in allNetworks) {
                    val nc = cm.getNetworkCapabilities(network)
                    var hasCellular = nc?.hasTransport(0) ?: false
                    var hasWifi = nc?.hasTransport(1) ?: false
                    var hasEthernet = nc?.hasTransport(3) ?: false
                    var hasWifiAware =
                        Build.VERSION.SDK_INT >= 26 && nc != null && nc.hasTransport(5)
                    var hasBluetooth = nc?.hasTransport(2) ?: false
                    var hasLowpan =
                        Build.VERSION.SDK_INT >= 27 && nc != null && nc.hasTransport(6)
                    if (hasCellular || hasWifi || hasEthernet || hasWifiAware || hasBluetooth || hasLowpan) {
                        return true
                    }
                }
            }
            return false
        }
    }
}
