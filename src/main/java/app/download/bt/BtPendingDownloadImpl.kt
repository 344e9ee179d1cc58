/*
 * Wraps a BT download record so it can be driven like any other task, forwarding every call to
 * `delegate` once it is set and otherwise answering from the stored `DbDownloadInfo`. With no
 * delegate, `pause`, `markPending` and `start` only record a status string through `setStatus`,
 * while `resume` and `cancel` do nothing. `getTaskKey`, `getState` and `getFilePath` fall back to
 * the record's fields, and `getTaskUrl` falls back to a fixed string. `setStatus` does its work in
 * a coroutine on `DownloadManager.scope`, so callers return before the database save and the
 * listener call.
 */
package app.download.bt

import app.common.context.core.AppContext
import app.download.db.DbDownloadInfo
import app.download.task.DownloadManager
import app.download.task.DownloadTask
import app.download.task.TaskInfoChangeListener
import app.download.task2.TaskInfo
import app.common.util.file.FileUtils
import com.flatfish.download.db.DownloadDatabase
import kotlinx.coroutines.launch
import java.io.File

internal class BtPendingDownloadImpl(private val downloadInfo: DbDownloadInfo, taskInfoChangeListener: TaskInfoChangeListener, downloadDatabase: DownloadDatabase) :
    DownloadTask(taskInfoChangeListener, downloadDatabase) {
    @JvmField
    var delegate: DownloadTask? = null
    /**
     * Built once from `downloadInfo` and changed in place by `setStatus`, so every fallback
     * `getState` call returns this same object.
     */
    private val taskState: TaskInfo = TaskInfo.FACTORY.create(downloadInfo)

    /**
     * When a delegate exists its result is returned. Otherwise the resume data keyed by `infoHash`
     * is removed before the info row, and the file is deleted only when requested and present on
     * disk.
     */
    override suspend fun delete(deleteFile: Boolean) = delegate?.delete(deleteFile) ?: run {
        downloadDatabase.dbBtResumeDataDao().deleteByInfoHash(downloadInfo.infoHash)
        downloadDatabase.downloadInfoDao().delete(downloadInfo)

        if (deleteFile) {
            val file = File(downloadInfo.fileDir, downloadInfo.fileName)
            if (file.exists()) FileUtils.deleteFile(file, AppContext.getContext())
        }
        // Makes the fallback block yield `Unit` so both branches of the elvis have the same type.
        Unit
    }

    override fun cancel() {
        delegate?.cancel()
    }

    override fun getTaskKey(): String = delegate?.getTaskKey() ?: downloadInfo.taskKey

    override fun getState(): TaskInfo = delegate?.getState() ?: taskState

    override fun getTaskState(): TaskInfo = getState()

    /**
     * Without a delegate the URL is the literal "bt".
     */
    override fun getTaskUrl(): String = delegate?.getTaskUrl() ?: "bt"

    override fun getFilePath(): String = delegate?.getFilePath() ?: File(downloadInfo.fileDir, downloadInfo.fileName).path

    override fun resume() {
        delegate?.resume()
    }

    override fun pause() {
        // `pause` returns `Unit`, so the fallback runs only when `delegate` is null.
        delegate?.pause() ?: run { setStatus("PAUSE") }
    }

    override fun markPending() {
        delegate?.markPending() ?: run { setStatus("PENDING") }
    }

    override fun start() {
        delegate?.start() ?: run { setStatus("START") }
    }

    /**
     * Stores the new status in the download info and task state, then notifies the listener.
     */
    fun setStatus(status: String) {
        DownloadManager.scope.launch {
            // Only "START" and "SUCCESS" refresh `lastUpdateTime`. Every status clears the error
            // and zeroes the speed.
            if (status == "START" || status == "SUCCESS") downloadInfo.lastUpdateTime = System.currentTimeMillis()
            downloadInfo.error = null
            downloadInfo.speed = 0
            downloadInfo.state = status

            taskState.error = null
            taskState.state = status

            // Update database
            saveDownloadInfo(downloadInfo)
            // The listener gets the same `taskState` instance only after the save has been issued.
            taskInfoChangeListener.onTaskInfoChanged(taskState)
        }
    }
}
