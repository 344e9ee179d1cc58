package app.download.db

import app.download.task2.DownloadUrl

/**
 * One download task as stored in the download_info table, keyed by its task key. The state is one
 * of START, PAUSE, PENDING, RETRY, WAIT_NETWORK, ERROR and SUCCESS.
 */
class DbDownloadInfo(
    val taskKey: String,
    var downloadUrl: DownloadUrl,
    var fileDir: String,
    var fileName: String
) {
    var infoHash: String? = null
    var state: String = "PENDING"
    var lastUpdateTime: Long = 0
    var error: String? = null
    var speed: Long = 0
    var elapsedTime: Long = 0

    /** -1 until the first open has read the length. */
    var contentLength: Long = -1
    var resumable: Boolean = false
    var mimeType: String? = null
    var etag: String? = null
    var referrer: String? = null
    var rangeAlignLength: Long = -1
    var multiThread: Boolean = false
    var threadCount: Int = 1
    var retryCount: Int = 0
    var errorCode: Int = 0
    var errorMessage: String? = null
    var downloadedBytes: Long = 0
    var createTime: Long = System.currentTimeMillis()
    var downloadSource: String = ""

    /** The caller's extra object as JSON, read back by TaskInfo.getExtInfoObj. */
    var extInfo: String? = null

    override fun toString(): String {
        return "DbDownloadInfo(taskKey=$taskKey, url=${downloadUrl.url}, fileDir=$fileDir, fileName=$fileName, " +
                "state=$state, contentLength=$contentLength, resumable=$resumable, multiThread=$multiThread, " +
                "threadCount=$threadCount, mimeType=$mimeType)"
    }
}
