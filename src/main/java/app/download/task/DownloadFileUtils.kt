/*
 * Stateless helpers for naming and describing download files. MIME resolution first keeps a
 * specific type, and only for the generic octet-stream type does it guess from the file name,
 * ignoring ".tmp" and mapping known subtitle extensions to "text/<ext>". `guessFileName` prefers a
 * Content-Disposition filename before letting the MIME type take part. `generateUniqueFileName`
 * cleans and shortens a name, then adds a "(n)" suffix until neither the final file nor its ".tmp"
 * partner exists in the target directory.
 */
package app.download.task

import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import app.common.context.core.AppContext
import app.common.util.file.FileUtils
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

object DownloadFileUtils {

    @JvmField
    val SUBTITLE_EXTENSIONS = arrayOf("srt", "sub", "ssa", "ass", "sbv", "smi", "sami", "ttml", "vtt")

    fun getTorrentCacheFile(name: String? = null): File {
        // Without a name the current millisecond timestamp is used, giving "<millis>.torrent" in
        // the app cache directory.
        val cacheFileName = name ?: System.currentTimeMillis().toString()
        val context = AppContext.getContext()
        val dir = context.cacheDir
        if (!dir.exists()) FileUtils.createDir(dir, AppContext.getContext())
        return File(dir, "$cacheFileName.torrent")
    }

    /**
     * A null argument is ignored and an `IOException` from `close` is swallowed.
     */
    fun closeQuietly(closeable: Closeable?) {
        if (null == closeable) {
            return
        }
        try {
            closeable.close()
        } catch (_: IOException) {
        }
    }

    fun resolveMimeType(fileName: String, mimeType: String): String {
        // Only the exact string "application/octet-stream" triggers guessing. Any other type, even
        // an empty one, is returned unchanged.
        return if (mimeType == "application/octet-stream") guessMimeType(fileName) else mimeType
    }

    fun formatFileSize(size: Long, si: Boolean): String {
        val unit = if (si) 1000 else 1024
        val bytes = size.toFloat()
        // Sizes below one unit print as raw bytes, for example 512 gives "512 B".
        if (bytes < unit) return "$size B"
        // The exponent is the floor of the log in the chosen base. For 1536 with binary units,
        // ln(1536)/ln(1024) ≈ 1.06 gives exp 1, prefix "Ki" and "1.5 KiB". For 1500 with SI units
        // it gives "1.5 kB".
        val exp = (ln(bytes) / ln(unit.toDouble()).toFloat()).toInt()
        val pre = ((if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i")
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()).toFloat(), pre)
    }

    fun guessMimeType(fileName: String): String {
        // Every ".tmp" occurrence is removed, so a partial "movie.mp4.tmp" is typed as
        // "movie.mp4".
        val contentType = URLConnection.guessContentTypeFromName(fileName.replace(".tmp", ""))
        return if (contentType.isNullOrEmpty()) {
            val ext = MimeTypeMap.getFileExtensionFromUrl(fileName.replace(".tmp", ""))
            // For example "a.srt" becomes "text/srt". Unknown extensions fall back to
            // octet-stream.
            if (ext in SUBTITLE_EXTENSIONS) "text/$ext" else "application/octet-stream"
        } else contentType
    }

    fun guessFileName(url: String?, contentDisposition: String?, mimeType: String?): String? {
        // Returns null only when all three inputs are null or empty.
        if (url.isNullOrEmpty() && contentDisposition.isNullOrEmpty() && mimeType.isNullOrEmpty())
            return null

        // Guess a suitable filename for the downloaded content.
        var fileName = if (contentDisposition?.contains("filename=") == true)
            // The first attempt passes no MIME type, so only the URL and the header decide. The
            // second attempt, which includes `mimeType`, runs only if this yields nothing.
            URLUtil.guessFileName(url, contentDisposition, null) else null
        if (fileName.isNullOrEmpty())
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        return fileName
    }

    fun generateUniqueFileName(parentDir: String, filename: String): String {
        // 使用统一正则替换非法字符
        val illegalCharRegex = "[/\\\\:*?|\"<>\\s#]".toRegex()
        // Slashes, backslashes, ":", "*", "?", "|", quotes, "<", ">", whitespace and "#" become
        // "_". For example "my file?.mp4" becomes "my_file_.mp4".
        val filteredUrl = filename.replace(illegalCharRegex, "_")

        // 分离文件名和扩展名
        val baseName: String
        val extension: String
        // This splits at the first dot, so "a.tar.gz" gives base "a" and extension ".tar.gz".
        val lastDotIndex = filteredUrl.indexOf(".")
        if (lastDotIndex != -1) {
            baseName = filteredUrl.substring(0, lastDotIndex)
            extension = filteredUrl.substring(lastDotIndex)
        } else {
            baseName = filteredUrl
            extension = ""
        }

        // 初始文件名，若原始名称超出60字符，进行截断
        val maxBaseNameLength = 60
        // Only the base is cut to 60 characters. The extension is kept whole.
        val baseNameTruncated = if (baseName.length > maxBaseNameLength) {
            baseName.substring(0, maxBaseNameLength)
        } else {
            baseName
        }
        var newFileName = "$baseNameTruncated$extension"
        var file = File(parentDir, newFileName)
        var tmpFile = File(parentDir, "$newFileName.tmp")

        // 若文件存在，尝试不同的新文件名
        var counter = 0
        // Trace for "video.mp4" with "video.mp4" existing and "video(1).mp4.tmp" existing: counter
        // 0 rechecks "video.mp4", counter 1 hits the .tmp, and counter 2 yields "video(2).mp4".
        while (file.exists() || tmpFile.exists()) {
            // 根据计数器生成新文件名
            newFileName = if (counter > 0) {
                "$baseNameTruncated($counter)$extension"
            } else {
                "$baseNameTruncated$extension"
            }

            // 生成新的文件路径
            file = File(parentDir, newFileName)
            tmpFile = File(parentDir, "$newFileName.tmp")

            counter++
        }
        // Returns a bare name, not a path, and creates no file.
        return newFileName
    }
}
