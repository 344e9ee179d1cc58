/*
 * Asks ConnectivityManager for the active network. The result is false when the service or an
 * active network is missing.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * A connecting network counts as connected.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnectedOrConnecting == true
    }
}
