/*
 * Downloads one byte range of a remote resource into a shared file, starting at the piece's start
 * offset plus the bytes already recorded for it. start() runs one attempt and, while that attempt
 * flagged a retryable HTTP error, waits with exponential backoff and runs another. Each attempt
 * opens either a custom or a mixed-cache data source, copies 16 KB buffers into the file at the
 * matching position and counts speed. It also persists the piece record at most every five seconds
 * plus once at the end, and reports filled spans to the cache listener. start() and run()
 * coordinate through downloadedBytes, retryCount and shouldRetry.
 */
package app.download.task

import app.common.context.core.AppContext
import app.common.io.file.RandomAccessWriter
import app.download.cache.CacheTask
import app.download.config.DownloadConfig
import app.download.config.DownloadExceptionReporter
import app.download.config.SpeedCounter
import app.download.config.StatisticsReporter
import app.download.config.TaskKeyProvider
import app.download.db.DbTaskThread
import app.download.http.CustomDataSourceWrapper
import app.download.http.DataReadCallback
import app.download.http.DataSource
import app.download.http.MixCacheDataSource
import app.download.task2.DownloadUrl
import com.flatfish.download.db.DownloadDatabase
import com.flatfish.download.exception.DownloadFileException
import com.flatfish.download.exception.DownloadHttpException
import com.flatfish.download.exception.DownloadThreadUnknownException
import com.flatfish.download.exception.DownloadWifiOnlyException
import com.flatfish.download.model.NetworkMonitor
import java.io.File
import java.io.IOException
import java.io.SyncFailedException
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Each DownloadThread downloads a piece of content into the target file,
 * resuming from its ready length and retrying on network errors.
 */
