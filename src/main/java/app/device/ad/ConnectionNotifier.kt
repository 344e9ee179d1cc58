package app.device.ad

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Notification that leads back to the app while it is in the background. AppStatusManager shows
 * it when the app leaves the foreground and dismisses it when the app comes back.
 */
class ConnectionNotifier {
    companion object {
        private const val CHANNEL_ID = "connection_notify"
        private const val NOTIFICATION_ID = 0x636f6e

        /**
         * [type] becomes the notification's request code, so each type keeps its own intent.
         */
        fun show(context: Context, type: Int) {
            val manager = NotificationManagerCompat.from(context)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "connection_notify", NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
            // Opens the app where the user left it; nothing is shown if it has no launcher entry.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            val pendingIntent = PendingIntent.getActivity(
                context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
                .setContentText("Tap to return to the VPN")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
            try {
                manager.notify(NOTIFICATION_ID, notification)
            } catch (e: SecurityException) {
                // Without the notification permission (Android 13 and later) nothing is posted.
            }
        }

        fun dismiss(context: Context) {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
        }
    }
}
