/*
 * Base for a download task: subclasses supply the URL, file path, state snapshot and lifecycle
 * actions, and this class accumulates elapsed download time. startTiming must run first, or
 * updateElapsedTime does nothing; saved time reaches the database through saveDownloadInfo.
 */
package app.download.task

import android.os.SystemClock
import app.download.db.DbDownloadInfo
import app.download.task2.TaskInfo
import com.flatfish.download.db.DownloadDatabase
import kotlinx.coroutines.launch

abstract class DownloadTask(
    val taskInfoChangeListener: TaskInfoChangeListener,
    val downloadDatabase: DownloadDatabase
) {

    abstract fun getTaskUrl(): String
    private var lastUpdateTime = 0L
    abstract fun getFilePath(): String


    abstract fun getTaskState(): TaskInfo

    abstract fun start()
    abstract fun resume()
    abstract fun pause()
    abstract fun cancel()
    abstract suspend fun delete(deleteFile: Boolean)

    // The manager reaches every task through these three.
    open fun getTaskKey(): String = getTaskState().taskKey
    open fun getState(): TaskInfo = getTaskState()
    open fun markPending() = cancel()

    /**
     * Adds uptime since the last mark to elapsedTime and moves the mark forward, so no interval
     * counts twice; timing started at 10000 ms and a call at 16000 adds 6000.
     */
    fun updateElapsedTime(downloadInfoEntity: DbDownloadInfo, isPause: Boolean) {
        if (lastUpdateTime == 0L) return // 如果尚未开始计时，直接返回
        val currentTime = SystemClock.uptimeMillis()
        if (isPause || currentTime - lastUpdateTime > 5000) { // 每5秒更新一次数据库
            downloadInfoEntity.elapsedTime += currentTime - lastUpdateTime
            lastUpdateTime = currentTime
            saveDownloadInfo(downloadInfoEntity)
        }
    }

    fun startTiming() {
        lastUpdateTime = SystemClock.uptimeMillis()
    }

    /**
     * The update runs in a coroutine on DownloadManager.scope, so this returns before the row is
     * written.
     */
    fun saveDownloadInfo(
        downloadInfo: DbDownloadInfo
    ) {
        //更新数据库
        DownloadManager.scope.launch {
            downloadDatabase.downloadInfoDao().update(downloadInfo)
        }
    }
}
