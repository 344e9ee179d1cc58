/*
 * Keeps one app-wide broadcast receiver that offers a connection-quality prompt when the user
 * presses Home and records daily foreground and background analytics events. A Home press passes
 * through onHomeClick, which checks the listening flag, install age and a cooldown, then calls
 * showDialog. showDialog starts the dialog activity through a PendingIntent and falls back to a
 * notification unless that activity reports back within two seconds. Commands carried by the
 * custom action run handle on an IO coroutine, which toggles listening, marks the process active,
 * confirms the dialog or cancels the notification. register must run first, because it supplies
 * the context every later step reads.
 */
package com.garnorio.logic.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import com.garnorio.logic.main.MainActivity
import com.garnorio.logic.main.VpnQualityDialogActivity

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat

import app.device.ad.AppPref
import app.core.feedback.ErrorReporter
import app.config.NetworkAlertConfig
import app.vpn.sdk.stats.proxy.AnalyticsEventFactory
import app.core.util.ext.time.DateUtils

import kotlin.random.Random

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers

/**
 * The constructor is private, so getInstance hands out the only instance and all callers share its
 * flags and job.
 */
class SystemEventReceiverTemp private constructor() : BroadcastReceiver() {

    /**
     * Held weakly and null until register. Once the context is collected, showDialog sends nothing
     * and unregister does nothing.
     */
    var contextRef: WeakReference<Context>? = null
    /**
     * Set only by the start_listen and stop_listen commands. While false, Home presses never lead
     * to a dialog.
     */
    var listening = false
    /**
     * Written by the dialog_create command on an IO coroutine and read by showDialog after its
     * two-second wait.
     */
    var dialogCreated = false

    /**
     * The one pending background-log coroutine. Each markProcessActive call replaces it.
     */
    var activeJob: Job? = null

    companion object {
        private val sInstance by lazy {
            SystemEventReceiverTemp()
        }

        public fun getInstance(): SystemEventReceiverTemp {
            return sInstance
        }

        /**
         * Lives in the companion, so it is shared state. It becomes true only if the context was
         * still alive when register ran, and unregister uses it to avoid unregistering twice.
         */
        @JvmField
        var registered = false
    }

    fun register(context: Context) {
        contextRef = WeakReference(context)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        filter.addAction("com.free.fast.proxy.lion.vpn.VPN_SERVICE_RECEIVER")
        contextRef?.get()?.let {
            it.registerReceiver(this, filter)
            registered = true
        }
        log("register")
    }

    /**
     * app安装有一段时间了才弹窗
     * */
    private fun isInstallOldEnough(): Boolean {
        // A value of zero or less skips the age check entirely.
        val cd = NetworkAlertConfig.instance.networkAlertStartDay
        if (cd > 0) {
            val packageInfo = VpnApplication.getApplication().packageManager?.getPackageInfo("com.free.fast.proxy.lion.vpn", 0)
            val firstInstallTime = packageInfo?.firstInstallTime ?: 0L
            val differenceTime = System.currentTimeMillis() - firstInstallTime
            // 毫秒转天
            val day = differenceTime.toFloat() / 86400000L

            // The day count is fractional. For example, an install 36 hours old gives day = 1.5,
            // which fails with cd = 2 and passes with cd = 1.
            if (day < cd) {
                return false
            }
        }
        return true
    }

    fun unregister() {
        if (registered) {
            contextRef?.get()?.let {
                it.unregisterReceiver(this)
                registered = false
            }
        }
        log("unregister")
    }

