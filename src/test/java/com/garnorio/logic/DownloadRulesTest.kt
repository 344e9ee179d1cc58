package com.garnorio.logic

import app.device.ad.AppPref
import app.download.config.TaskKeyProvider
import app.download.task.DownloadFileUtils
import app.download.task2.DownloadEngine
import app.download.task2.DownloadUrl
import app.download.task2.TaskInfo
import app.download.task3.DownloadFile
import app.download.task3.UrlCheckedResult
import app.download.task3.VideoInfo
import app.download.task3.WebDownloadHelper
import app.support.tools.security.digest.Md5Tool
import com.garnorio.logic.Host.idle
import com.garnorio.logic.Host.waitFor
import local.server.LocalServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The rules a download is added under: its file name, and the key its task is kept by. */
@RunWith(RobolectricTestRunner::class)
class DownloadRulesTest {
    companion object {
        private lateinit var base: String
        private val root = File("target/local-server/files")
        private val bytes = ByteArray(200_000).also { java.util.Random(11).nextBytes(it) }

        @JvmStatic
        @BeforeClass
        fun server() {
            root.mkdirs()
            File(root, "clash.bin").writeBytes(bytes)
            File(root, "keyed.bin").writeBytes(bytes)
            LocalServer.start(root)
            base = System.getProperty(LocalServer.PROPERTY)!!
        }
    }

    private fun active(key: String): TaskInfo? = WebDownloadHelper.tasks.value?.firstOrNull { it.taskKey == key }

    /**
     * The name a file is saved under: the server's or the dialog's name, its type and extension,
     * then made safe and unique in the download folder when the task starts.
     */
    @Test
    fun fileNameAndExtensionRules() {
        // Content-Disposition names the file; its extension stands even when the type disagrees.
        assertEquals("report.pdf", DownloadFileUtils.guessFileName("$base/files/get?id=1", "attachment; filename=\"report.pdf\"", "text/html"))
        // Without it, the URL path (less its query) with the MIME type's extension.
        assertEquals("movie.mp4", DownloadFileUtils.guessFileName("$base/files/movie?id=1", null, "video/mp4"))
        assertNull(DownloadFileUtils.guessFileName("", "", null))
        // The type: a generic one is told by the name (a partial's too), a subtitle by its
        // extension; a specific one stands.
        assertEquals("video/mp4", DownloadFileUtils.resolveMimeType("movie.mp4.tmp", "application/octet-stream"))
        assertEquals("text/sbv", DownloadFileUtils.resolveMimeType("talk.sbv", "application/octet-stream"))
        assertEquals("application/zip", DownloadFileUtils.resolveMimeType("talk.pdf", "application/zip"))
        // The dialog's title: an unusable one gives way to the file id; the extension is added once.
        assertTrue(WebDownloadHelper.isValidFileName("My clip"))
        assertFalse(WebDownloadHelper.isValidFileName("what?"))
        assertFalse(WebDownloadHelper.isValidFileName("x".repeat(61)))
        assertEquals("Clip.mp4", WebDownloadHelper.withExtension("Clip", null, "video/mp4"))
        assertEquals("Clip.mp4", WebDownloadHelper.withExtension("Clip.mp4", "mp4", "video/mp4"))
        assertEquals("Clip.webm", WebDownloadHelper.withExtension("Clip", "webm", "video/mp4"))
        // In the folder: illegal characters become "_", a long base name is cut to 60.
        val dir = WebDownloadHelper.getDownloadDir().apply { mkdirs() }
        assertEquals("a_b_c_d_.mp4", DownloadFileUtils.generateUniqueFileName(dir.path, "a b:c#d?.mp4"))
        assertEquals("y".repeat(60) + ".mp4", DownloadFileUtils.generateUniqueFileName(dir.path, "y".repeat(70) + ".mp4"))
        // A name taken by a file, or by another download's partial, is not overwritten: the task
        // added under it saves as the next free "name(n).ext".
        val old = File(dir, "clash.bin").apply { writeText("old") }
        File(dir, "clash(1).bin.tmp").writeText("partial")
        DownloadEngine.setWifiOnly(false)
        DownloadEngine.setMaxDownloadTask(2)
        val url = "$base/files/clash.bin"
        val task = WebDownloadHelper.buildTask("clash.bin", DownloadUrl(url, Md5Tool.md5(url)), VideoInfo("clash.bin", "", 0, 0, null))
        waitFor(600) { File(dir, "clash(2).bin").exists() }
        assertEquals("clash(2).bin", task.fileName)
        assertArrayEquals(bytes, File(dir, "clash(2).bin").readBytes())
        assertEquals("old", old.readText())
        assertEquals("partial", File(dir, "clash(1).bin.tmp").readText())
    }

