/*
 * Keeps the app's persisted settings, flags and counters as properties of one singleton. Each
 * property is declared through a PrefsHolder delegate with a key and a default. The preferences
 * file is opened lazily from the application and handed to PrefsHolder through
 * getSharedPreferences. Several read-only properties ending in 2 just re-read a writable one on
 * every access. The current server is kept as a Gson JSON string, and the two suspend functions
 * write and parse it on the IO dispatcher.
 */
package app.device.ad

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.support.PrefsHolder
import com.google.gson.Gson
import com.miderex.sdk.exposed.model.Server
import com.garnorio.logic.VpnApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 应用相关信息存储
 */

object AppPref : PrefsHolder {
    // The name Kotlin and Java callers reach the object by.
    @JvmField
    val instance = this

    /**
     * The file is opened on the first property access, so the application returned by
     * VpnApplication must already exist by then. Kotlin's default lazy is synchronized, so
     * concurrent first reads get the same instance.
     */
    private val sharedPrefs: SharedPreferences by lazy {
        VpnApplication.getApplication().getSharedPreferences("vpn_app_preference", Context.MODE_PRIVATE)
    }

    /**
     * Exposes the lazily opened file to PrefsHolder.
     */
    override fun getSharedPreferences() = sharedPrefs

    // 今日翻牌状态
    var dilutionTodayHitStatus by boolPref("key_today_hit_status", false)
    // 今日翻牌结果状态更新的日期
    var dilutionTodayHitUpdateTime by longPref("key_today_hit_update_time", 0L)

    /**
     * The key, the default and the setter are independent, so changing the default only affects
     * installs that never wrote this key.
     */
    var dilutionTodayHitTyper by stringPref("key_today_hit_typer", "change")

    var browserShowHotSite by boolPref("_browser_home_hot_sites_show", true)

    var browserShowMostVisit by boolPref("_browser_home_most_visited_show", true)

    /**
     * 浏览器是否需要弹出下载引导页面
     */
    var browserShowDownloadGuide by boolPref("browser_home_need_show_download_guide", true)
    /**
     * Stays false until the guide is clicked, separately from browserShowDownloadGuide.
     */
    var browserClickDownloadGuide by boolPref("browser_home_is_Click_download_guide", false)
    var browserDLShowNotification by boolPref("browser_setting_dl_show_notification", true)
    var browserDLOnlyWifi by boolPref("browser_setting_dl_only_wifi", false)
    var browserDLMaxTasks by intPref("browser_setting_dl_max_tasks", 2)
    /**
     * These getters have no backing field and read the delegated property each time, so they never
     * return a stale copy.
     */
    val browserDLOnlyWifi2 get() = browserDLOnlyWifi
    val browserDLShowNotification2 get() = browserDLShowNotification
    val browserDLMaxTasks2 get() = browserDLMaxTasks

    /** 问卷  */
    var surveyLastClickTime by longPref("survey_last_click_time", 0L)
    var surveyLastClickOkId by intPref("survey_last_click_ok_id", -1)

    /**
     * The comment gives the format as time#count per day, so the default "0#0" means time 0 with 0
     * clicks. Callers must split on '#' themselves, because nothing here parses it.
     */
    var adClickedCount by stringPref("ad_clicked_count", "0#0")//时间#次每天数量
    var kochavaSecondEnterTime by longPref("kochava_second_enter_time", 0L)
    var kochavaFourthEnterTime by longPref("kochava_fourth_enter_time", 0L)
    var needShowNewUserGuide by boolPref("key_show_new_user_guide",true)
    val needShowNewUserGuide2 get() = needShowNewUserGuide

    // 开发者模式
    var developerMode by boolPref("key_developer_mode", false)
    var developerBucket by stringPref("key_developer_bucket", "")
    var developerCountry by stringPref("key_developer_country", "")


