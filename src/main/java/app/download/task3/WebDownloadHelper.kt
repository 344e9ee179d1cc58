/*
 * Sets up and drives browser downloads through DownloadEngine. startDownloads configures the
 * engine from user preferences, the config and download directories, a URL-to-key mapper, the
 * data: URI loader and a finish postprocessor. It also attaches tasksObserver to the active task
 * list, so the download service starts whenever a task enters START or RETRY. submitHttpFile
 * checks a URL and then looks up any task stored under the resulting key, while buildTask launches
 * a new task tagged with the page host. The remaining helpers build file names, directories, icons
 * and video download groups.
 */
package app.download.task3

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.core.app.NotificationManagerCompat
import app.base.R
import app.common.context.core.AppContext
import app.common.support.log.core.logger.Logger
import app.device.ad.AppPref
import app.support.tools.security.digest.Md5Tool
import app.download.task2.DownloadConfig
import app.download.task2.DownloadEngine
import app.download.task2.DownloadUrl
import app.download.task2.DownloadTaskParam
import app.download.task2.TaskInfo
import app.download.task2.UrlMapper
import com.lib.browser.pojo.VideoParseInfo
import com.garnorio.logic.main.browser.download.DownloadService
import kotlinx.coroutines.Job
import java.io.File

object WebDownloadHelper {

    // Callers reach the helper as WebDownloadHelper.instance.
    val instance: WebDownloadHelper
        get() = this

    //有任务开始或重试时启动下载服务
    private var tasksObserver: (List<TaskInfo>) -> Unit = {
        if (AppPref.browserDLShowNotification
            && NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled()
            && it.any { info -> info.state in arrayOf("START", "RETRY") }
        ) {

            DownloadService.start(AppContext.getContext())
        }
    }

    val tasks
        get() = DownloadEngine.getActiveTasks()


    fun submitHttpFile(
        httpFile: DownloadFile,
        callback: ((UrlCheckedResult) -> Unit)
    ): Job {
        // The callback runs only after both steps finish: the URL check produces a task key, and
        // queryTask then looks up the task under that key, so the result carries both.
        return DownloadEngine.checkUrl(
            DownloadUrl(
                httpFile.url,
                httpFile.fid,
                header = httpFile.headers
            )
        ) {
            DownloadEngine.queryTask(it.taskKey) { h ->
                callback(UrlCheckedResult(it, h))
            }
        }
    }


    fun buildTask(
        name: String,
        url: DownloadUrl,
        extData: VideoInfo
    ): TaskInfo {

        val pageUrl = extData.pageUrl


        // Gives "web:null" when pageUrl is empty or when parseHost finds no host, because a null
        // inside the string template prints as "null".
        val host = "web:${if (pageUrl.isNullOrEmpty()) "null" else parseHost(pageUrl)}"


        val taskParam = DownloadTaskParam.Builder(url).apply {
            filename = name
            extInfo = extData
            source = host
        }.build()
        return DownloadEngine.launchTask(taskParam)

    }


    fun isValidFileName(fileName: String): Boolean {
        // The first character must not be whitespace or one of \ / : * ? " < > |, the middle may
        // also contain plain spaces, and the last character additionally cannot be a dot, so at
        // least two characters are needed; "a b" passes while "a." and "a" fail.
        val regex = Regex("[^\\s\\\\/:*?\"<>|](\\x20|[^\\s\\\\/:*?\"<>|])*[^\\s\\\\/:*?\"<>|.]$")
        return fileName.length <= 60 && regex.matches(fileName)
    }



    /**
     * 为文件名补充扩展名.
     */
    fun withExtension(title: String, extension: String?, mime:String): String {
        var name = title
        // With no extension, the suffix comes from the MIME type, and the title is returned
        // unchanged if none is known; otherwise "clip" with "mp4" becomes "clip.mp4", while
        // "clip.mp4" stays as it is.
        if (extension.isNullOrEmpty()) {
            val suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
            //根据文件类型拿到文件后缀名
            if (suffix != null)
                name = "%s.%s".format(title, suffix)
        } else if (!title.endsWith(".${extension}")) {
            name = "%s.%s".format(title, extension)
        }
        return name
    }

