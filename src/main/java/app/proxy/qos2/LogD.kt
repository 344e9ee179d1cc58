package app.proxy.qos2

import android.util.Log

/**
 * Debug log of the protect workers; the message is built only here.
 */
internal fun logD(message: () -> String) {
    Log.d("ProtectWorker", message())
}
