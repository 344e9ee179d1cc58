package app.download.db

/**
 * One byte range of a task as stored in the task_thread table. taskId is the task key of the task
 * it belongs to; a non-empty url and fileName mark a range of an attachment file.
 */
class DbTaskThread @JvmOverloads constructor(
    val taskId: String,
    val startOffset: Long,
    val totalLength: Long,
    val url: String = "",
    val fileName: String = ""
) {
    /** Row id, assigned by the insert. */
    var id: Long = 0
    var readyLength: Long = 0
    var lastSaveTime: Long = 0
    var retryCount: Int = 0

    override fun toString(): String {
        return "DbTaskThread(id=$id, taskId=$taskId, startOffset=$startOffset, totalLength=$totalLength, " +
                "readyLength=$readyLength, url=$url, fileName=$fileName)"
    }
}