    suspend fun showDialog() {
        val processActive = AppPref
        val dialogTimes = processActive.networkAlertMaxCount
        val split = dialogTimes.split("#")
        // networkAlertMaxCount must be "millis#count". Any other shape makes toLong/toInt or split[1]
        // throw.
        val lastDialogShowTime = split[0].toLong()
        // The count is of today's dialogs: a new day starts it again.
        var dialogCount = if (DateUtils.isSameDay(lastDialogShowTime)) split[1].toInt() else 0
        // Example: a stored "t#2" from today gives a count of 2. With a maximum of 3 the dialog
        // goes ahead and "now#3" is written, and the next attempt that day returns early.
        log("showDialog : date:$lastDialogShowTime  count:$dialogCount")
        //达到最大弹窗次数的时候 不再弹窗了
        if (dialogCount >= NetworkAlertConfig.instance.networkAlertMaxCount) {
            return
        }
        // Cleared before the send so that a confirmation left over from an earlier dialog cannot
        // suppress this one's fallback notification.
        dialogCreated = false
        // Saved before the activity is started, so a send that throws still uses up one of today's
        // slots.
        processActive.networkAlertMaxCount = "${System.currentTimeMillis()}#${++dialogCount}"

        try {
            contextRef?.get()?.also {
                val intent = Intent(it, VpnQualityDialogActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val pendingIntent = PendingIntent.getActivity(it, 123, intent,PendingIntent.FLAG_UPDATE_CURRENT)
                pendingIntent.send()
                log("pendingIntent.send()")
            }
        } catch (e: Exception) {
            log("Exception:${e.message}")
            e.printStackTrace()
        }
        // Gives the dialog activity time to send the dialog_create command. That command is
        // handled on another coroutine and sets dialogCreated.
        delay(2000)
        if (!dialogCreated) {
            showNotification()
        }
    }

    /**
     * The channel id must match the one used by showNotification. Creating the channel again when
     * it already exists is allowed.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(mNotifyMgr: NotificationManagerCompat) {
        val id = "lion"
        val notificationChannel =
                NotificationChannel(id, "vpn_quality_notify", NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.setShowBadge(false)
        notificationChannel.setSound(null, null)
        mNotifyMgr.createNotificationChannel(notificationChannel)
    }

    /**
     * Tapping the notification opens MainActivity with the action "check", and the notification
     * removes itself on tap.
     */
    suspend fun showNotification() {
        val application = VpnApplication.getApplication()
        val mNotifyMgr = NotificationManagerCompat.from(application)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(mNotifyMgr)
        }
        val intent = Intent(application, MainActivity::class.java)
        intent.action = "check"
        val channelId = "lion"
        val notification = NotificationCompat.Builder(application, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setSound(null)
                .setContentIntent(PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(VpnApplication.getApplication().getString(R.string.app_name))
                .setContentText(VpnApplication.getApplication().getString(R.string.how_you_link_speed))
                .build()
        // This id must equal the one in cancelNotification, or the cancel will not find the
        // notification.
        val notificationId = 9527
        mNotifyMgr.notify(notificationId, notification)
    }

    suspend fun cancelNotification() {
        val mNotifyMgr = NotificationManagerCompat.from(VpnApplication.getApplication())
        val notificationId = 9527
        mNotifyMgr.cancel(notificationId)
    }

    /**
     * Sends the foreground event at most once per calendar day, then schedules the background
     * event for shortly after midnight.
     */
    private suspend fun markProcessActive() {
        val processActive = AppPref
        if (!DateUtils.isSameDay(processActive.foregroundLogTime)) {
            processActive.foregroundLogTime = System.currentTimeMillis()
            AnalyticsEventFactory.getReporter("process_active").addParam("act", "foreground").send()
        }
        // Cancelling first means repeated commands keep only one delayed background report
        // pending.
        activeJob?.cancel()
        activeJob = GlobalScope.launch(Dispatchers.IO) {
            // 等到当天结束后 再随机延迟最多30分钟
            val split = SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis()).split(":")
            val hour = 23 - split[0].toInt()
            val minute = 59 - split[1].toInt()
            val second = 59 - split[2].toInt()
            val sleepTime = (hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000).toLong() + (0..30 * 60 * 1000).random(Random)
            delay(sleepTime)
            val processActive = AppPref
            // By then the day has normally changed, and this check stops a second background event
            // within the same day.
            if (!DateUtils.isSameDay(processActive.backgroundLogTime)) {
                processActive.backgroundLogTime = System.currentTimeMillis()
                AnalyticsEventFactory.getReporter("process_active").addParam("act", "background").send()
            }
        }
    }

    /**
     * Runs on the thread that delivers the broadcast. The cooldown check itself happens inside the
     * launched coroutine.
     */
    fun onHomeClick() {
        log("homeClick:${System.currentTimeMillis() - AppPref.lastNetworkAlertTime}  cd:${NetworkAlertConfig.instance.networkAlertCD * 60000L}")
        val allowCreateDialog = listening && isInstallOldEnough()

        if (allowCreateDialog) {
            GlobalScope.launch(Dispatchers.IO) {
                val currentTimeMillis = System.currentTimeMillis()
                // The cooldown is in minutes, so a value of 30 means 1,800,000 ms. The timestamp
                // is saved before showDialog, so the cooldown restarts even when the daily cap
                // then blocks the dialog.
                if (currentTimeMillis - AppPref.lastNetworkAlertTime >= NetworkAlertConfig.instance.networkAlertCD * 60000L) {
                    AppPref.lastNetworkAlertTime = System.currentTimeMillis()
                    showDialog()
                }
            }
        }
    }

    /**
     * Reads the command from the key_cmd extra. A missing or unknown command falls through and
     * does nothing.
     */
    suspend fun handle(intent: Intent) {
        log("handle:" + intent.getStringExtra("key_cmd"))
        when (intent.getStringExtra("key_cmd")) {
            "start_listen" -> {
                listening = true
                markProcessActive()
            }
            "stop_listen" -> {
                listening = false
                markProcessActive()
            }
            "process_log" -> {
                markProcessActive()
            }
            "dialog_create" -> {
                //通知弹窗已创建 取消通知栏消息
                dialogCreated = true
            }
            "cancel_notify" -> {
                cancelNotification()
            }
        }
    }

    fun onUserPresent() {
    }

    fun log(msg: String) {
    }

    /**
     * A Home press is recognised by the reason extra "homekey". The "recentapps" reason is only
     * logged.
     */
    override fun onReceive(context: Context, intent: Intent) {
        log("action:${intent.action}")
        when (intent.action) {
            Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                val reason = intent.getStringExtra("reason")
                if (TextUtils.equals(reason, "homekey")) {
                    log("ACTION_CLOSE_SYSTEM_DIALOGS : SYSTEM_HOME_KEY")
                    this@SystemEventReceiverTemp.onHomeClick()
                } else if (TextUtils.equals(reason, "recentapps")) {
                    log("ACTION_CLOSE_SYSTEM_DIALOGS : SYSTEM_RECENT_KEY")
                }
            }
            Intent.ACTION_USER_PRESENT -> {
                this@SystemEventReceiverTemp.onUserPresent()
            }
            "com.free.fast.proxy.lion.vpn.VPN_SERVICE_RECEIVER" -> {
                // handle suspends and can throw, for example on a malformed stored count.
                // Exceptions are passed to ErrorReporter, and the coroutine is not tied to the
                // receiver's lifetime.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        handle(intent)
                    } catch (e: Exception) {
                        ErrorReporter().report(e)
                    }
                }
            }
        }
    }
}