class DownloadThread(
        val downloadUrl: DownloadUrl,
        val file: File,
        private val dbTaskThread: DbTaskThread,
        private val listener: CacheTask?,
        private val progressListener: SpeedCounter?,
        private val isResumable: Boolean,
        private val contentLength: Long,
        private val downloadFrom: String,
        private val referrer: String,
        private val database: DownloadDatabase? = null,
        private val wifiOnly: Boolean = false
) {
    /**
     * Starts from the persisted readyLength so a restarted piece resumes; the value -1 marks a
     * finished piece of unknown length.
     */
    private var downloadedBytes: Long = dbTaskThread.readyLength
    private var retryCount: Int = 0

    /**
     * start() keeps looping while this is true; run() clears it on a clean finish or a fatal HTTP
     * error and sets it on a retryable one.
     */
    private var shouldRetry: Boolean = true
    /**
     * With the initial 0, the first non-forced persistProgress call always writes to the database.
     */
    private var lastSaveTime: Long = 0
    /**
     * Fixed per thread: it picks the data source run() builds and the "custom" or "http" tag in
     * retry statistics.
     */
    private val isCustom = DownloadConfig.customDataSourceProvider?.canHandle(downloadUrl) ?: false

    /**
     * Only bytes flagged as coming from the source are counted, so data served from cache does not
     * raise the measured speed.
     */
    private val progressCallback = object : DataReadCallback {
        override fun onRead(bytesRead: Int, fromSource: Boolean) {
            if (progressListener != null && fromSource) {
                progressListener.addBytes(bytesRead.toLong())
            }
        }
    }

    /**
     * Returns true without any network work when the piece is already complete; the final result
     * also counts an unknown-length piece marked -1 as complete.
     */
    suspend fun start(): Boolean {
        if (isComplete()) {
            return true
        }
        retryCount = 0
        run()
        while (shouldRetry) {
            /**
             * exception: retry time =（2^x）* 1000 , x= count
             *
             * 只在下载失败的时候进行重试
             */
            var sleepTime = 2.0.pow(retryCount.toDouble()).toLong() * 1000
            // Example: retryCount 3 gives 2^3 * 1000 = 8000 ms, capped at maxRetryTimeMillis.
            // run() resets retryCount to 0 once the source opens, so only failures before any read
            // grow the delay.
            if (sleepTime > DownloadConfig.maxRetryTimeMillis) {
                sleepTime = DownloadConfig.maxRetryTimeMillis
            }
            delay(sleepTime)
            DownloadLog.info("retry count = $retryCount")
            // This persisted counter is separate from retryCount and is never reset here, so it
            // totals every retry of the piece.
            dbTaskThread.retryCount++
            database?.taskThreadDao()?.update(dbTaskThread)
            StatisticsReporter.instance.reportPartialTaskRetry(dbTaskThread.taskId, downloadUrl.url, dbTaskThread.startOffset, dbTaskThread.totalLength, dbTaskThread.readyLength, dbTaskThread.retryCount, downloadFrom, referrer, if(isCustom) "custom" else "http")
            run()
        }
        return isComplete()
    }

    /**
     * Enforced only when wifiOnly and DownloadConfig.reuseConnection are both set; it is called
     * before opening and after every buffer, so losing Wi-Fi stops a running read.
     */
    private fun checkWifiOnly() {
        if(wifiOnly && DownloadConfig.reuseConnection && !NetworkMonitor.isWifiConnected()) {
            throw DownloadWifiOnlyException("Download interrupted！！！")
        }
    }

    /**
     * Always copies progress into dbTaskThread in memory, but writes to the database only when
     * forced or when more than 5000 ms have passed since the last write.
     */
    private fun persistProgress(force: Boolean) {
        val now = System.currentTimeMillis()
        dbTaskThread.readyLength = downloadedBytes
        dbTaskThread.lastSaveTime = now
        if(force || now - lastSaveTime > 5000) { //每5秒持久化进度
            lastSaveTime = now
            database?.taskThreadDao()?.update(dbTaskThread)
        }
    }

    private fun notifyListener() {
        if (listener == null) {
            return
        }

        // totalLength -1 means unknown length; otherwise, readyLength beyond totalLength breaks
        // the piece's invariant and throws.
        if(dbTaskThread.totalLength != -1L && dbTaskThread.readyLength > dbTaskThread.totalLength) {
            throw IllegalStateException("dbTaskThread readyLength error")
        }

        if (dbTaskThread.readyLength > 0) {
            listener.updateCache(file, dbTaskThread.startOffset, dbTaskThread.startOffset, dbTaskThread.readyLength)
        }
    }

    private fun isComplete(): Boolean {
        return downloadedBytes == dbTaskThread.totalLength
    }

    fun getDownloadedBytes(): Long {
        // Hides the -1 completion marker of unknown-length pieces from callers.
        return if (downloadedBytes == -1L) {
            0
        } else {
            downloadedBytes
        }
    }

    private suspend fun run() {
        withContext(Dispatchers.IO) {
            // An unknown-length piece cannot resume, so every attempt restarts it from byte zero.
            if(dbTaskThread.totalLength == -1L) {
                dbTaskThread.readyLength = 0
                downloadedBytes = 0
            }
            val position = dbTaskThread.startOffset + downloadedBytes
            // Example: startOffset 1000, totalLength 500 and 200 bytes done give position 1200 and
            // length 300.
            val length = if (dbTaskThread.totalLength == -1L) -1 else dbTaskThread.totalLength - downloadedBytes

            val dataSource: DataSource = if(isCustom) {
                val customSource = DownloadConfig.customDataSourceProvider!!.createTask(TaskKeyProvider.instance.getTaskKey(downloadUrl), downloadUrl, position, length)
                CustomDataSourceWrapper(customSource, progressCallback)
            } else {
                MixCacheDataSource(downloadUrl, position, length, false, isResumable, contentLength, false).apply {
                    listener = progressCallback
                }
            }

            var raf: RandomAccessWriter? = null
            try {
                checkWifiOnly()
                raf = RandomAccessWriter(context = AppContext.getContext(), file = file, mode = "rw")
                raf.seek(position)
                var write: Long = 0
                val cacheSpanLimit = DownloadConfig.cacheSpanMaxSize
                dataSource.open()
                val buffer = ByteArray(16 * 1024)
                var count = 0

                this@DownloadThread.retryCount = 0
                // If the coroutine is cancelled the loop ends without reading -1, so the
                // completion marker is not set, yet shouldRetry is still cleared.
                while (isActive && dataSource.read(buffer, 0, buffer.size).also { count = it } != -1) {
                    checkWifiOnly()
                    raf.write(buffer, 0, count)
                    downloadedBytes += count
                    write += count
                    persistProgress(false) //持久化进度
                    // Reports to the listener each time more than cacheSpanMaxSize bytes have been
                    // written since the last report.
                    if (write > cacheSpanLimit) {
                        notifyListener()
                        write = 0
                    }
                }
                // The end of an unknown-length stream: -1 marks the piece complete.
                if (count == -1 && dbTaskThread.totalLength == -1L) { // 破坏性处理，totalLength != -1 则必定不进来
                    dbTaskThread.readyLength = -1
                    downloadedBytes = -1
                }
                shouldRetry = false
            } catch (e: DownloadHttpException) {
                // Retries only when the network is available and the error is not fatal; otherwise
                // the exception leaves start() too.
                if (!NetworkMonitor.isNetworkAvailable() || e.isFatal) {
                    shouldRetry = false
                    throw e
                } else {
                    this@DownloadThread.retryCount++
                    shouldRetry = true
                    DownloadLog.error("catch exception in download thread, $e")
                    DownloadExceptionReporter.reportThreadError(downloadUrl.url, dbTaskThread.taskId, dbTaskThread.startOffset, dbTaskThread.totalLength, e)
                }
            } catch (e: IOException) {
                if (e is DownloadWifiOnlyException) { //快速响应 wifi Exception
                    throw e
                }

                val msg = e.message ?: "download thread error msg"
                // A full disk is reported as a file error, and any other I/O failure becomes an
                // unknown thread error; neither triggers a retry.
                if (msg.contains("No space left on device")) {
                    throw DownloadFileException(file, msg, e)
                }
                DownloadLog.error("downloadThread run write error, $e")
                throw DownloadThreadUnknownException(downloadUrl.url, file, msg, e)
            } finally {
                // Runs on success, retry and thrown errors alike, so written data is synced and
                // progress is force-saved and reported before the next attempt or the caller sees
                // the failure.
                try {
                    raf?.fileDescriptor?.sync()
                } catch (e: SyncFailedException) {
                }
                DownloadFileUtils.closeQuietly(raf)
                persistProgress(true) //持久化进度
                notifyListener()
                DownloadFileUtils.closeQuietly(dataSource)
            }
        }
    }
}
