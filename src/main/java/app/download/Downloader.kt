package app.download

import android.content.Context

/**
 * The APK downloader's side (VpnDownloaderImpl): the outcome of one download.
 */
interface Downloader {
    interface DownloadCallback {
        /** path is the downloaded file. */
        fun onSuccess(context: Context, path: String)

        fun onFailure(context: Context, reason: String)
    }
}
