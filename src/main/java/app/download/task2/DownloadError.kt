package app.download.task2

/**
 * Why a task ended in ERROR: a code (the HTTP status, or one of DownloadExceptionReporter's codes)
 * and a message.
 */
data class DownloadError(val code: Int, val message: String)