    // 通知开关
    var notificationSwitch by boolPref("key_notification_switch", true)
    /**
     * Has no key of its own: it reads and writes notificationSwitch, so both names always agree.
     */
    var isNotificationSwitchOpen: Boolean get() = notificationSwitch; set(value) { notificationSwitch = value }
    val isNotificationSwitchOpen2 get() = notificationSwitch

    // 网络异常提示开关
    var networkAlertSwitch by boolPref("key_network_alert_switch", true)
    // 上一次网络提示时间
    var lastNetworkAlertTime by longPref("key_last_network_alert_time", System.currentTimeMillis())
    // 每日网络提示次数最大值
    var networkAlertMaxCount by stringPref("key_network_alert_max_count", "0#0")



    // 自动连接次数
    var homeAutoConnectCount by stringPref("key_home_auto_connect", "0#0")//时间#次每天数量
    /**
     * Has the same time#count format as homeAutoConnectCount, but is stored under its own key, so
     * the two counts are separate.
     */
    var enterAutoConnectCount by stringPref("key_enter_auto_connect", "0#0")//时间#次每天数量



    // 最近使用的应用列表
    var recentAppList by stringPref("key_recent_app_list", "[]")

    // 不代理应用集合
    var noProxyAppSet by stringSetPref("key_no_proxy_app_set", emptySet())

    // 上一次显示评价弹框的时间
    var lastShowRateDialogTime by longPref("key_show_rate_dialog_time", 0L)
    // 是否已有 五星好评
    var hasRateDialogStarVersion by intPref("key_has_rate_dialog_star_version", 0)

    // 高级版免费使用次数
    var premiumUseTime by intPref("key_premium_use_time", 1)
    val premiumUseTime2 get() = premiumUseTime
    // 高级版试用引导是否曾经显示过
    var premiumUseLeadShowed by boolPref("key_premium_use_lead", false)



    // VPN连接次数
    var vpnConnectTimes by intPref("key_vpn_connect_time", 0)
    // 进入应用次数
    var enterAppTimes by intPref("key_enter_app_times", 0)

    // 是否显示过转盘抽奖引导
    var hasShowTurntableGuide by boolPref("key_has_show_turntable_guide", false)

    // 是否显示过浏览器引导
    var hasShowBrowserGuide by boolPref("key_has_show_browser_guide", false)
    val hasShowBrowserGuide2 get() = hasShowBrowserGuide
    // 是否显示过设为默认浏览器的介绍
    var hasShowBrowserIntroduce by boolPref("key_has_show_browser_introduce", false)

    // 测速结果升级是否可以显示红点
    var canShowSpeedTestRedDot by boolPref("key_can_show_st_reddot", true)
    // 上次显示升级弹框的时间
    var lastShowUpdateDialogTime by longPref("key_last_show_update_dialog_time", 0L)
    // 最近一次打上使用中日志的时间
    var foregroundLogTime by longPref("key_foreground_log_time", 0L)
    // 最近一次不在使用中的上线日志的时间
    var backgroundLogTime by longPref("key_background_log_time", 0L)

    // 当前连接的服务器json形式
    var currentServerJson by stringPref("key_current_server_json", "")

    /**
     * Runs on Dispatchers.IO so the write does not block the caller's thread.
     */
    suspend fun saveCurrentServer(server: Server) {
        withContext(Dispatchers.IO) {
            // The ?: "" keeps the empty string as the "no server" marker that getCurrentServer
            // checks.
            currentServerJson = Gson().toJson(server) ?: ""
        }
    }

    suspend fun getCurrentServer(): Server? {
        return withContext(Dispatchers.IO) {
            var server: Server? = null
            val currentServer = currentServerJson
            // An empty string skips parsing, so null is returned without calling Gson.
            if (currentServer.isNotEmpty()) {
                try {
                    // Malformed JSON throws and is only logged, so the function returns null while
                    // the bad string stays stored.
                    server = Gson().fromJson<Server?>(currentServer, Server::class.java)
                } catch (t: Throwable) {
                    Log.e("error", "error", t)
                }
            }
            server
        }
    }
}
