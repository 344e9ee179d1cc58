/*
 * Turns a download URL into a CheckResult by checking URL shape. A registered custom data source
 * provider is checked first, then http(s), then magnet links, and any other string is parsed as a
 * torrent file path. HTTP URLs are opened once to read headers. If they look like a torrent, the
 * body is copied to a cache file and parsed as a torrent. Otherwise a file name and MIME type are
 * derived from the response.
 */
package app.download.config

import app.support.tools.security.digest.Md5Tool
import app.download.bt.BtTaskParser
import app.download.http.DataSource
import app.download.http.HttpDataSource
import app.download.task.DownloadFileUtils
import app.download.task.DownloadLog
import app.download.task2.CheckResult
import app.download.task2.DownloadUrl
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout

/**
 * URL准备模型
 * 根据URL类型（HTTP、Magnet、Torrent）将URL准备转换为标准的 [CheckResult]，用于后续的下载流程。
 */
internal object UrlPrepareModel {

    fun isHttpUrl(downloadUrl: DownloadUrl): Boolean {
        return downloadUrl.url.startsWith("https://") || downloadUrl.url.startsWith("http://")
    }

    fun isMagnetUrl(downloadUrl: DownloadUrl): Boolean {
        return downloadUrl.url.startsWith("magnet:?xt=")
    }

    /**
     * The custom provider is checked before the http test, so it can claim http URLs as well. Code
     * 10000 marks success and -1 marks failure.
     */
    suspend fun prepare(downloadUrl: DownloadUrl): CheckResult {
        val logger = DownloadConfig.customDataSourceProvider
        return if (logger != null && logger.canHandle(downloadUrl)) {
            probeUrl(downloadUrl)
        } else if (isHttpUrl(downloadUrl)) {
            prepareHttp(downloadUrl)
        } else if (isMagnetUrl(downloadUrl)) {
            BtTaskParser.parseMagnet(downloadUrl.url, true)
        } else {
            BtTaskParser.parseTorrent(downloadUrl.url)
        }
    }

    /**
     * 探测自定义协议URL是否可用
     */
    fun probeUrl(downloadUrl: DownloadUrl): CheckResult {
        val taskKey = TaskKeyProvider.instance.getTaskKey(downloadUrl)
        val logger = DownloadConfig.customDataSourceProvider!!
        val dataSource = logger.createTask(taskKey, downloadUrl, 0, -1)
        // Any exception from open becomes null, which yields the -1 "check fail" result.
        val result: DataSource.OpenResult? = try {
            dataSource.open()
        } catch (e: Exception) {
            null
        }
        // The source is only a probe, so it is closed before the result is built, on both paths.
        DownloadFileUtils.closeQuietly(dataSource)
        return if (result == null) {
            CheckResult(-1, "check fail", taskKey, -1, "", "")
        } else {
            // The provider's buildTaskKey fills the file-name slot, and the length stays -1
            // because the probe reports none.
            val urlInfo = DownloadConfig.customDataSourceProvider!!.buildTaskKey(downloadUrl)
            CheckResult(
                10000,
                "OK",
                taskKey,
                -1,
                result.contentType,
                urlInfo
            )
        }
    }

    /**
     * 准备HTTP下载URL，检测是否为torrent文件
     */
    suspend fun prepareHttp(downloadUrl: DownloadUrl): CheckResult {
        val taskKey = TaskKeyProvider.instance.getTaskKey(downloadUrl)
        val dataSource = HttpDataSource(
            "",
            downloadUrl.url,
            0,
            -1,
            downloadUrl.header,
        )
        val result: DataSource.OpenResult? =
            try {
                // runInterruptible on IO lets the 5000 ms timeout interrupt a blocking open. The
                // timeout exception is an Exception, so it becomes null here.
                withTimeout(5000L) { runInterruptible(Dispatchers.IO) { dataSource.open() } }
            } catch (e: Exception) {
                null
            }
        // Headers are null when open failed. Then disposition is null too, and only a ".torrent"
        // URL suffix can select the torrent path.
        val headers = result?.ext
        val disposition = headers?.let { DownloadLog.getHeaderValue(it, "Content-Disposition") }
        // 判断是否为torrent文件
        if (result?.contentType == "application/x-bittorrent"
            || disposition != null && disposition.contains(".torrent")
            || downloadUrl.url.endsWith(".torrent")
        ) {
            // 保存torrent文件到磁盘
            val tmpPath = saveToTempFile(dataSource)
            // 保存成功关闭当前连接
            if (tmpPath != null) {
                // If saving returns null, control falls through to the plain HTTP result below,
                // which closes the source at the next close.
                DownloadFileUtils.closeQuietly(dataSource)
                // 重新从本地文件解析torrent
                return BtTaskParser.parseTorrent(tmpPath.absolutePath)
            }
        }
        DownloadFileUtils.closeQuietly(dataSource)
        return if (result == null) {
            CheckResult(-1, "check fail", taskKey, -1, "", "")
        } else {
            DownloadMetadataCache.instance.openMetadata(downloadUrl, result)
            // When no name can be guessed, the MD5 string of actualUrl's bytes is used as the
            // name.
            val guessFileName = DownloadFileUtils.guessFileName(
                result.actualUrl,
                headers?.let { DownloadLog.getHeaderValue(it, "Content-Disposition") },
                result.contentType
            ) ?: Md5Tool.getMd5String(result.actualUrl.toByteArray())
            val fileType =
                DownloadFileUtils.resolveMimeType(guessFileName, result.contentType)
            CheckResult(
                10000,
                "OK",
                taskKey,
                result.contentLength,
                fileType,
                guessFileName
            )
        }
    }

    /**
     * 将HTTP数据源内容保存到临时文件
     */
    fun saveToTempFile(dataSource: HttpDataSource): File? {
        val nextTempFile = DownloadFileUtils.getTorrentCacheFile()
        // This is opened outside the try, so a failure to open the file is thrown to the caller
        // instead of returning null.
        val fos = RandomAccessFile(nextTempFile, "rw")
        try {
            val cache = ByteArray(16384)
            while (true) {
                val len = dataSource.read(cache, 0, cache.size)
                // -1 means end of stream. The finally block still closes the file after the
                // return.
                if (len == -1) {
                    return nextTempFile
                } else {
                    fos.write(cache, 0, len)
                }
            }
        } catch (e: Exception) {
            // A read or write failure returns null, so prepareHttp falls back to the ordinary HTTP
            // result.
            return null
        } finally {
            fos.close()
        }
    }
}