    fun getConfigDir(context: Context): File {


        val dir = File(context.filesDir,"100")
        Logger.i("DownloadHelper", "config db dir " + dir)
        return dir
    }


    fun getDownloadDir(): File {

        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "webfiles"
        )

        return file
    }

    fun parseHost(url: String): String? {

        return try {
            // Returns null for strings without a host part as well as when parsing throws.
            Uri.parse(url).host
        } catch (e: Exception) {
            null
        }

    }

    fun getFileIconRes(contentType: String?): Int {

        // Checks run in order and the first match wins; a null type or one that matches nothing
        // gets the generic icon.
        val iconResId =
            if (contentType == null)
                R.drawable.ic_file_else
            else if (MimeUtils.isImage(contentType)) {
                R.drawable.ic_file_image
            } else if (MimeUtils.isVideo(contentType))
                R.drawable.ic_file_video
            else if (MimeUtils.isText(contentType))
                R.drawable.ic_file_text
            else if (MimeUtils.isApk(contentType))
                R.drawable.ic_file_apk
            else if (MimeUtils.isAudio(contentType))
                R.drawable.ic_file_audio
            else if (MimeUtils.isTextFile(contentType))
                R.drawable.ic_file_text
            else if (MimeUtils.isCompressed(contentType))
                R.drawable.ic_file_zip
            else
                R.drawable.ic_file_else
        return iconResId
    }

    /**
     * 初始化下载服务与下载管理器配置，并监听任务状态
     */
    fun startDownloads() {
        val context = AppContext.getContext()

        DownloadService.prepare(context)


        // Release runs before configure, so the new config is applied from a fresh start each time
        // this is called.
        DownloadEngine.release()


        val config = DownloadConfig.Builder()
            .setMaxDownloadTask(AppPref.browserDLMaxTasks)
            .setWifiOnly(AppPref.browserDLOnlyWifi)
            .setDatabaseDir(getConfigDir(context))
            .setDownloadDir(getDownloadDir())
            .setTaskKeyFactory(object : UrlMapper {
                override fun mapUrl(downloadUrl: DownloadUrl): String {
                    // Uses the caller's uuid when present; otherwise the MD5 of the URL, so the
                    // same URL without a uuid always maps to the same task key.
                    val key = downloadUrl.uuid ?: Md5Tool.getMd5String(downloadUrl.url.toByteArray())
                    Logger.d("DownloadHelper", "key = $key")
                    return key
                }
            })
            .setCustomDataSourceProvider(DataUriLoader())
            .setDownloadFilePostprocessor(DownloadFinishProcessor())
            .build()

        DownloadEngine.configure(config)


        DownloadEngine.getActiveTasks().apply {
            // Removing the observer first keeps repeated startDownloads calls from registering it
            // twice.
            removeObserver(tasksObserver)
            observeForever(tasksObserver)
        }


    }

    fun buildVideoTask(videoParseInfo: VideoParseInfo): DownloadGroup {
        val files = ArrayList<FormattedDownloadFile>()
        for (video in videoParseInfo.files) {
            val fid = Md5Tool.encode(video.fid)

            files.add(
                FormattedDownloadFile(
                    fid,
                    video.size,
                    video.contentType,
                    video.url,
                    video.label,
                    if (video.referer.isNullOrEmpty()) null else mapOf(
                        "referer" to video.referer!!
                    ),
                    video.extension ?: "",
                    video.height,
                    0,
                    "",
                    null
                )
            )
        }

        // Each whitespace or \ / : * ? " < > | character becomes a space, so the title can be used
        // in a file name.
        val title = videoParseInfo.title.replace("[\\s\\\\/:\\*\\?\\\"<>\\|]".toRegex(), " ")
        return TimedDownloadGroup(title, videoParseInfo.pageUrl, videoParseInfo.coverUrl, files, videoParseInfo.time)
    }
}
