package com.garnorio.logic

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.browser.helper.BrowserTabManager
import app.device.ad.AppPref
import app.download.task2.DownloadEngine
import app.download.task2.TaskInfo
import app.download.task3.WebDownloadHelper
import com.garnorio.logic.Host.idle
import com.garnorio.logic.Host.waitFor
import com.garnorio.logic.main.browser.BrowserActivity
import com.garnorio.logic.main.browser.dialog.DownloadAddSuccessDialog
import com.garnorio.logic.main.browser.dialog.FileInfoDialog
import local.server.LocalServer
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    companion object {
        private lateinit var base: String
        private val root = File("target/local-server/files")
        private val bytes = ByteArray(3 * 1024 * 1024 + 123).also { java.util.Random(7).nextBytes(it) }

        @JvmStatic
        @BeforeClass
        fun server() {
            root.mkdirs()
            File(root, "page.html").writeText("<html><head><title>Files</title></head></html>")
            File(root, "movie.bin").writeBytes(bytes)
            File(root, "clip.mp4").writeBytes(bytes.copyOf(300_000))
            File(root, "video.html").writeText("<html><head><title>Clip</title></head><body><video src=\"clip.mp4\"></video></body></html>")
            // The script host, before the app starts and fetches its scripts.
            LocalServer.start(root).apply {
                setCheckType("127.0.0.1", "video")
                setScript("script_base", "1")
                setScript("script_video", VIDEO_SCRIPT)
            }
            base = System.getProperty(LocalServer.PROPERTY)!!
        }

        private const val VIDEO_SCRIPT = "var v = document.querySelector('video'); if (v) vbrowser.setVideoInfo(JSON.stringify({title: document.title, pageUrl: location.href, files: [{fid: v.currentSrc, url: v.currentSrc, referer: location.href}]}));"
    }

    /**
     * A new process reads the script update time with the scripts it has; the app's static handle
     * on its prefs (SharedPrefs) would carry this test's time into the next test's new files.
     */
    @After
    fun newProcess() {
        app.prefs.SharedPrefs.sharedPreferences = null
    }

    @Before
    fun host() {
        Host.prepare()
        Host.keepLiveDataPosts()
        BrowserTabManager.release()
        AppPref.browserDLOnlyWifi = false
        AppPref.browserDLMaxTasks = 2
        // The engine started with the app, which read the settings an earlier test left.
        DownloadEngine.setWifiOnly(false)
        DownloadEngine.setMaxDownloadTask(2)
    }

    private fun open(url: String): BrowserActivity {
        BrowserActivity.launch(url)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun browser(activity: BrowserActivity): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.browser_nav_host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * A tap on a file link: the WebView engine (which Robolectric lacks) hands the response's
     * headers to the app's download listener, then the user taps Download in the file dialog.
     */
    private fun tapDownloadLink(activity: BrowserActivity, url: String, disposition: String = "", mime: String = "application/octet-stream", length: Long = bytes.size.toLong()): FileInfoDialog {
        waitFor { BrowserTabManager.getSelectedTab()?.view != null }
        val webView = BrowserTabManager.getSelectedTab()!!.view!!.webView
        shadowOf(webView).pushEntryToHistory("$base/files/page.html")
        shadowOf(webView).downloadListener.onDownloadStart(url, "Mozilla/5.0", disposition, mime, length)
        idle()
        val dialog = browser(activity).childFragmentManager.findFragmentByTag("download_dialog") as FileInfoDialog
        return dialog
    }

    private fun task(name: String? = null): TaskInfo? =
        WebDownloadHelper.tasks.value?.firstOrNull { name == null || it.fileName == name }

    /** A file link tapped, its size checked in the dialog, then Download tapped. */
    private fun download(activity: BrowserActivity, url: String, name: String) {
        val dialog = tapDownloadLink(activity, url, "attachment; filename=\"$name\"")
        val rows = dialog.requireView().findViewById<android.widget.LinearLayout>(R.id.layout_files)
        waitFor { rows.childCount == 1 && !(rows.getChildAt(0) as android.widget.TextView).text.contains("-/-") }
        dialog.requireView().findViewById<View>(R.id.btn_download).performClick()
        idle()
    }

    /** The server's own name (an extension other than its type's) is the name saved and announced. */
    @Test
    fun fileLinkDownloadsThroughTheDialogToTheDownloadFolder() {
        val activity = open("$base/files/page.html")
        val dialog = tapDownloadLink(activity, "$base/files/movie.bin", "attachment; filename=\"atlas.dat\"")
        // The dialog shows the checked size before Download is tapped.
        val rows = dialog.requireView().findViewById<android.widget.LinearLayout>(R.id.layout_files)
        waitFor { rows.childCount == 1 && !(rows.getChildAt(0) as android.widget.TextView).text.contains("-/-") }
        dialog.requireView().findViewById<View>(R.id.btn_download).performClick()
        idle()
        val success = browser(activity).childFragmentManager.fragments.first { it is DownloadAddSuccessDialog }
        assertEquals("atlas.dat", success.requireView().findViewById<android.widget.TextView>(R.id.tv_describe).text.toString())
        val file = File(WebDownloadHelper.getDownloadDir(), "atlas.dat")
        waitFor(600) { file.exists() }
        assertArrayEquals(bytes, file.readBytes())
        // A name with a space keeps the one extension the dialog showed, not the checked type's (the folder's file has
        // '_' for the space).
        File(root, "report.pdf").writeBytes(bytes)
        download(activity, "$base/files/report.pdf", "Budget 2026.pdf")
        waitFor(600) { File(WebDownloadHelper.getDownloadDir(), "Budget_2026.bin").exists() }
    }

    /** The system's answer for the active network (Robolectric's default has no transport set). */
    private fun network(wifi: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addTransportType(if (wifi) android.net.NetworkCapabilities.TRANSPORT_WIFI else android.net.NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.toList().forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    @Test
    fun downloadSettingsReachTheEngine() {
        network(wifi = false)
        val activity = open("$base/files/page.html")
        idle()
        // Toolbar download menu -> download list -> its settings action.
        activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.tool_bar).menu.performIdentifierAction(R.id.action_menu_download, 0)
        idle()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.browser_nav_host) as NavHostFragment).navController
        assertEquals(R.id.browserDownloadFragment, nav.currentDestination!!.id)
        browser(activity).requireView().findViewById<View>(R.id.browser_list_action).performClick()
        idle()
        assertEquals(R.id.browserDownloadSettingFragment, nav.currentDestination!!.id)
        val settings = browser(activity)
        // Max tasks: 1 from the select dialog.
        settings.requireView().findViewById<View>(R.id.layout_max_tasks).performClick()
        idle()
        val select = settings.childFragmentManager.findFragmentByTag("dialog")!!.requireView()
        select.findViewById<android.widget.RadioGroup>(R.id.rg_items).getChildAt(0).performClick()
        select.findViewById<View>(R.id.btn_positive).performClick()
        idle()
        assertEquals(1, AppPref.browserDLMaxTasks)
        assertEquals("1", settings.requireView().findViewById<android.widget.TextView>(R.id.tv_max_tasks).text.toString())
        // Only Wi-Fi on: a download on the mobile network waits for Wi-Fi.
        settings.requireView().findViewById<View>(R.id.switch_only_wifi).performClick()
        idle()
        assertTrue(AppPref.browserDLOnlyWifi)
        nav.popBackStack(R.id.browserFragment, false)
        idle()
        File(WebDownloadHelper.getDownloadDir(), "wifi.bin").delete()
        download(activity, "$base/files/movie.bin?wifi", "wifi.bin")
        waitFor { task()?.state == "WAIT_NETWORK" }
        // On Wi-Fi the waiting task goes on to the end.
        network(wifi = true)
        waitFor(600) { WebDownloadHelper.tasks.value?.isEmpty() == true }
        assertArrayEquals(bytes, File(WebDownloadHelper.getDownloadDir(), "wifi.bin").readBytes())
    }

    @Test
    fun pausedDownloadKeepsItsBytesAndResumesFromThem() {
        File(root, "slow.bin").writeBytes(bytes)
        val activity = open("$base/files/page.html")
        download(activity, "$base/files/slow.bin?rate=1000000", "slow.bin")
        waitFor { (task("slow.bin")?.progress ?: 0) > 0 }
        // The download list: a tap on the running task pauses it, a tap on the paused one resumes it.
        activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.tool_bar).menu.performIdentifierAction(R.id.action_menu_download, 0)
        idle()
        val list = browser(activity).requireView().findViewById<android.widget.ListView>(R.id.browser_list)
        val tapRow = {
            waitFor { list.adapter?.count ?: 0 > 0 }
            val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as String).startsWith("slow.bin") }
            list.performItemClick(null, row, 0)
            idle()
        }
        tapRow()
        waitFor { task("slow.bin")?.state == "PAUSE" }
        val ranges = LocalServer.start(root).fileRanges["slow.bin"]!!
        val tmp = File(WebDownloadHelper.getDownloadDir(), "slow.bin.tmp")
        val paused = tmp.readBytes()
        val asked = ranges.size
        idle(30)
        // Stopped: no new request, no new byte; the bytes it has stay.
        assertEquals(asked, ranges.size)
        assertArrayEquals(paused, tmp.readBytes())
        assertArrayEquals(bytes.copyOf(8192), paused.copyOf(8192))
        tapRow()
        waitFor(600) { task("slow.bin") == null }
        assertArrayEquals(bytes, File(WebDownloadHelper.getDownloadDir(), "slow.bin").readBytes())
        // Resumed from the bytes it had: no range asked again from the start.
        val resumed = ranges.drop(asked)
        assertTrue(resumed.toString(), resumed.isNotEmpty() && resumed.none { it.startsWith("bytes=0-") })
    }

    /** A file gone from its host while paused: the resumed task ends in ERROR with the 404, not in endless retries. */
    @Test
    fun resumedDownloadOfAGoneFileEndsInError() {
        network(wifi = true)
        File(root, "lost.bin").writeBytes(bytes)
        val activity = open("$base/files/page.html")
        download(activity, "$base/files/lost.bin?rate=1000000", "lost.bin")
        waitFor { (task("lost.bin")?.progress ?: 0) > 0 }
        DownloadEngine.pauseTask(task("lost.bin")!!.taskKey)
        waitFor { task("lost.bin")?.state == "PAUSE" }
        File(root, "lost.bin").delete()
        val paused = task("lost.bin")!!
        WebDownloadHelper.buildTask(paused.fileName, paused.downloadUrl, app.download.task3.VideoInfo(paused.fileName, "", 0, 0, null))
        // The engine sets the state before the error, so both are awaited.
        waitFor { task("lost.bin")?.let { it.state == "ERROR" && it.error != null } == true }
        assertEquals(404, task("lost.bin")!!.error!!.code)
    }

    /** A long tap on a paused task in the list (opened from the added sheet's View) deletes it. */
    @Test
    fun deletedTaskLeavesTheListTheEngineAndTheFolder() {
        File(root, "gone.bin").writeBytes(bytes)
        val activity = open("$base/files/page.html")
        download(activity, "$base/files/gone.bin?rate=1000000", "gone.bin")
        waitFor { (task("gone.bin")?.progress ?: 0) > 0 }
        val key = task("gone.bin")!!.taskKey
        DownloadEngine.pauseTask(key)
        waitFor { task("gone.bin")?.state == "PAUSE" }
        val tmp = File(WebDownloadHelper.getDownloadDir(), "gone.bin.tmp")
        assertTrue(tmp.exists())
        val sheet = browser(activity).childFragmentManager.fragments.first { it is DownloadAddSuccessDialog }
        sheet.requireView().findViewById<View>(R.id.btn_view).performClick()
        idle()
        val list = browser(activity).requireView().findViewById<android.widget.ListView>(R.id.browser_list)
        val row = { (0 until (list.adapter?.count ?: 0)).firstOrNull { (list.adapter.getItem(it) as String).startsWith("gone.bin") } }
        waitFor { row() != null }
        list.onItemLongClickListener.onItemLongClick(list, null, row()!!, 0)
        waitFor { row() == null && task("gone.bin") == null }
        var asked = false
        var found: TaskInfo? = null
        DownloadEngine.queryTask(key) { found = it; asked = true }
        waitFor { asked }
        assertEquals(null, found)
        assertFalse(tmp.exists())
    }

    @Test
    fun dataLinkDownloadsItsDecodedBytes() {
        val text = "Lion data link\n".repeat(100)
        val url = "data:text/plain;base64," + android.util.Base64.encodeToString(text.toByteArray(), android.util.Base64.NO_WRAP)
        val activity = open("$base/files/page.html")
        val dialog = tapDownloadLink(activity, url, "", "text/plain", text.length.toLong())
        idle()
        dialog.requireView().findViewById<View>(R.id.btn_download).performClick()
        idle()
        // The payload decoded in memory, saved under the dialog's name.
        val dir = WebDownloadHelper.getDownloadDir()
        waitFor { dir.listFiles()?.any { it.name.endsWith(".txt") && it.readText() == text } == true }
    }

    /**
     * A page opened in the browser: the engine (which Robolectric lacks) loads it, the app runs the
     * script its host names for the page, and the script's part (it tells whether the page holds a
     * video through the "vbrowser" bridge) shows or hides the analyze button.
     */
    private fun scriptedPage(activity: BrowserActivity, canDownload: Boolean): analyze.api.VideoJsBridge {
        waitFor { BrowserTabManager.getSelectedTab()?.view != null }
        val webView = BrowserTabManager.getSelectedTab()!!.view!!.webView
        waitFor { analyze.api.ScriptUtil.getResourceFile(activity, "script_video").exists() }
        val url = shadowOf(webView).lastLoadedUrl
        shadowOf(webView).pushEntryToHistory(url)
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        waitFor { shadowOf(webView).lastEvaluatedJavascript == VIDEO_SCRIPT }
        val bridge = shadowOf(webView).getJavascriptInterface("vbrowser") as analyze.api.VideoJsBridge
        bridge.setCanDownload(canDownload)
        idle()
        return bridge
    }

    /** A tap on the analyze button: the analysis dialog shows and the page's script runs again. */
    private fun tapAnalyze(activity: BrowserActivity): DialogFragment {
        val webView = BrowserTabManager.getSelectedTab()!!.view!!.webView
        webView.evaluateJavascript("", null)
        activity.findViewById<View>(R.id.button_analytics).performClick()
        idle()
        val analysis = browser(activity).childFragmentManager.findFragmentByTag("analyze_dialog") as DialogFragment
        assertTrue(analysis.dialog!!.isShowing)
        waitFor { shadowOf(webView).lastEvaluatedJavascript == VIDEO_SCRIPT }
        return analysis
    }

    @Test
    fun videoPageAnalyzeButtonOffersTheVideosDownload() {
        val activity = open("$base/files/video.html")
        val bridge = scriptedPage(activity, true)
        val url = shadowOf(BrowserTabManager.getSelectedTab()!!.view!!.webView).lastLoadedUrl
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_analytics).visibility)
        val analysis = tapAnalyze(activity)
        // The script's part: it reports the page's video through the bridge.
        bridge.setVideoInfo("""{"title":"Ep3.5","pageUrl":"$url","files":[{"fid":"$base/files/clip.mp4","url":"$base/files/clip.mp4","referer":"$url"}]}""")
        idle()
        assertEquals(null, analysis.dialog)
        val dialog = browser(activity).childFragmentManager.findFragmentByTag("video_parse_dialog") as FileInfoDialog
        val rows = dialog.requireView().findViewById<android.widget.LinearLayout>(R.id.layout_files)
        waitFor { rows.childCount == 1 && !(rows.getChildAt(0) as android.widget.TextView).text.contains("-/-") }
        dialog.requireView().findViewById<View>(R.id.btn_download).performClick()
        idle()
        val dir = WebDownloadHelper.getDownloadDir()
        // A title with a dot has no extension of its own: the video's type gives it.
        waitFor(600) { File(dir, "Ep3.5.mp4").length() == 300_000L }
        assertArrayEquals(bytes.copyOf(300_000), File(dir, "Ep3.5.mp4").readBytes())
    }

    @Test
    fun analysisThatFindsNoVideoSaysSo() {
        val activity = open("$base/files/page.html")
        val bridge = scriptedPage(activity, true)
        val analysis = tapAnalyze(activity)
        // While the analysis runs, the page's new state only waits: the button stays.
        bridge.setCanDownload(false)
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_analytics).visibility)
        bridge.setVideoError("no_video", "")
        idle()
        assertEquals(null, analysis.dialog)
        assertEquals(activity.getString(R.string.browser_analyze_error), ShadowToast.getTextOfLatestToast())
        assertEquals(null, browser(activity).childFragmentManager.findFragmentByTag("video_parse_dialog"))
        // The state that waited takes place once the analysis has ended.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.button_analytics).visibility)
    }

    /**
     * Servers the engine must not trust, each download paused and resumed as the list does: one
     * answers a ranged request with 200 and the whole file, one sends no length at all.
     */
    @Test
    fun resumeHoldsForServersWithoutRangesOrLength() {
        File(root, "whole.bin").writeBytes(bytes)
        File(root, "stream.bin").writeBytes(bytes.copyOf(200_000))
        val activity = open("$base/files/page.html")
        val pauseAndResume = { name: String ->
            waitFor { (task(name)?.progress ?: 0) > 0 }
            DownloadEngine.pauseTask(task(name)!!.taskKey)
            waitFor { task(name)?.state == "PAUSE" }
            val paused = task(name)!!
            WebDownloadHelper.buildTask(paused.fileName, paused.downloadUrl, app.download.task3.VideoInfo(paused.fileName, "", 0, 0, null))
            waitFor(600) { task(name) == null }
            File(WebDownloadHelper.getDownloadDir(), name).readBytes()
        }
        download(activity, "$base/files/whole.bin?norange&rate=1000000", "whole.bin")
        assertArrayEquals(bytes, pauseAndResume("whole.bin"))
        // No length: the dialog shows no size, and the end of the stream ends the task.
        val dialog = tapDownloadLink(activity, "$base/files/stream.bin?norange&nolength&rate=100000", "attachment; filename=\"stream.bin\"", length = -1)
        idle()
        dialog.requireView().findViewById<View>(R.id.btn_download).performClick()
        assertArrayEquals(bytes.copyOf(200_000), pauseAndResume("stream.bin"))
    }
}
