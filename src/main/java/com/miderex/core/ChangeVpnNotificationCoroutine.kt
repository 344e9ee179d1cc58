package com.miderex.core

import android.app.NotificationManager
import android.content.Context

internal fun BaseVpnService.changeVpnNotificationCoroutine(
    service: BaseVpnService,
    enable: Boolean,
    impl: BaseVpnService.IToyVpnServiceInterfaceImpl
) {
    service.enableNotification = enable
    // The ongoing notification is re-shown only if it was shown before, with the views of the
    // running state; otherwise it is removed.
    if (enable && service.hasShownAllTimeNotification) {
        service.showKeepAliveNotification(
            service.mConfigureIntent,
            if (impl.runningState == 2)
                service.initialNotificationContent
            else "Tap to connect",
            impl.runningState == 2
        )
    } else {
        service.stopForeground(true)
        val manager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(BaseVpnService.ONGOING_NOTIFICATION_ID)
    }
}
