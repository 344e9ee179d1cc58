package app.download.task

import android.util.Log

/**
 * The download engine's log, under one tag.
 */
object DownloadLog {
    private const val TAG = "XDownload"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(msg: String, tr: Throwable? = null) {
        Log.w(TAG, msg, tr)
    }

    /**
     * Header names are matched without regard to case; null when the header is absent.
     */
    @JvmStatic
    fun getHeaderValue(headers: Map<String, String>, name: String): String? {
        headers[name]?.let { return it }
        for ((key, value) in headers) {
            if (key.equals(name, ignoreCase = true)) {
                return value
            }
        }
        return null
    }
}

internal fun i(msg: String) = DownloadLog.info(msg)

internal fun e(msg: String) = DownloadLog.error(msg)

internal fun getHeaderValue(headers: Map<String, String>, name: String): String? = DownloadLog.getHeaderValue(headers, name)
