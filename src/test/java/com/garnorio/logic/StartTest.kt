/*
 * Checks the app's start: the splash hands a returning user straight to the home screen, and it
 * holds a new user on a panel until enter is tapped. Served remote config replaces defaults and is
 * written to a cache file, and the auto-connect-on-enter switch is limited by a count. All tests
 * share one LocalServer started before the first test. The local waitFor polls up to 100 times, 50
 * ms apart, and calls ConfigStore.refresh on each round so that config changed on the server is
 * fetched again. That gives a change about 5 seconds to arrive before the final assert fails.
 */
package com.garnorio.logic

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.config.AppBaseConfig
import app.config.AutoConnectConfig
import app.device.ad.AppPref
import app.remote.ConfigStore
import com.garnorio.logic.main.MainActivity
import com.garnorio.logic.main.SplashActivity
import local.server.LocalServer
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        private lateinit var server: LocalServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalServer.start(File("target/local-server/files"))
        }
    }

    @Before
    fun host() = Host.prepare()

    /**
     * After the 100 rounds, assertTrue checks the condition one last time and fails the test if it
     * is still false.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            if (check()) return
            ConfigStore.refresh()
            Thread.sleep(50)
        }
        assertTrue(check())
    }

    @Test
    fun returningUserGoesFromSplashToHomeScreen() {
        AppPref.needShowNewUserGuide = false
        // A home screen left by an earlier test in this JVM is gone in a new process.
        MainActivity::class.java.getDeclaredField("isActive").apply { isAccessible = true }.setBoolean(null, false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = Host.mainStartedBy(splash.get())
        // The splash armed the home screen's own auto-connect (3 s wait, 3 s countdown), which hides
        // the button once the screen's animation frames have moved the clock on far enough.
        AutoConnectConfig.autoConnectReady = false
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Runs the tasks posted to the main looper, so start-up work has finished before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(MainActivity.isActive)
        // The button is still shown because autoConnectReady was cleared before the home screen
        // was built.
        assertEquals(View.VISIBLE, home.findViewById<TextView>(R.id.btnConnect).visibility)
        assertEquals(home.getString(R.string.id_speed_test), home.findViewById<TextView>(R.id.layoutTestTv).text)
    }

    @Test
    fun newUserPanelWaitsForEnterAndCarriesTheAutoConnectChoice() {
        AppPref.needShowNewUserGuide = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, splash.get().findViewById<View>(R.id.newUserLayout).visibility)
        // No activity has been started yet, so the splash is waiting on the panel.
        assertEquals(null, shadowOf(splash.get()).peekNextStartedActivity())
        splash.get().findViewById<View>(R.id.enterTv).performClick()
        // The intent started by enter carries the action "connect".
        assertEquals("connect", Host.mainStartedBy(splash.get()).action)
        // Cleared, so the next start skips the panel.
        assertFalse(AppPref.needShowNewUserGuide)
    }

    @Test
    fun servedRemoteConfigReplacesDefaultsAndIsCached() {
        // Serves 3500 for splash_page_time. waitFor's refresh then fetches it.
        server.setConfig("base", "fun_app_base", "splash_page_time", 3500)
        waitFor { AppBaseConfig.INSTANCE.splashPageTime == 3500 }
        // A field that is not served keeps its default, 2000.
        assertEquals(2000, AppBaseConfig.INSTANCE.splashPageBackToHomeTime)
        val app = RuntimeEnvironment.getApplication()
        // Falls back to filesDir when external storage gives null.
        val cache = File(app.getExternalFilesDir(null) ?: app.filesDir, "config/remote_local_cache.conf")
        waitFor { cache.exists() && cache.readText().contains("3500") }
    }

    @Test
    fun autoConnectOnEnterFollowsServedSwitchAndDailyCount() {
        val config = AutoConnectConfig.instance
        AppPref.enterAutoConnectCount = "0#0"
        // With the stored count "0#0" and no switch served, auto-connect is refused.
        assertFalse(config.isAutoConnectAllowed())
        server.setConfig("base", "fun_auto_connect", "enter_auto_connect", "{\"switch\":true,\"maxTimes\":1}")
        try {
            waitFor { config.isAutoConnectAllowed() }
            // One bump reaches maxTimes 1, so a second auto-connect is refused.
            config.bumpAutoConnectCount()
            assertFalse(config.isAutoConnectAllowed())
        } finally {
            // Serving an empty value in finally puts later tests back to the unserved state.
            server.setConfig("base", "fun_auto_connect", "enter_auto_connect", "")
        }
    }
}
