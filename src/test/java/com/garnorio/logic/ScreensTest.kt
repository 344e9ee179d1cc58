/*
 * Walks the app's screens under Robolectric against a local server shared by the class. The tests
 * cover settings rows and their targets, the password-gated developer panel, the privacy and
 * operation pages, the per-app proxy list, the connection-quality prompt with its limits and
 * notification fallback, the connected notification, and connect links. Screens are built with
 * start() or connect(), and both record their controllers in started for close() to destroy. Where
 * a click led is read through click() or the application's started-activity queue. Served config
 * is changed through server.setConfig, and tests wait by refreshing ConfigStore until the config
 * object reports the new value.
 */
package com.garnorio.logic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.AutoConnectConfig
import app.config.NetworkAlertConfig
import app.config.RemoteConfig
import app.remote.ConfigStore
import app.config.OperationLauncher
import app.connect.dialog2.ConnectQualityDialog
import app.connect.dialog2.InputInviteCodeDialog
import app.connect.dialog2.PasswordDialog
import app.connect.dialog2.RemoteConfigDialog
import app.device.ad.AppPref
import com.garnorio.logic.main.AboutActivity
import com.garnorio.logic.main.AppProxyActivity
import com.garnorio.logic.main.FeedBackActivity
import com.garnorio.logic.main.InviteActivity
import com.garnorio.logic.main.MainActivity
import com.garnorio.logic.main.PrivacyActivity
import com.garnorio.logic.main.SettingActivity
import com.garnorio.logic.main.VpnQualityDialogActivity
import com.garnorio.logic.main.WebviewActivity
import com.garnorio.logic.main.browser.BrowserActivity
import com.garnorio.logic.main.model.AppProxyModel
import com.garnorio.logic.main.utils.PackageUtils
import com.garnorio.logic.utils.SystemEventReceiverTemp
import local.server.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.annotation.Config
import com.miderex.sdk.VpnRepository
import com.miderex.core.BaseVpnService
import com.garnorio.logic.main.model.ConnectModel
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    companion object {
        /**
         * Set once in startServer; tests use it to change the served config and to build page
         * URLs.
         */
        private lateinit var server: LocalServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalServer.start(File("target/local-server/files"))
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()
    /**
     * The new-user-guide preference as it was before the test, restored by close().
     */
    private var newUserGuide = true

    @Before
    fun host() {
        Host.prepare()
        newUserGuide = AppPref.needShowNewUserGuide
        AppPref.needShowNewUserGuide = false
        // The home screen's timed auto-connect is a job of its own; here the home only navigates.
        AutoConnectConfig.autoConnectReady = false
        // An empty no-proxy set, so no package left out by another test carries over.
        AppPref.noProxyAppSet = emptySet()
    }

    /** The screens close and the shared state goes back as it was, as other test classes expect it. */
    @After
    fun close() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        AppPref.needShowNewUserGuide = newUserGuide
        AutoConnectConfig.autoConnectReady = true
        // The browser-deeplink flag goes back to false for later tests.
        ConnectModel.fromOpenBrowserDeeplink = false
    }

    /**
     * ms/50 rounds of Host.idle: 300 gives 6, and 1000 gives 20.
     */
    private fun idle(ms: Long = 300) = Host.idle((ms / 50).toInt(), 10)

    /**
     * The default intent targets T directly; the controller is recorded before setup() so close()
     * also ends a screen whose setup threw.
     */
    private inline fun <reified T : Activity> start(intent: Intent = Intent(app, T::class.java)): T =
        Robolectric.buildActivity(T::class.java, intent).also { started.add(it) }.setup().get().also { idle() }

    /**
     * A start may be recorded on the activity's shadow or, for starts through the application
     * context, on the application's; the activity's is read first. Each read takes the intent off
     * its queue.
     */
    private fun Activity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        idle()
        return shadowOf(this).nextStartedActivity ?: shadowOf(app).nextStartedActivity
    }

    /** An installed app with a launcher activity, as the device's package manager lists it. */
    private fun install(pkg: String) {
        // installPackage registers the package; the component and a MAIN/LAUNCHER filter make it
        // show up in launcher-activity queries, e.g. com.example.mail gets com.example.mail.Main.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(android.content.pm.PackageInfo().apply {
            packageName = pkg
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = pkg; name = pkg }
        })
        val main = android.content.ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Null when the intent or its component is missing, so assertions on it fail instead of
     * throwing.
     */
    private fun Intent?.target() = this?.component?.className

    @Test
    fun settingOpensFromHomeAndItsRowsReachTheirTargets() {
        val home = start<MainActivity>()
        // Only the target class of the click's started intent is compared; the screen itself is
        // built separately below.
        assertEquals(SettingActivity::class.java.name, home.click(R.id.btnSetting).target())
        // Set before the settings screen starts, so the switch reads as selected when shown.
        AppPref.instance.isNotificationSwitchOpen = true
        val setting = start<SettingActivity>()
        assertEquals(InviteActivity::class.java.name, setting.click(R.id.btnInviteFriend).target())
        setting.click(R.id.btnEnterInviteCode)
        // This row opens a dialog rather than a screen; dismissing it lets the next click reach
        // the activity.
        assertTrue(ShadowDialog.getLatestDialog() is InputInviteCodeDialog)
        ShadowDialog.getLatestDialog().dismiss()
        assertEquals(AppProxyActivity::class.java.name, setting.click(R.id.btnProxy).target())
        assertEquals(AboutActivity::class.java.name, setting.click(R.id.btnAboutUs).target())
        val switch = setting.findViewById<View>(R.id.imageNotificationSwitch)
        assertTrue(switch.isSelected)
        // Tapping the switch turns the preference off.
        setting.click(R.id.imageNotificationSwitch)
        assertFalse(AppPref.instance.isNotificationSwitchOpen)
        assertEquals(FeedBackActivity::class.java.name, setting.click(R.id.btnFeedback).target())

        // The survey row depends on served config: the switch turns it on, and the URL is what the
        // row hands to the browser.
        server.setConfig("base", "fun_survey_ctrl", "switch", true)
        server.setConfig("base", "fun_survey_ctrl", "url", "https://survey.example/q")
        try {
            // Refreshes until RemoteConfig reports the survey on; a new settings screen is built
            // after that.
            waitFor { ConfigStore.refresh(); RemoteConfig.INSTANCE.isSurveyOn }
            val again = start<SettingActivity>()
            // The earlier tap left the notification preference off, so the new screen shows the
            // switch unselected.
            assertFalse(again.findViewById<View>(R.id.imageNotificationSwitch).isSelected)
            val survey = again.click(R.id.vpnSurvey)
            assertEquals(BrowserActivity::class.java.name, survey.target())
            // The URL reaches the browser as the url extra.
            assertEquals("https://survey.example/q", survey!!.getStringExtra("url"))
        } finally {
            // Only the switch is set back, off again for later tests.
            server.setConfig("base", "fun_survey_ctrl", "switch", false)
        }
    }

    /**
     * Each round sleeps 50 ms of real time, letting work off the main thread advance, then idles.
     * After 300 rounds the final assertTrue fails the test.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(300) {
            if (check()) return
            Thread.sleep(50)
            idle(100)
        }
        assertTrue(check())
    }

    private fun AboutActivity.enterPassword(password: String) {
        // Ten taps on the developer view open the password dialog, which must be the latest one
        // shown.
        repeat(10) { findViewById<View>(R.id.viewDeveloper).performClick() }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PasswordDialog)
        dialog.findViewById<EditText>(R.id.pwdEt).setText(password)
        dialog.findViewById<View>(R.id.btnOk).performClick()
        idle()
        // The dialog closes on OK whether or not the password is accepted.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun developerPanelOpensOnlyWithItsPasswordAndShowsTheCachedConfig() {
        AppPref.instance.developerMode = false
        val about = start<AboutActivity>()
        val panel = about.findViewById<View>(R.id.debugLayout)
        assertEquals(View.GONE, panel.visibility)
        // A wrong password leaves the panel hidden.
        about.enterPassword("pipo")
        assertEquals(View.GONE, panel.visibility)
        // This password shows the panel but leaves developer mode off; the next one turns it on.
        about.enterPassword("pipi")
        assertEquals(View.VISIBLE, panel.visibility)
        assertFalse(AppPref.instance.developerMode)
        about.enterPassword("jiji")
        assertTrue(AppPref.instance.developerMode)

        // The cache lives under the external files directory when there is one, otherwise under
        // internal files; its directory is created before writing.
        val cache = File(app.getExternalFilesDir(null) ?: app.filesDir, "config/remote_local_cache.conf")
        cache.parentFile!!.mkdirs()
        cache.writeText("{\"base\":{\"cached\":1}}")
        about.click(R.id.configCopyBtn)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RemoteConfigDialog)
        // The copy button shows the cached text in a dialog and also puts it on the clipboard.
        assertEquals(cache.readText(), dialog.findViewById<EditText>(R.id.configEt).text.toString())
        assertEquals(cache.readText(), app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun privacyPageOpensFromAboutAndLoadsFromTheServer() {
        val about = start<AboutActivity>()
        val next = about.click(R.id.tvPrivacy)
        assertEquals(PrivacyActivity::class.java.name, next.target())
        val privacy = start<PrivacyActivity>(next!!)
        val url = shadowOf(privacy.findViewById<WebView>(R.id.wbPrivacy)).lastLoadedUrl
        assertEquals(server.baseUrl().trimEnd('/') + "/privacy.html", url)
    }

    @Test
    @Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class])
    fun perAppProxyListsInstalledAppsAndTheUncheckedOnesStayOutOfTheTunnel() {
        install("com.example.mail")
        val proxy = start<AppProxyActivity>()
        // Host.idle gets 20 rounds here before the list is read.
        idle(1000)
        val list = proxy.findViewById<RecyclerView>(R.id.recyclerView)
        // RecyclerView creates rows only on layout, so the list is measured and laid out by hand
        // at 1080 by 1920 before its first row is read.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        // A listed app starts checked, that is, proxied.
        assertTrue(row.findViewById<CheckBox>(R.id.checkBox).isChecked)
        // Tapping the row unchecks it: the package joins the no-proxy set and leaves the model's
        // list.
        row.performClick()
        idle()
        assertEquals(setOf("com.example.mail"), AppPref.noProxyAppSet)
        assertFalse(AppProxyModel.instance.proxyAppData.value!!.any { it.packageName == "com.example.mail" })
        val home = connect()
        // The builder shadow records what the tunnel was established with; the unchecked package
        // is the only entry in the second part of the pair.
        assertEquals(null to listOf("com.example.mail"), ShadowVpnBuilder.established)
        stop(home.get())
    }

    @Test
    fun operationItemOfTheServedListOpensItsPage() {
        // single() fails unless the JSON yields exactly one item.
        val item = OperationLauncher.INSTANCE.parseOperations(
            "[{\"name\":\"News\",\"jump_type\":\"web\",\"web_url\":\"${server.baseUrl()}/files/news.html\",\"browser_fullscreen\":false}]"
        ).single()
        val home = start<MainActivity>()
        // The home is passed as the context, yet the start is read from the application's shadow.
        OperationLauncher.INSTANCE.handleItem(home, item, "all_apps")
        val next = shadowOf(app).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, next.target())
        val page = start<WebviewActivity>(next)
        assertEquals("${server.baseUrl()}/files/news.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun operationItemsDispatchByTheirType() {
        val launcher = OperationLauncher.INSTANCE
        fun open(json: String): Intent? {
            // Each item is parsed from a one-element JSON array and handled with the application
            // context, so its start lands on the application's queue.
            launcher.handleItem(app, launcher.parseOperations("[$json]").single(), "all_apps")
            return shadowOf(app).nextStartedActivity
        }
        assertEquals(BrowserActivity::class.java.name,
            open("{\"jump_type\":\"web\",\"web_open_type\":\"vpn_browser\",\"web_url\":\"https://a.example/\"}").target())
        // The system open type hands the address to an ACTION_VIEW intent, with the address as its
        // data.
        val view = open("{\"jump_type\":\"web\",\"web_open_type\":\"system\",\"web_url\":\"https://b.example/\"}")!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://b.example/"), view.data)
        // An app item whose package is missing, and no link: nothing opens.
        shadowOf(app).clearNextStartedActivities()
        assertEquals(null, open("{\"jump_type\":\"apk\",\"pkg\":\"com.example.none\"}"))
        // An installed package opens itself.
        install("com.example.game")
        assertEquals("com.example.game", open("{\"jump_type\":\"apk\",\"pkg\":\"com.example.game\"}")!!.component!!.packageName)
        // A plain app is no operation item.
        launcher.handleItem(app, PackageUtils.AppInfo(1, "Game", "com.example.game", "", 0, null, null), "all_apps")
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    private val receiver get() = SystemEventReceiverTemp.getInstance()

    /**
     * The broadcast the system sends on the home key, with the reason homekey.
     */
    private fun homeKey() = app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))

    /** Whether the quality prompt was started (it runs its checks off the main thread). */
    private fun prompted(): Boolean {
        // Idles, waits 300 ms of real time and idles again, then drains every started intent while
        // looking for the prompt; draining leaves the queue empty for the next call.
        idle()
        Thread.sleep(300)
        idle()
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().any { it.target() == VpnQualityDialogActivity::class.java.name }
    }

    /** The home screen's connect button, the system's VPN consent granted, until connected (as ConnectTest connects). */
    private fun connect(intent: Intent = Intent(app, MainActivity::class.java), click: Boolean = true): org.robolectric.android.controller.ActivityController<MainActivity> {
        // The repository's client list is cleared before the home starts.
        VpnRepository.getInstance().serviceClients.clear()
        val home = Robolectric.buildActivity(MainActivity::class.java, intent).also { started.add(it) }.setup()
        idle()
        // Links that connect on their own pass click = false.
        if (click) home.get().findViewById<View>(R.id.btnConnect).performClick()
        var asked: Intent? = null
        // The home asks for the system's VPN consent activity for a result; its intent is captured
        // once it appears.
        waitFor { shadowOf(home.get()).nextStartedActivityForResult?.let { asked = it.intent } != null }
        // A null prepare result makes VpnService.prepare report consent as given, and the OK
        // result below lets the connection go on.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(home.get()).receiveResult(asked, Activity.RESULT_OK, null)
        waitFor { ConnectModel.instance.getState() == ConnectModel.ConnectState.Connected }
        return home
    }

    private fun stop(home: MainActivity) {
        home.findViewById<View>(R.id.btnStop).performClick()
        // Stop asks for confirmation in a dialog, and its OK confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        // Done only when the model is unconnected and the repository's running state also reads 0.
        waitFor { ConnectModel.instance.getState() == ConnectModel.ConnectState.Unconnected && VpnRepository.getInstance().queryRunningState() == 0 }
    }

    @Test
    @Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class])
    fun qualityPromptWhileConnectedFollowsTheHomeKeyAndFallsBackToANotificationLeadingHome() {
        // The receiver must be registered at the app's start; listening is switched off, so the
        // wait below shows that the connection turned it on.
        assertTrue(SystemEventReceiverTemp.registered)
        receiver.listening = false
        val home = connect()
        waitFor { receiver.listening }
        // A zero last-alert time and a record of 0#0 put the prompt clear of both its interval and
        // its daily count.
        AppPref.lastNetworkAlertTime = 0
        AppPref.networkAlertMaxCount = "0#0"
        shadowOf(app).clearNextStartedActivities()
        homeKey()
        assertTrue(prompted())
        // The system keeps a background app's activity start: no dialog_create within 2 s, so the notification stands in.
        Thread.sleep(2500)
        idle()
        val nm = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        // The fallback notification is read by its id; its content intent opens the home with the
        // action check.
        val notification = nm.getNotification(9527)
        assertEquals("lion", notification.channelId)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.target())
        assertEquals("check", open.action)
        // Delivering that intent to the running home shows the quality dialog, and after half a
        // second the notification is gone.
        home.newIntent(open)
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ConnectQualityDialog)
        idle(500)
        assertEquals(null, nm.getNotification(9527))
        dialog.dismiss()
        // Once disconnected, the home key prompts no more.
        stop(home.get())
        // Disconnecting stops the listening; the reset time rules out the interval as the reason
        // for the silence below.
        waitFor { !receiver.listening }
        AppPref.lastNetworkAlertTime = 0
        homeKey()
        assertFalse(prompted())
    }

    @Test
    @Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class])
    fun connectedHomeShowsStopBesideTheCardAndItsNotificationSaysConnectedAfterTheSwitchGoesOffAndOn() {
        AppPref.instance.isNotificationSwitchOpen = true
        val home = connect()
        val nm = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        // Inflates the ongoing notification's content view into a throwaway FrameLayout and reads
        // its detail text; null when no notification is posted.
        fun detail() = nm.getNotification(BaseVpnService.ONGOING_NOTIFICATION_ID)?.contentView
            ?.apply(app, android.widget.FrameLayout(app))?.findViewById<TextView>(R.id.textDetail)?.text?.toString()
        waitFor { detail() == app.getString(R.string.notification_connected) }
        // The connected home shows the row with Stop clear of the connect progress card.
        val row = home.get().findViewById<View>(R.id.layoutConnectButton)
        waitFor { row.isShown }
        // A view's screen bounds as a Rect; Rect.intersects is true only if the two boxes overlap.
        fun View.box() = IntArray(2).also { getLocationOnScreen(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + width, it[1] + height) }
        assertFalse(android.graphics.Rect.intersects(row.box(), home.get().findViewById<View>(R.id.connectProgressLayout).box()))
        val setting = start<SettingActivity>()
        // Switching notifications off removes the ongoing notification; switching them back on
        // posts it again, reading connected.
        setting.click(R.id.imageNotificationSwitch)
        waitFor { detail() == null }
        setting.click(R.id.imageNotificationSwitch)
        waitFor { detail() == app.getString(R.string.notification_connected) }
        stop(home.get())
        // After the stop, the notification stays and reads disconnected.
        waitFor { detail() == app.getString(R.string.notification_disconnected) }
    }

    @Test
    fun qualityPromptKeepsItsIntervalItsDailyCountAndTheInstallAge() {
        // Starts the receiver's listening directly with the start_listen command, without
        // connecting.
        app.sendBroadcast(Intent("com.free.fast.proxy.lion.vpn.VPN_SERVICE_RECEIVER").putExtra("key_cmd", "start_listen"))
        waitFor { receiver.listening }
        val minute = 60_000L
        // networkAlertCD is in minutes, so a CD of 30 would give 1,800,000 ms.
        val interval = NetworkAlertConfig.instance.networkAlertCD * minute
        val max = NetworkAlertConfig.instance.networkAlertMaxCount
        val now = System.currentTimeMillis()
        // Sets the last alert time and the record, which reads time#count, then clears the queue
        // and presses the home key.
        fun prompted(lastAlert: Long, record: String): Boolean {
            AppPref.lastNetworkAlertTime = lastAlert
            AppPref.networkAlertMaxCount = record
            shadowOf(app).clearNextStartedActivities()
            homeKey()
            return prompted()
        }
        // One minute short of the interval gives no prompt; exactly the interval prompts.
        assertFalse(prompted(now - interval + minute, "0#0"))
        assertTrue(prompted(now - interval, "0#0"))
        // Today's last prompt, then none until the next day, which counts again.
        assertTrue(prompted(0, "$now#${max - 1}"))
        assertEquals(max, AppPref.networkAlertMaxCount.substringAfter('#').toInt())
        assertFalse(prompted(0, AppPref.networkAlertMaxCount))
        // A record dated one day (86,400,000 ms) earlier and already at max prompts again and
        // restarts the count at 1.
        assertTrue(prompted(0, "${now - 86_400_000L}#$max"))
        assertEquals("1", AppPref.networkAlertMaxCount.substringAfter('#'))
        // An app installed today, with prompts from the first day on: none yet.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = now
        server.setConfig("base", "fun_network_alert", "network_alert_startday", 1)
        try {
            waitFor { ConfigStore.refresh(); NetworkAlertConfig.instance.networkAlertStartDay == 1 }
            assertFalse(prompted(0, "0#0"))
        } finally {
            // The start day goes back to 0, and the wait confirms it before the next test.
            server.setConfig("base", "fun_network_alert", "network_alert_startday", 0)
            waitFor { ConfigStore.refresh(); NetworkAlertConfig.instance.networkAlertStartDay == 0 }
        }
    }

    @Test
    fun qualityPromptKeepsItsButtonsShutForTheHoldTime() {
        // A hold time the served config sets, long enough for a slow first start here.
        server.setConfig("base", "fun_network_alert", "network_alert_hold_time", 3000)
        try {
            // The new hold time must be live before the prompt starts.
            waitFor { ConfigStore.refresh(); NetworkAlertConfig.instance.networkAlertHoldTime == 3000 }
            // Cleared so that the wait below sees the prompt report itself.
            receiver.dialogCreated = false
            val prompt = start<VpnQualityDialogActivity>()
            prompt.findViewById<View>(R.id.btnCheck).performClick()
            // A tap within the hold time leaves the prompt open.
            assertFalse(prompt.isFinishing)
            // The prompt tells the receiver it showed, so no notification stands in for it.
            waitFor { receiver.dialogCreated }
            // Real time runs past the 3000 ms hold, then a second of main-looper time runs what
            // was posted for it.
            Thread.sleep(3100)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            prompt.findViewById<View>(R.id.btnCheck).performClick()
            // After the hold, the tap closes the prompt and opens the home with the action check.
            assertTrue(prompt.isFinishing)
            val next = shadowOf(prompt).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.target())
            assertEquals("check", next.action)
        } finally {
            // The hold time goes back to 500.
            server.setConfig("base", "fun_network_alert", "network_alert_hold_time", 500)
        }
    }

    /**
     * The link is given an explicit MainActivity target so it can be handed to buildActivity.
     */
    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MainActivity::class.java)

    @Test
    @Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class])
    fun autoconnectLinkConnectsFromTheHome() {
        // The autoconnect link connects without a click; connect() still grants the consent.
        val home = connect(link("lionvpn://autoconnect?from=push"), click = false)
        stop(home.get())
    }

    @Test
    @Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class])
    fun openbrowserLinkConnectsAndThenOpensItsPageInTheBrowser() {
        val page = server.baseUrl().trimEnd('/') + "/files/news.html"
        shadowOf(app).clearNextStartedActivities()
        // params carries URL-encoded JSON holding the page address.
        val home = connect(link("lionvpn://openbrowser?from=push&params=" + Uri.encode("{\"url\":\"$page\"}")), click = false)
        var opened: Intent? = null
        waitFor {
            // Started intents are drained until a browser start appears; ?: keeps the one found,
            // since drained intents are gone from the queue.
            opened = opened ?: generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.target() == BrowserActivity::class.java.name }
            opened != null
        }
        assertEquals(page, opened!!.getStringExtra("url"))
        stop(home.get())
    }

    @Test
    @Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class])
    fun openbrowserLinkWhoseParamsAreABareAddressStillConnects() {
        // Here params is a bare encoded address rather than JSON, and the link still leads to a
        // connection.
        val home = connect(link("lionvpn://openbrowser?from=push&params=" + Uri.encode("https://example.org/news")), click = false)
        stop(home.get())
    }
}
