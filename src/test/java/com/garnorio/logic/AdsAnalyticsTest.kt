package com.garnorio.logic

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.AutoConnectConfig
import app.connect.dialog2.ConfirmDialog
import app.connect.dialog2.ConnectAnimDialog
import app.connect.dialog2.ConnectSuccessDialog
import ad.mediator.config.AdManagerImpl
import app.ad.loader.AdLoadUtil
import app.ad.loader.AdManager
import app.ad.loader.AppStatusManager
import app.analysis.AnalysisRepository
import app.analysis.ShouldLogJob
import app.analytics.DialogReporter
import app.analytics.PageReporter
import app.config.AdConfig
import app.config.SpeedOfferConfig
import app.core.StatisticsReporter
import app.device.ad.AppPref
import app.remote.ConfigStore
import app.sdk.ads.settings.AdSettings
import sdk.core.feature.ad.mediator.api.AdLoaderFactory
import sdk.core.feature.base.service.ServiceLocator
import com.garnorio.feature.ad.admob.adapter.activity.FullAdActivity
import com.garnorio.logic.main.MainActivity
import com.garnorio.logic.main.SplashActivity
import com.garnorio.logic.main.model.ConnectModel
import com.garnorio.logic.main.model.ConnectModel.ConnectState
import com.kochava.base.Tracker
import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.analysis.model.LogConfig
import com.miderex.sdk.db.entity.LogEntity
import local.server.LocalServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsAnalyticsTest {
    companion object {
        private lateinit var server: LocalServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalServer.start(File("target/local-server/files"))
            // The stat host's log config, which the app fetches as it starts: every log type sampled in, the
            // default upload host.
            server.setLogConfig("{\"host\":\"\",\"sampling\":{\"connection\":10000,\"traffic\":10000,\"api\":10000,\"disconnect\":10000,\"sdkInit\":10000,\"connectStart\":10000}}")
        }
    }

    @Before
    fun host() {
        Host.prepare()
        // A binding of an earlier test's service is not this test's.
        VpnRepository.getInstance().serviceClients.clear()
        AppPref.adClickedCount = "0#0"
        waitFor { AdSettings.loadState == 3 }
        // The ad factory outlives each test's Application, but Robolectric drops the main-looper messages of the test
        // before: a mediation answer in flight at its end never arrives to clear the in-flight mark.
        (ServiceLocator.get(AdLoaderFactory::class.java) as AdManagerImpl).requesting = false
    }

    private fun waitFor(rounds: Int = 200, check: () -> Boolean) {
        repeat(rounds) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun bodies(path: String): List<String> = server.logs[path]?.let { synchronized(it) { it.toList() } }.orEmpty()

    private fun nextFullAd(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        waitFor {
            next = app.nextStartedActivity
            next?.component?.className == FullAdActivity::class.java.name
        }
        return next!!
    }

    /** Opens the placeholder ad the app asked to show and closes it as the user does. */
    private fun watchAndClose(intent: Intent) {
        val ad = Robolectric.buildActivity(FullAdActivity::class.java, intent).setup()
        val root = ad.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        root.getChildAt(1).performClick()
        ad.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun splashShowsBackInterstitialLoadedFromMediationConfig() {
        var loaded: Boolean? = null
        AdManager.prepareInterstitialAd("back_1_int") { loaded = it }
        waitFor { loaded != null }
        assertEquals(true, loaded)
        AppPref.needShowNewUserGuide = false
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intent = nextFullAd()
        assertTrue(intent.getStringExtra(FullAdActivity.EXTRA_AD_ID)!!.startsWith("back_1_int#"))
        watchAndClose(intent)
    }

    @Test
    fun backAdKeyPassesOverABackInterstitialAlreadyShown() {
        AdManager.prepareInterstitialAd("back_1_int")
        AdManager.prepareInterstitialAd("back_2_int")
        waitFor { AdManager.isAdReady("back_1_int") && AdManager.isAdReady("back_2_int") }
        assertTrue(AdManager.showInterstitialAd(AdLoadUtil.getBackAdKey()))
        // The next return to the app shows back_2_int's ad: back_1_int's is gone.
        assertEquals("back_2_int", AdLoadUtil.getBackAdKey())
        watchAndClose(nextFullAd())
    }

    @Test
    fun servedMediationConfigReplacesTheBundledDefault() {
        val app = RuntimeEnvironment.getApplication()
        val default = app.assets.open("ad_mediation_default_config").bufferedReader().readText()
        val factory = ServiceLocator.get(AdLoaderFactory::class.java)!!
        server.setMediation(default.replace("{\"id\": \"test_int\"", "{\"open\": false, \"id\": \"test_int\"").replace("\"default\"", "\"served\""))
        try {
            AdManager.initAdSdk(app)
            waitFor { factory.configVersion == "served" }
            assertFalse(prepared("test_int"))
        } finally {
            server.setMediation(null)
        }
    }

    private fun prepared(id: String): Boolean {
        var loaded: Boolean? = null
        AdManager.prepareInterstitialAd(id) { loaded = it }
        waitFor { loaded != null }
        return loaded!!
    }

    @Test
    fun backInterstitialStyleChoosesWhichPlacementsLoad() {
        val app = RuntimeEnvironment.getApplication()
        val default = app.assets.open("ad_mediation_default_config").bufferedReader().readText()
        val factory = ServiceLocator.get(AdLoaderFactory::class.java)!!
        // Only back_3_int can fill.
        server.setMediation(default.replace("{\"id\": \"back_1_int\"", "{\"open\": false, \"id\": \"back_1_int\"")
            .replace("{\"id\": \"back_2_int\"", "{\"open\": false, \"id\": \"back_2_int\"").replace("\"default\"", "\"backs\""))
        fun loadBack(style: Int): Pair<Boolean, String> {
            server.setConfig("buss", "back_int_load_strategy", "style", style)
            waitFor { ConfigStore.refresh(); AdConfig.INSTANCE.backIntStyle == style }
            var result: Pair<Boolean, String>? = null
            AdLoadUtil.loadBackInt { loaded, key -> result = loaded to key }
            waitFor { result != null }
            return result!!
        }
        try {
            AdManager.initAdSdk(app)
            waitFor { factory.configVersion == "backs" }
            // An unknown style takes style 0's pair: back_1_int, then back_2_int, never back_3_int.
            assertEquals(false to "back_2_int", loadBack(9))
            assertFalse(AdManager.isAdReady("back_3_int"))
            // A triple style goes on to back_3_int.
            assertEquals(true to "back_3_int", loadBack(2))
            assertTrue(AdManager.isAdReady("back_3_int"))
        } finally {
            server.setConfig("buss", "back_int_load_strategy", "style", 0)
            server.setMediation(default)
            AdManager.initAdSdk(app)
            waitFor { factory.configVersion == "default" }
            server.setMediation(null)
        }
    }

    @Test
    fun clickLimitBlocksAdsForTheDayOnly() {
        val limit = AdConfig.INSTANCE.adClickMonitorCount
        val now = System.currentTimeMillis()
        AppPref.adClickedCount = "$now#${limit - 1}"
        assertFalse(AdManager.isAdClicked())
        assertTrue(AdManager.isClickLimitReached())
        var loaded: Boolean? = null
        AdManager.prepareInterstitialAd("connect_1_int") { loaded = it }
        assertEquals(false, loaded)
        assertFalse(AdManager.showInterstitialAd("connect_1_int"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.showRewardAd(activity, "connect_1_rwd") { }
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.ap_ad_clicked_warning) }
        // a count from yesterday no longer blocks, and the next click starts a new day's count
        AppPref.adClickedCount = "${now - TimeUnit.DAYS.toMillis(1)}#$limit"
        assertFalse(AdManager.isAdClicked())
        assertFalse(AdManager.isClickLimitReached())
        assertEquals("1", AppPref.adClickedCount.split("#")[1])
    }

    @Test
    fun logConfigGatesEachTypeAndRecordsArePostedToTheirPath() {
        waitFor { app.connection.ConfigStore.INSTANCE.logConfig.sampling.disconnect == 10000 }
        val served = app.connection.ConfigStore.INSTANCE.logConfig
        app.connection.ConfigStore.INSTANCE.saveLogConfig(LogConfig("${server.baseUrl()}//", LogConfig.SampleConfig(connection = 10000)))
        val repository = AnalysisRepository.getInstance()
        fun sampled(type: String) = ShouldLogJob(repository, type, null).invokeSuspend(Unit) as Boolean
        assertTrue(sampled("connOverview"))
        assertFalse(sampled("disconnect"))
        assertEquals("${server.baseUrl()}/conn", LogEntity("connOverview", "{}").url)
        assertEquals("${server.baseUrl()}/disc", LogEntity("disconnect", "{}").url)
        assertEquals("${server.baseUrl()}/cstart", LogEntity("connectStart", "{}").url)
        // a stored disconnect record is posted, encoded, to its path on the log host
        val record = LogEntity("disconnect", "{\"u\":\"ads-test\",\"c\":1}")
        assertTrue(runBlocking { repository.connectionPostAsync(record.url, 5, repository.encodeNimeId(record.block)) })
        assertTrue(bodies("/disc").last().contains("nimeid"))
        app.connection.ConfigStore.INSTANCE.saveLogConfig(served)
    }

    @Test
    fun pageAndDialogEventsReachTheLogHost() {
        PageReporter.reportPageView("ads_test_page")
        DialogReporter.reportDialogView("ads_test_dialog", "home")
        waitFor {
            val bodies = bodies("/api/log/addlogs").joinToString()
            bodies.contains("ads_test_page") && bodies.contains("ads_test_dialog")
        }
    }

    @Test
    fun eventsFailingToUploadGoOutWithTheNextBatch() {
        val reporter = StatisticsReporter.instance
        System.setProperty("app.server.local", "http://127.0.0.1:1")
        try {
            reporter.reportLogs()
            PageReporter.reportPageView("ads_batch_a")
            PageReporter.reportPageView("ads_batch_b")
            Thread.sleep(500)
        } finally {
            System.setProperty("app.server.local", server.baseUrl())
        }
        reporter.reportLogs()
        reporter.reportStartup()
        waitFor { bodies("/api/log/addlogs").any { it.contains("ads_batch_a") } }
        assertTrue(bodies("/api/log/addlogs").first { it.contains("ads_batch_a") }.contains("ads_batch_b"))
    }

    /**
     * A new user's first session, from the start: the splash, Enter with "Connect automatically" ticked, the home
     * screen's connect, the system's VPN consent granted as the user does, until Connected.
     */
    private fun connect(): ActivityController<MainActivity> {
        AppPref.needShowNewUserGuide = true
        // A new process: no foreground status left by an earlier test's home screen.
        AppStatusManager.foreground = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { splash.findViewById<View>(R.id.enterTv).isShown }
        splash.findViewById<View>(R.id.enterTv).performClick()
        val next = Host.mainStartedBy(splash)
        // The splash armed the home screen's own timed auto-connect; Enter's connect is the one wanted.
        AutoConnectConfig.autoConnectReady = false
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val main = home.get()
        var asked: Intent? = null
        waitFor { shadowOf(main).nextStartedActivityForResult?.let { asked = it.intent } != null }
        ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null)
        waitFor(400) { ConnectModel.instance.getState() == ConnectState.Connected }
        return home
    }

    private fun stop(main: MainActivity) {
        main.findViewById<TextView>(R.id.btnStop).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        waitFor(400) { ConnectModel.instance.getState() == ConnectState.Unconnected && VpnRepository.getInstance().queryRunningState() == 0 }
    }

    private fun View.findAd(): Boolean = this is TextView && text == "Ad" && isShown ||
        this is ViewGroup && (0 until childCount).any { getChildAt(it).findAd() }

    @Test
    @Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class])
    fun connectShowsTheConnectAdsTheRewardedSpeedUpAndConnectAndDisconnectLogsReachTheLogHost() {
        // The log config the app fetched as it started samples every type in; the speed-up is offered on every connect.
        waitFor { app.connection.ConfigStore.INSTANCE.logConfig.sampling.disconnect == 10000 }
        server.setConfig("base", "fun_speed_offer", "interval", 0)
        waitFor { ConfigStore.refresh(); SpeedOfferConfig.instance.getConfig().interval == 0 }
        val conn = bodies("/conn").size
        val disc = bodies("/disc").size
        val cstart = bodies("/cstart").size
        val home = connect()
        val main = home.get()
        // The connected screen's native ad fills the ad slot at the head of the app list.
        val list = main.findViewById<ViewGroup>(R.id.appListView)
        waitFor {
            list.measure(0, 0); list.layout(0, 0, 1080, 5000)
            list.findViewById<ViewGroup>(R.id.layoutAd)?.findAd() == true
        }
        // A click on it counts towards the day's ad click limit and reaches the tracker.
        val sent = Tracker.getSentEvents().size
        (list.findViewById<ViewGroup>(R.id.layoutAd).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        assertEquals("1", AppPref.adClickedCount.split("#")[1])
        assertTrue(Tracker.getSentEvents().drop(sent).any { it.type == 14 })
        // The success dialog closed, the connect interstitial is shown.
        (ShadowDialog.getLatestDialog() as ConnectSuccessDialog).findViewById<View>(R.id.btnOk).performClick()
        assertTrue(nextFullAd().getStringExtra(FullAdActivity.EXTRA_AD_ID)!!.startsWith("connect_1_int#"))
        // The speed-up offer follows: OK shows the rewarded ad; back from it, the speed-up runs and the home screen
        // shows the boosting mark.
        waitFor { ShadowDialog.getLatestDialog() is ConfirmDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        val rewarded = nextFullAd()
        assertTrue(rewarded.getStringExtra(FullAdActivity.EXTRA_AD_ID)!!.startsWith("connect_1_rwd#"))
        home.pause()
        watchAndClose(rewarded)
        home.resume()
        assertTrue(ShadowDialog.getLatestDialog() is ConnectAnimDialog)
        waitFor { main.findViewById<View>(R.id.boostingIv).isShown }
        stop(main)
        // A second connect in the same run, from the home screen's button.
        main.findViewById<TextView>(R.id.btnConnect).performClick()
        waitFor(400) { ConnectModel.instance.getState() == ConnectState.Connected }
        stop(main)
        // The connect's, its start's and the disconnect's records wait in the Room table for the sender's next round
        // (its back-off reaches 128 s), which posts each to its path, as it did the SDK start's record.
        waitFor(4000) {
            bodies("/conn").size > conn && bodies("/cstart").size > cstart + 1 && bodies("/disc").size > disc && bodies("/act").isNotEmpty()
        }
        // Each connect's start record carries the session id that the same session's connect record carries (each
        // record goes out encoded for a URL: '-' and '_' for '+' and '/').
        fun record(path: String, at: Int) = JSONObject(runBlocking {
            val nimeid = JSONObject(bodies(path)[at]).getString("nimeid").replace('-', '+').replace('_', '/')
            Coder.decodeAsync(main, nimeid, "nimeid").await()!!
        })
        val u = record("/conn", conn).getString("u")
        assertEquals(listOf(u, u), listOf(cstart, cstart + 1).map { record("/cstart", it).optString("u") })
    }
}
