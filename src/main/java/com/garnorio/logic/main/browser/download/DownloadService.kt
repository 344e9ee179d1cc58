package com.garnorio.logic.main.browser.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import app.download.task2.DownloadEngine
import app.download.task2.TaskInfo
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps the process in the foreground while browser downloads run, with a notification that counts
 * them and opens the downloads page when tapped. It stops itself once no task is running.
 */
class DownloadService : Service() {

    private val observer = Observer<List<TaskInfo>> { tasks -> update(tasks) }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        prepare(this)
        startForeground(NOTIFICATION_ID, buildNotification(emptyList()))
        DownloadEngine.getActiveTasks().observeForever(observer)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        DownloadEngine.getActiveTasks().removeObserver(observer)
        super.onDestroy()
    }

    private fun update(tasks: List<TaskInfo>) {
        if (tasks.none { it.state == "START" || it.state == "RETRY" }) {
            stopForeground(true)
            stopSelf()
            return
        }
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification(tasks))
    }

    private fun buildNotification(tasks: List<TaskInfo>): Notification {
        val running = tasks.filter { it.state == "START" || it.state == "RETRY" }
        val total = running.sumOf { if (it.contentLength > 0) it.contentLength else 0L }
        val done = running.sumOf { it.progress }
        // Tapping goes through NotificationReceiver, which opens the browser on its downloads page.
        downloadFrom.set(FROM_NOTIFICATION)
        val intent = Intent().setClassName(this, RECEIVER).putExtra("download_from", FROM_NOTIFICATION)
        val pending = PendingIntent.getBroadcast(
            this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(if (running.isEmpty()) "Downloads" else "Downloading ${running.size} file(s)")
            .setContentText(running.firstOrNull()?.let { "${it.fileName}  ${it.speed}" } ?: "")
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setContentIntent(pending)
        if (total > 0) {
            builder.setProgress(100, (done * 100 / total).toInt().coerceIn(0, 100), false)
        }
        return builder.build()
    }

    companion object {
        private const val CHANNEL_ID = "browser_download"
        private const val NOTIFICATION_ID = 3107
        const val FROM_NOTIFICATION = 2
        private const val RECEIVER = "com.garnorio.logic.main.browser.download.NotificationReceiver"

        private val downloadFrom = AtomicInteger(0)

        /** Where the downloads page was last opened from; 2 is the notification. */
        @JvmStatic
        fun downloadFrom(): AtomicInteger = downloadFrom

        /** Creates the notification channel. */
        @JvmStatic
        fun prepare(context: Context) {
            if (Build.VERSION.SDK_INT >= 26) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(
                        NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW)
                    )
                }
            }
        }

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, DownloadService::class.java)
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /** Shows the notification while tasks run. */
        fun showNotification(context: Context) {
            val tasks = DownloadEngine.getActiveTasks().value ?: return
            if (tasks.any { it.state == "START" || it.state == "RETRY" }) {
                start(context)
            }
        }

        fun hideNotification(context: Context) {
            context.stopService(Intent(context, DownloadService::class.java))
        }
    }
}
