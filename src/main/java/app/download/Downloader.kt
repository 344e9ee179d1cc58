package app.download

import android.content.Context
import com.app.module.update.model.DownloadInfo

/**
 * The APK downloader's side (VpnDownloaderImpl, DefaultDownloaderImpl): the outcome of one
 * download.
 */
interface Downloader {
    /** Fetches the version's APK; the outcome goes to the callback set before. */
    fun download(context: Context, downloadInfo: DownloadInfo)

    fun setCallback(cb: DownloadCallback)

    interface DownloadCallback {
        /** path is the downloaded file. */
        fun onSuccess(context: Context, path: String)

        fun onFailure(context: Context, reason: String)
    }
}
