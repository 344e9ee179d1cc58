package app.core.common.util

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import app.common.context.core.AppContext
import app.common.lib.base.utils.ToastUtils
import app.common.util.file.FileUtils
import app.core.common.base.prefs.SharedPrefsFactory
import app.core.util.ext.time.DateUtils
import app.support.tools.security.digest.Md5Tool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import thread.ThreadUtils
import java.io.File
import java.time.Duration
import java.util.Calendar

/**
 * The rules of the small helpers that callers across the app share.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedHelpersTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun appContextHandsOutTheApplicationItWasGiven() {
        AppContext.init(app, false)
        assertSame(app, AppContext.getContext())
        assertSame(app, AppContext.get())
    }

    @Test
    fun clicksWithinTheIntervalCountOnce() {
        var clicks = 0
        val view = View(app)
        view.setOnSafeClickListener(500) { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501))
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun debounceClickRunsTheBlockOncePerInterval() {
        var clicks = 0
        val view = View(app)
        view.setOnClickListener(debounceClick { clicks++ })
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        view.performClick()
        assertEquals(1, clicks)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun sameDayEndsAtMidnight() {
        val c = Calendar.getInstance()
        c.set(2024, Calendar.MARCH, 1, 23, 59, 0)
        val late = c.timeInMillis
        assertTrue(DateUtils.isSameDay(late, late - 60_000L))
        assertFalse(DateUtils.isSameDay(late, late + 120_000L))
        assertTrue(DateUtils.isToday(System.currentTimeMillis()))
    }

    @Test
    fun prefsOfOneNameAreShared() {
        SharedPrefsFactory.create(app, "helper_test").edit().putInt("k", 7).commit()
        assertEquals(7, SharedPrefsFactory.get(app, "helper_test").getInt("k", 0))
        assertEquals(7, app.getSharedPreferences("helper_test", Context.MODE_PRIVATE).getInt("k", 0))
    }

    @Test
    fun deleteFileRemovesADirectoryWithItsContents() {
        val dir = File(app.cacheDir, "helper_test/a/b")
        assertTrue(FileUtils.createDir(dir, app))
        File(dir, "f.tmp").writeText("x")
        val top = File(app.cacheDir, "helper_test")
        assertTrue(FileUtils.deleteFile(top, app))
        assertFalse(top.exists())
    }

    @Test
    fun runDelayedWaitsOnTheMainLooper() {
        var ran = false
        ThreadUtils.runDelayed(100L) { ran = true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99))
        assertFalse(ran)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(ran)
    }

    @Test
    fun toastFromAnotherThreadShowsOnTheMainThread() {
        val worker = Thread { ToastUtils.showLong(app, "from worker") }
        worker.start()
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("from worker", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun md5OfAStringIsLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Tool.md5("abc"))
    }
}
