package app.download.task2

/**
 * A URL to download, with the caller's uuid (used as the task key when set), the request headers,
 * and the attachment URLs (such as a separate audio track) that belong to it.
 */
class DownloadUrl @JvmOverloads constructor(
    val url: String,
    val uuid: String? = null,
    val header: Map<String, String>? = null
) {
    var attachmentUrls: MutableList<AttachmentUrl>? = null
}
