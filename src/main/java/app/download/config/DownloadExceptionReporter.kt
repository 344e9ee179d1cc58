package app.download.config

import app.download.task.DownloadLog
import app.download.task2.DownloadError
import com.flatfish.download.exception.DownloadFileException
import com.flatfish.download.exception.DownloadHttpException
import com.flatfish.download.exception.DownloadThreadUnknownException
import com.flatfish.download.exception.DownloadWifiOnlyException

/**
 * Turns download failures into DownloadErrors and logs them.
 */
object DownloadExceptionReporter {
    const val ERROR_UNKNOWN = 1000
    const val ERROR_HTTP = 1001
    const val ERROR_FILE = 1002
    const val ERROR_WIFI_ONLY = 1003
    const val ERROR_THREAD = 1004

    /**
     * An HTTP error carries its status code when there was a response, ERROR_HTTP otherwise.
     */
    fun toDownloadError(e: Throwable?): DownloadError {
        // The message falls back to the exception's simple class name, so an IOException without a
        // message yields "IOException"; "unknown" is used only when e is null.
        val message = e?.message ?: e?.javaClass?.simpleName ?: "unknown"
        // A null e matches no `is` branch and falls to else, which gives ERROR_UNKNOWN.
        return when (e) {
            is DownloadHttpException -> DownloadError(if (e.responseCode > 0) e.responseCode else ERROR_HTTP, message)
            is DownloadFileException -> DownloadError(ERROR_FILE, message)
            is DownloadWifiOnlyException -> DownloadError(ERROR_WIFI_ONLY, message)
            is DownloadThreadUnknownException -> DownloadError(ERROR_THREAD, message)
            else -> DownloadError(ERROR_UNKNOWN, message)
        }
    }

    /**
     * The range is logged as start+length, so a thread at 1048576 with 524288 bytes logs
     * "range=1048576+524288".
     */
    fun reportThreadError(url: String, taskId: String, startOffset: Long, totalLength: Long, e: DownloadHttpException) {
        DownloadLog.warn("thread error taskKey=$taskId, url=$url, range=$startOffset+$totalLength, type=${e.errorType}, code=${e.responseCode}", e)
    }

    /**
     * Only logs; it does not build a DownloadError for the failure.
     */
    fun reportTaskError(url: String, taskKey: String, e: Throwable) {
        DownloadLog.warn("task error taskKey=$taskKey, url=$url", e)
    }
}
