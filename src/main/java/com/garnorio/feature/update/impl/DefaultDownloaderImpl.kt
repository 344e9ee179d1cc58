/*
 * Downloads an update APK with the system DownloadManager and reports the result to one callback.
 * setCallback must set that callback before download runs, because the field is lateinit. download
 * targets a file named after DownloadInfo.version in the app's external files directory and
 * succeeds at once if that file exists; otherwise it enqueues a request and registers a broadcast
 * receiver. The receiver matches completion broadcasts to its own ID, queries the status and
 * location, calls the callback and unregisters itself.
 */
package com.garnorio.feature.update.impl

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.MimeTypeMap
import com.garnorio.feature.update.R
import app.download.Downloader
import com.app.module.update.model.DownloadInfo
import java.io.File

class DefaultDownloaderImpl : Downloader {

    /**
     * Read when a result is reported, not when download starts, so the latest setCallback call
     * receives results even for downloads already queued.
     */
    private lateinit var downloadCb: Downloader.DownloadCallback

    override fun download(context: Context, downloadInfo: DownloadInfo) {

        // 下载服务
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // 指定应用程序外部私有存储目录
        val file = File(context.getExternalFilesDir(null), "upgrade_${downloadInfo.version}.apk")

        // 已存在直接返回
        if (file.exists()) {
            // A file with this version's name counts as complete without checking its contents,
            // and no receiver is registered on this path.
            downloadCb.onSuccess(context, file.path)
            return
        }

        val request = DownloadManager.Request(Uri.parse(downloadInfo.url))
        request.setTitle(context.getString(R.string.app_name))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        request.setMimeType(getMimeType(downloadInfo.url))

        // 指定下载到应用程序外部私有存储目录
        request.setDestinationUri(Uri.fromFile(file))

        // 将下载请求添加到队列中，并获取下载任务的唯一ID
        val downloadId = downloadManager.enqueue(request)

        // 注册广播接收器，监听下载任务完成事件
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)

        // onReceive's context parameter shadows the outer one, so the registering context is kept
        // here; unregisterReceiver must use the context that registered the receiver.
        val registerContext = context
        val br = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                    // 获取下载任务的唯一ID
                    val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                    // Completion broadcasts for other downloads leave this receiver registered, so
                    // each download call keeps its own receiver until its ID completes.
                    if (id == downloadId) {
                        // 下载任务完成，处理下载结果
                        val query = DownloadManager.Query().setFilterById(downloadId)
                        val cursor = downloadManager.query(query)
                        // If the query returns no row, neither callback runs, but the cursor is
                        // still closed and the receiver removed.
                        if (cursor.moveToFirst()) {
                            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                // 下载成功，处理成功逻辑
                                val fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                val path = Uri.parse(fileUri).path
                                if (path != null) {
                                    downloadCb.onSuccess(context, path)
                                } else {
                                    val msg = "download success but file path is empty $fileUri"
                                    downloadCb.onFailure(context, msg)
                                }
                            } else {
                                // 下载失败，处理失败逻辑
                                val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))

                                // Every status other than successful ends here; COLUMN_REASON is
                                // the HTTP status for HTTP errors and a DownloadManager ERROR_
                                // constant for other failures.
                                val msg = "download http error code $reason"

                                downloadCb.onFailure(context, msg)
                            }
                        }
                        cursor.close()
                        registerContext.unregisterReceiver(this)
                    }
                }
            }
        }
        context.registerReceiver(br, filter)
    }

    override fun setCallback(cb: Downloader.DownloadCallback) {
        this@DefaultDownloaderImpl.downloadCb = cb
    }

    /**
     * Extracts the extension, such as apk for a URL ending in .apk, and maps it through the
     * platform table; an unknown or empty extension gives null.
     */
    fun getMimeType(url: String): String? {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
