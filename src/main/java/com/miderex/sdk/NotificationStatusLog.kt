package com.miderex.sdk

import app.stat.config.SdkContext

internal object NotificationStatusLog : () -> Any {
    override fun invoke(): Any {
        val enableNotification = SdkContext.instance.prefs.getInt("enableNotification", 0)
        // Same as enableNotification != 1. For example, 0 gives true, 1 gives false and 2 gives
        // true.
        return "enable notification=${enableNotification == 0 || enableNotification != 1} " +
                "daemon notification=${SdkContext.instance.prefs.getBoolean("daemonNotification", true)}"
    }
}
