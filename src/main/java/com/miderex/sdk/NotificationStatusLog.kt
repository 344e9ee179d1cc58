/*
 * Builds a log line reporting two notification settings read from the SDK preferences.
 */
package com.miderex.sdk

import app.stat.config.SdkContext

internal object NotificationStatusLog : () -> Any {
    override fun invoke(): Any {
        val enableNotification = SdkContext.provider.getInstance().getPrefs().getInt("enableNotification", 0)
        // The first flag prints true for every stored int except 1, so the default 0 gives true, 1
        // gives false and 2 gives true.
        return "enable notification=${enableNotification == 0 || enableNotification != 1} " +
                "daemon notification=${SdkContext.provider.getInstance().getPrefs().getBoolean("daemonNotification", true)}"
    }
}
