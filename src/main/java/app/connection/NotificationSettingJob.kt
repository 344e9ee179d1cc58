/*
 * Waits for the service binding, then reads the enableNotification preference and tells the
 * service whether to show the VPN notification, swallowing any exception.
 */
package app.connection

import app.stat.config.SdkContext
import com.miderex.sdk.VpnRepository

suspend fun VpnRepository.notificationSettingJob() {
    // Awaited first so the service lookup runs after binding completes.
    ensureServiceBound().await()

    try {
        getService()?.let { service ->
            val newsupervisortatus = SdkContext.provider.getInstance().getPrefs().getInt("enableNotification", 0)
            // Only the value 1 turns the notification off
            if (newsupervisortatus == 0) {
                service.changeVpnNotification(true)
            } else {
                // Example: a stored 1 hides the notification, while 0 or 7 shows it.
                if (newsupervisortatus == 1) {
                    service.changeVpnNotification(false)
                } else {
                    service.changeVpnNotification(true)
                }
            }
        }
    } catch (e: Exception) {
        val bindEer = { "change vpn notification error" }
    }
}
