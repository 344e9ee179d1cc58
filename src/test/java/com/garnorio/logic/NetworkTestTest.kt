/*
 * Drives the network test screens under Robolectric against a local server started once for the
 * class. The tests cover a speed test opened from a link, a connection check whose fix goes back
 * to the home screen and connects, and the tab lock while a test runs. host() resets shared
 * preferences and static flags before every test. start() builds each activity and records its
 * controller, so close() can tear them all down in reverse order. idle() and waitFor() step the
 * app through Host.idle until a condition holds.
 */
package com.garnorio.logic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.config.AutoConnectConfig
import app.device.ad.AppPref
import com.garnorio.logic.main.MainActivity
import com.garnorio.logic.main.NetworkTestActivity
import com.garnorio.logic.main.NetworkTestFragment
import com.garnorio.logic.main.SpeedTestFragment
import com.garnorio.logic.main.model.ConnectModel
import com.miderex.sdk.VpnRepository
import local.server.LocalServer
import org.junit.After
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NetworkTestTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Runs once before any test in the class and serves files from
            // target/local-server/files.
            LocalServer.start(File("target/local-server/files"))
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers of every activity built by start(), in build order; close() destroys them newest
     * first.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun host() {
        Host.prepare()
        AppPref.needShowNewUserGuide = false
        // The home screen's timed auto-connect is a job of its own; here the home only navigates.
        AutoConnectConfig.autoConnectReady = false
        // An empty no-proxy set, so no app left out of the tunnel by another test carries over.
        AppPref.noProxyAppSet = emptySet()
        // Starts off, so a test screen opened without the link waits for a tap.
        NetworkTestActivity.setAutoStartTest(false)
    }

    @After
    fun close() {
        // Newest first, so an activity started from another goes before the one that started it;
        // runCatching keeps one failing teardown from skipping the rest.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Set back on for other test classes, since host() switched it off.
        AutoConnectConfig.autoConnectReady = true
    }

    /**
     * Host.idle gets ms/50 as its first argument: the default 300 ms gives 6, and idle(100) gives
     * 2.
     */
    private fun idle(ms: Long = 300) = Host.idle((ms / 50).toInt(), 10)

    /**
     * Rechecks up to 300 times with idle(100) between tries; if the check never held, the final
     * assertTrue fails the test on one more evaluation.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(300) {
            if (check()) return
            idle(100)
        }
        assertTrue(check())
    }

    /**
     * The controller is recorded before setup(), so close() still ends an activity whose setup
     * threw; setup() takes it to resumed and idle() lets posted work run.
     */
    private inline fun <reified T : Activity> start(intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(T::class.java, intent).also { started.add(it) }.setup().also { idle() }

    /**
     * The first attached fragment of type F; first throws if there is none, and requireView throws
     * if its view is not created.
     */
    private inline fun <reified F : Fragment> NetworkTestActivity.page(): View =
        supportFragmentManager.fragments.first { it is F }.requireView()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun autospeedtestLinkOpensTheTestWhichMeasuresAgainstTheLocalServer() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lionvpn://autospeedtest?from=push"))
        // The manifest must route the link to MainActivity; resolveActivity returns null and !!
        // throws if no filter matches.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // The link is made explicit so Robolectric builds MainActivity with it; the home passes it
        // on by starting NetworkTestActivity, read back from its shadow.
        val home = start<MainActivity>(link.setClass(app, MainActivity::class.java))
        val opened = shadowOf(home.get()).nextStartedActivity
        assertEquals(NetworkTestActivity::class.java.name, opened.component?.className)
        val test = start<NetworkTestActivity>(opened).get()
        val page = test.page<SpeedTestFragment>()
        waitFor { page.text(R.id.plateStateTv) == test.getString(R.string.speed_test_done) }
        assertTrue(page.text(R.id.pingTv), page.text(R.id.pingTv).matches(Regex("Ping \\d+ ms")))
        // Speeds must start with a nonzero digit: "Download 12Mb/s" and "Download 850Kb/s" match,
        // while "Download 0b/s" does not, so a zero measurement fails.
        assertTrue(page.text(R.id.textDownloadSpeed), page.text(R.id.textDownloadSpeed).matches(Regex("Download [1-9]\\d*[KMG]?b/s")))
        assertTrue(page.text(R.id.textUploadSpeed), page.text(R.id.textUploadSpeed).matches(Regex("Upload [1-9]\\d*[KMG]?b/s")))
        // A finished run leaves the progress bar at 100.
        assertEquals(100, page.findViewById<ProgressBar>(R.id.testProgress).progress)
        // The link's auto start is used once: the next open waits for a tap.
        assertFalse(NetworkTestActivity.getAutoStartTest())
    }

    @Test
    @Config(shadows = [ShadowLocalSocketImpl::class, ShadowVpnBuilder::class])
    fun networkTestWithoutAConnectionOffersTheFixWhichConnectsFromTheHome() {
        // The repository's client list is emptied before the home starts, so the check below sees
        // the state unconnected.
        VpnRepository.getInstance().serviceClients.clear()
        val home = start<MainActivity>(Intent(app, MainActivity::class.java)).get()
        assertTrue(ConnectModel.instance.state.isUnconnected())
        // This tap makes the home start the test screen for a result.
        home.findViewById<View>(R.id.layoutTest).performClick()
        idle()
        // The request intent is kept so the result can be delivered back to the home below.
        val forResult = shadowOf(home).nextStartedActivityForResult
        val test = start<NetworkTestActivity>(forResult.intent).get()
        test.findViewById<View>(R.id.networkTestLayout).performClick()
        idle()
        // Page 1 of the pager is the network test tab; page 0 is the speed test.
        assertEquals(1, test.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val page = test.page<NetworkTestFragment>()
        // With no VPN up, the check ends by showing the fix button and the no-VPN text.
        page.findViewById<View>(R.id.testLayout).performClick()
        waitFor { page.findViewById<View>(R.id.btnFix).visibility == View.VISIBLE }
        assertEquals(test.getString(R.string.network_test_no_vpn), page.text(R.id.textConnectState))
        page.findViewById<View>(R.id.btnFix).performClick()
        assertTrue(test.isFinishing)
        val result = shadowOf(test)
        // getIntExtra falls back to 0, so a result without the extra fails this check.
        assertEquals(NetworkTestActivity.RESULT_FIX, result.resultIntent.getIntExtra(NetworkTestActivity.EXTRA_RESULT, 0))
        // The system hands the result to the home, which fixes the connection: it connects, consent granted.
        shadowOf(home).receiveResult(forResult.intent, result.resultCode, result.resultIntent)
        // The home asks for the system's VPN consent activity for a result; its intent is captured
        // once it is started.
        var asked: Intent? = null
        waitFor { shadowOf(home).nextStartedActivityForResult?.let { asked = it.intent } != null }
        // A null prepare result makes VpnService.prepare report consent as already given, so the
        // OK result below lets the connection go on.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null)
        waitFor { ConnectModel.instance.state.isConnected() }
    }

    @Test
    fun whileTestingTheTabsAreLockedAndBackStopsTheTestBeforeLeaving() {
        val test = start<NetworkTestActivity>(Intent(app, NetworkTestActivity::class.java)).get()
        val page = test.page<SpeedTestFragment>()
        page.findViewById<View>(R.id.testLayout).performClick()
        // The test runs (its first answer waits on the main thread): the other tab is refused.
        test.findViewById<View>(R.id.networkTestLayout).performClick()
        // Only the main looper is idled here, which shows the click's toast while the test is
        // still running.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(test.getString(R.string.text_testing_tip), ShadowToast.getTextOfLatestToast())
        assertEquals(0, test.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // Back stops the test and stays; the tabs work again; the next back leaves.
        test.findViewById<View>(R.id.btnBack).performClick()
        idle()
        assertFalse(test.isFinishing)
        assertEquals(test.getString(R.string.speed_test_stopped), page.text(R.id.plateStateTv))
        test.findViewById<View>(R.id.networkTestLayout).performClick()
        idle()
        assertEquals(1, test.findViewById<ViewPager>(R.id.viewPager).currentItem)
        test.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(test.isFinishing)
    }
}
