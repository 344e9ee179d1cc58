package app.download.task2

import app.download.db.DbDownloadInfo
import com.google.gson.Gson

/**
 * What the UI sees of a task: its state, progress, speed text and file. A task keeps one TaskInfo
 * and updates it in place.
 */
class TaskInfo(
    val taskKey: String,
    var downloadUrl: DownloadUrl,
    var fileDir: String,
    var fileName: String
) {
    var state: String = "PENDING"
    var error: DownloadError? = null
    var contentLength: Long = -1
    var etag: String? = null
    var progress: Long = 0
    var speed: String = "0 B/s"
    var downloadedBytes: Long = 0
    var source: String = ""
    var createTime: Long = 0
    var extInfo: String? = null

    /**
     * The extra object given at launch, read back from its JSON as clazz; null when there is none
     * or it does not parse as clazz.
     */
    fun <T> getExtInfoObj(clazz: Class<T>): T? {
        val json = extInfo ?: return null
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    override fun toString(): String {
        return "TaskInfo(taskKey=$taskKey, url=${downloadUrl.url}, state=$state, fileDir=$fileDir, fileName=$fileName, " +
                "contentLength=$contentLength, progress=$progress, speed=$speed, error=$error)"
    }

    class Factory {
        fun create(info: DbDownloadInfo): TaskInfo {
            val taskInfo = TaskInfo(info.taskKey, info.downloadUrl, info.fileDir, info.fileName)
            taskInfo.state = info.state
            taskInfo.contentLength = info.contentLength
            taskInfo.etag = info.mimeType
            taskInfo.downloadedBytes = info.downloadedBytes
            taskInfo.progress = if (info.state == "SUCCESS") info.contentLength else info.downloadedBytes
            taskInfo.source = info.downloadSource
            taskInfo.createTime = info.createTime
            taskInfo.extInfo = info.extInfo
            if (info.errorCode != 0) {
                taskInfo.error = DownloadError(info.errorCode, info.errorMessage ?: "")
            }
            return taskInfo
        }
    }

    companion object {
        @JvmField
        val FACTORY = Factory()
    }
}
