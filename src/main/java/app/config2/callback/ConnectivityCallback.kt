package app.config2.callback

import android.content.Context

/**
 * Watches the device's connectivity and reports it into the LiveData it was given.
 */
interface ConnectivityCallback {
    fun register(context: Context)
}
