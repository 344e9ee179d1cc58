package app.config.network

/**
 * Logger of the network layer; the message is built only when the call runs.
 */
internal object Log {
    fun i(tag: String, message: () -> String) {
        android.util.Log.i(tag, message())
    }
}

/**
 * Tag shared by the network layer's logs.
 */
internal object Global {
    const val TAG = "VpnSdkNetwork"
}
