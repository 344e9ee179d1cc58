package com.garnorio.logic

import app.config.AutoConnectConfig
import app.device.ad.AppPref
import com.garnorio.logic.main.MainActivity
import com.garnorio.logic.main.SplashActivity
import local.server.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The return to the foreground, through ProcessLifecycleOwner (started by the manifest's provider) and
 * VpnApplication.onStart. A class of its own: the owner's activity counts outlive each test's Application.
 */
@RunWith(RobolectricTestRunner::class)
class ReturnTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            LocalServer.start(File("target/local-server/files"))
        }
    }

    private fun startedClasses() =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.map { it.component?.className }.toList()

    @Test
    fun homeBroughtBackFromTheBackgroundShowsTheSplashAgainWhichHandsBackToTheHome() {
        Host.prepare()
        Host.startProviders()
        AppPref.needShowNewUserGuide = false
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = Host.mainStartedBy(splash.get())
        AutoConnectConfig.autoConnectReady = false
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        splash.pause().stop().destroy()
        startedClasses()
        // The home key: the home screen stops, and after ProcessLifecycleOwner's 700 ms the app is in the background.
        // The splash comes back only 3 s (the back-to-home time and 1 s, by the wall clock) after the last one.
        home.pause().stop()
        Host.idle(40, 100)
        home.restart().resume()
        val again = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, again?.component?.className)
        // The returning-user splash covers the home screen, waits its back-to-home time and closes, starting no
        // second home screen.
        home.pause()
        val back = Robolectric.buildActivity(SplashActivity::class.java, again).setup()
        home.stop()
        Host.waitFor { back.get().isFinishing }
        assertTrue(MainActivity::class.java.name !in startedClasses())
        back.pause()
        home.restart().resume()
        back.stop().destroy()
        assertTrue(MainActivity.isActive)
    }
}