    /**
     * A URL's key: one URL keeps one key and one task, whether asked again, checked by the dialog,
     * or after the engine starts again; another URL has its own; a caller's id stands as the key.
     */
    @Test
    fun taskKeysMapUrlsToTheirTasks() {
        // No task runs: they wait in PENDING, the engine keeps them under their keys.
        AppPref.browserDLMaxTasks = 0
        DownloadEngine.setMaxDownloadTask(0)
        val url = "$base/files/keyed.bin"
        val key = TaskKeyProvider.instance.getTaskKey(DownloadUrl(url))
        assertEquals(key, TaskKeyProvider.instance.getTaskKey(DownloadUrl(url)))
        // The browser's file id for a link is the key a URL alone gets.
        assertEquals(key, TaskKeyProvider.instance.getTaskKey(DownloadUrl(url, Md5Tool.md5(url))))
        assertNotEquals(key, TaskKeyProvider.instance.getTaskKey(DownloadUrl("$url?2")))
        assertEquals("id-1", TaskKeyProvider.instance.getTaskKey(DownloadUrl("$url?3", "id-1")))
        val info = VideoInfo("keyed.bin", "", 0, 0, null)
        val first = WebDownloadHelper.buildTask("keyed.bin", DownloadUrl(url), info)
        assertEquals(key, first.taskKey)
        // Added again (another name given): the same task, not a second one.
        assertEquals(key, WebDownloadHelper.buildTask("again.bin", DownloadUrl(url, Md5Tool.md5(url)), info).taskKey)
        val other = WebDownloadHelper.buildTask("other.bin", DownloadUrl("$url?2"), info)
        assertNotEquals(key, other.taskKey)
        waitFor { WebDownloadHelper.tasks.value?.size == 2 }
        assertEquals("keyed.bin", active(key)!!.fileName)
        // The dialog's check of the link finds the task under the link's key.
        var checked: UrlCheckedResult? = null
        WebDownloadHelper.submitHttpFile(DownloadFile(Md5Tool.md5(url), -1, "application/octet-stream", url, "", null)) { checked = it }
        waitFor { checked != null }
        assertEquals(key, checked!!.result.taskKey)
        assertEquals(url, checked!!.taskInfo!!.downloadUrl.url)
        // The engine started again (as in a new process): the stored task is back under its key.
        WebDownloadHelper.startDownloads()
        var found: TaskInfo? = null
        waitFor { DownloadEngine.queryTask(key) { found = it }; found != null }
        assertEquals(url, found!!.downloadUrl.url)
        assertEquals(key, WebDownloadHelper.buildTask("keyed.bin", DownloadUrl(url), info).taskKey)
        idle()
        assertEquals(2, WebDownloadHelper.tasks.value?.size)
    }

    /** A magnet link checked by the dialog: its info hash is its key, its "dn" its name. */
    @Test
    fun magnetLinkIsKeptByItsInfoHash() {
        val hash = "c12fe1c06bba254a9dc9f519b335aa7c1367a88a"
        var checked: UrlCheckedResult? = null
        val url = "magnet:?xt=urn:btih:${hash.uppercase()}&dn=Lion%20clip"
        WebDownloadHelper.submitHttpFile(DownloadFile(Md5Tool.md5(url), -1, "", url, "", null)) { checked = it }
        waitFor { checked != null }
        assertEquals(hash, checked!!.result.taskKey)
        assertEquals("Lion clip", checked!!.result.suggestName)
    }
}
