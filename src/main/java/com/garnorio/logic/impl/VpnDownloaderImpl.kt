/*
 * Downloads an APK through the system DownloadManager into the app's external files directory and
 * reports the result to one DownloadCallback. download either reuses an existing file, returns
 * quietly while an active download still targets that file, or enqueues a request and registers a
 * receiver for ACTION_DOWNLOAD_COMPLETE. That receiver looks up the finished row by id, reports
 * success or failure, and then calls release. release clears the callback and unregisters the
 * receiver, so setCallback must be called again before a later download can report anything.
 */
package com.garnorio.logic.impl

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.MimeTypeMap
import app.download.Downloader.DownloadCallback
import app.common.lib.base.utils.ToastUtils
import com.garnorio.logic.R
import java.io.File

class VpnDownloaderImpl {
    /**
     * Shared by the reuse path and the completion receiver. While it is null, results are dropped,
     * and release sets it back to null after each matching completion.
     */
    private var callback: DownloadCallback? = null

    fun download(
        context: Context,
        fileName: String,
        downloadUrl: String
    ) {
        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The target is <externalFilesDir>/<fileName>.apk; for example, fileName vpn gives
        // .../vpn.apk. The same path serves as the reuse check and as the download destination.
        val saveFile = File(context.getExternalFilesDir(null), "$fileName.apk")
        // Reuse the APK if it was already downloaded
        if (saveFile.exists()) {
            // A download still writing this file reports through its own receiver
            if (isDownloading(downloadManager, saveFile)) {
                return
            }
            // A finished file is reported at once with its path, and neither a request nor a
            // receiver is created in this case.
            callback?.onSuccess(context, saveFile.path)
            return
        }
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        request.setTitle(fileName)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // This is null when the URL has no recognised extension, and that null is passed on to the
        // request.
        request.setMimeType(getMimeType(downloadUrl))
        request.setDestinationUri(Uri.fromFile(saveFile))
        // The receiver below captures this id so it can pick this download out of completion
        // broadcasts sent for other downloads.
        val downloadId = downloadManager.enqueue(request)
        ToastUtils.show(context, context.getString(R.string.download_started))
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The receiver stays registered until a broadcast carrying this id arrives. Broadcasts for
        // other ids fall through without releasing it.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (action != null) {
                    when (action) {
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                            val manager =
                                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                            val downloadId2 =
                                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
                            if (downloadId2 == downloadId) {
                                val query = DownloadManager.Query()
                                query.setFilterById(downloadId2)
                                val cursor = manager.query(query)
                                if (cursor.moveToFirst()) {
                                    val status =
                                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                        val localUriString =
                                            cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                        val file = Uri.parse(localUriString).path
                                        if (file != null) {
                                            callback?.onSuccess(context, file)
                                        } else {
                                            callback?.onFailure(
                                                context,
                                                "download success but file path is empty $localUriString"
                                            )
                                        }
                                    } else {
                                        val reason =
                                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                                        callback?.onFailure(
                                            context,
                                            "download http error code $reason"
                                        )
                                    }
                                } else {
                                    // No row for this id: the download was removed
                                    callback?.onFailure(context, "user cancel")
                                }
                                // All three outcomes share this cleanup: the cursor is closed
                                // first, then release detaches this receiver and clears the
                                // callback.
                                cursor.close()
                                release(context, this)
                            }
                        }
                    }
                }
            }
        }, filter)
    }

    private fun getMimeType(url: String): String? {
        val type = MimeTypeMap.getSingleton()
        val fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url)
        // getFileExtensionFromUrl gives, for example, apk for .../app.apk, which maps to
        // application/vnd.android.package-archive. An empty or unknown extension yields null.
        return type.getMimeTypeFromExtension(fileExtensionFromUrl)
    }

    fun setCallback(cb: DownloadCallback) {
        this.callback = cb
    }

    private fun isDownloading(manager: DownloadManager, file: File): Boolean {
        val query = DownloadManager.Query()
        // The statuses are bit flags, so OR-ing them matches any download that is pending, running
        // or paused.
        query.setFilterByStatus(
            DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED
        )
        // Matching uses exact string equality with the row's local URI, so it depends on the
        // destination having been set with Uri.fromFile, as download does.
        val target = Uri.fromFile(file).toString()
        manager.query(query)?.use { cursor ->
            val column = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            // If the column is missing, the loop never runs and the method returns false. use
            // closes the cursor, and a null cursor also gives false.
            while (column >= 0 && cursor.moveToNext()) {
                if (cursor.getString(column) == target) return true
            }
        }
        return false
    }

    private fun release(context: Context, receiver: BroadcastReceiver?) {
        // The callback is cleared before the receiver is unregistered, so later broadcasts and
        // reuse calls report nothing until setCallback runs again.
        callback = null
        if (receiver != null) {
            context.unregisterReceiver(receiver)
        }
    }

}
