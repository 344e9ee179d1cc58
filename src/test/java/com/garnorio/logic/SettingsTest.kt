/*
 * Drives the app under Robolectric against a LocalServer and checks the form requests that server
 * records. The server is started once per class from target/local-server/files and kept in the
 * companion object, so every test shares it. For the same reason, each test counts a path's
 * recorded requests with asked before it acts, then waits for that count to grow. settings() opens
 * screens in the app's own order, with each screen built from the intent its predecessor started.
 * AppPref values and the server's update state outlive a test, so tests put them back in finally
 * blocks.
 */
package com.garnorio.logic

import android.view.View
import android.widget.EditText
import app.config.AutoConnectConfig
import app.core.InitHelper
import app.device.ad.AppPref
import com.garnorio.logic.main.AboutActivity
import com.garnorio.logic.main.MainActivity
import com.garnorio.logic.main.SettingActivity
import com.garnorio.logic.main.SplashActivity
import local.server.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings' update check and the developer panel's country and bucket, reached from the home screen as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    companion object {
        /**
         * Shared by every test of the class; it is set in startServer before the first test runs.
         */
        private lateinit var server: LocalServer
        private const val UPDATE = "/api/app/update/check"
        private const val CONFIG = "/api/appconfig/config/get"

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = LocalServer.start(File("target/local-server/files"))
        }
    }

    /**
     * A getter, so each read returns the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() = Host.prepare()

    /**
     * Copies the forms recorded for the path while holding that list's lock, so callers work on a
     * snapshot. A path with no requests yet gives an empty list, so its count starts at 0.
     */
    private fun asked(path: String) = server.forms[path]?.let { synchronized(it) { it.toList() } } ?: emptyList()

    /** Splash, home (with its start-up update check), then Settings from the home's button. */
    private fun settings(): SettingActivity {
        // With the new-user panel off, the splash goes on to the home screen without waiting for
        // its enter tap.
        AppPref.needShowNewUserGuide = false
        // Resets the static isActive flag so that a home screen built by an earlier test in this
        // JVM is not taken as still running.
        MainActivity::class.java.getDeclaredField("isActive").apply { isAccessible = true }.setBoolean(null, false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = Host.mainStartedBy(splash)
        // The home screen's timed auto-connect is a job of its own.
        AutoConnectConfig.autoConnectReady = false
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        Host.idle()
        home.findViewById<View>(R.id.btnSetting).performClick()
        // Robolectric records started activities but does not create them, so Settings is built
        // from the intent the button click recorded.
        return Robolectric.buildActivity(SettingActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    @Test
    fun checkForUpdatesAsksTheHostOnEachTapAfterTheStartUpCheck() {
        // With no update served, the start-up check finds nothing newer.
        server.clearUpdate()
        AppPref.lastShowUpdateDialogTime = 0
        // The server keeps requests from earlier tests, so this count is only a baseline to
        // compare against.
        val before = asked(UPDATE).size
        val settings = settings()
        // The start-up check has been answered: nothing is newer.
        Host.waitFor { asked(UPDATE).size > before }
        Host.idle(20)
        // Drops earlier toasts so that the wait below matches only the toast from this tap.
        ShadowToast.reset()
        val check = settings.findViewById<View>(R.id.btnCheckForUpdate)
        check.performClick()
        // Worked example: with before = 3, the start-up check makes the count 4 and this tap makes
        // it 5, so size > before + 1 is met only after the tap's own request.
        Host.waitFor { asked(UPDATE).size > before + 1 && ShadowToast.getTextOfLatestToast() == app.getString(R.string.connect_suggestion6) }
        // A version published after the start is found by the next tap.
        @Suppress("DEPRECATION")
        val installed = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toLong()
        // Serves a version one above the installed one: if the installed versionCode is 10, the
        // server offers 11.
        server.setUpdate(installed + 1, "Version two", "Faster servers", "", false, "")
        try {
            check.performClick()
            Host.waitFor { settings.supportFragmentManager.findFragmentByTag("update_dialog") != null }
        } finally {
            // Done in finally so that later tests never meet a pending update, even if the wait
            // fails.
            server.clearUpdate()
        }
    }

    @Test
    fun developerPanelsCountryAndBucketGoWithTheNextRemoteConfigRequest() {
        val settings = settings()
        settings.findViewById<View>(R.id.btnAboutUs).performClick()
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        repeat(10) { about.findViewById<View>(R.id.viewDeveloper).performClick() }
        // The latest dialog is the one the ten taps opened. Confirming the password turns
        // developer mode on, and the finally block turns it off again.
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.pwdEt).setText("jiji")
            findViewById<View>(R.id.btnOk).performClick()
        }
        Host.idle()
        try {
            about.findViewById<EditText>(R.id.countryEt).setText("JP")
            about.findViewById<View>(R.id.countryBtn).performClick()
            about.findViewById<EditText>(R.id.bucketEt).setText("17")
            about.findViewById<View>(R.id.bucketBtn).performClick()
            // drop(before) below keeps only requests sent after the appconfigBtn tap.
            val before = asked(CONFIG).size
            about.findViewById<View>(R.id.appconfigBtn).performClick()
            // Uses any, not last, so the check still passes when more than one config request
            // follows the tap.
            Host.waitFor { asked(CONFIG).drop(before).any { it["cou"] == "JP" && it["bucket"] == "17" && it["dev_first_install_time"] != null } }
        } finally {
            // Back to the defaults through the panel, as the next tests in this JVM expect them.
            about.findViewById<EditText>(R.id.countryEt).setText("")
            about.findViewById<View>(R.id.countryBtn).performClick()
            about.findViewById<EditText>(R.id.bucketEt).setText("")
            about.findViewById<View>(R.id.bucketBtn).performClick()
            // Set directly, because the panel has no step shown here that turns developer mode
            // off.
            AppPref.developerMode = false
        }
    }

    @Test
    fun savedCountryAndBucketStayOutOfRequestsWithoutDeveloperMode() {
        // Country and bucket are stored while developer mode is off, which is the case under test.
        AppPref.developerMode = false
        AppPref.developerCountry = "JP"
        AppPref.developerBucket = "17"
        val before = asked(CONFIG).size
        // The start's network setup, then its remote config request.
        InitHelper.init(false)
        Host.waitFor { asked(CONFIG).size > before }
        val sent = asked(CONFIG).drop(before)
        // The last request still carries dev_first_install_time, which shows the config request
        // was built but left out only the developer fields.
        assertNotNull(sent.last()["dev_first_install_time"])
        assertFalse(sent.any { it.containsKey("cou") || it.containsKey("bucket") })
        // Start-up also empties the saved values, so a later developer-mode session starts from
        // the defaults.
        assertEquals("", AppPref.developerCountry)
        assertEquals("", AppPref.developerBucket)
    }
}
