package app.download.core.metadata

/**
 * What the last open of a URL reported: the final URL, the total size (-1 when unknown), the
 * content type and the response headers. Stored in the metadata_info table under the task key.
 */
class DownloadMetadata @JvmOverloads constructor(
    val taskKey: String,
    var actualUrl: String? = null,
    var totalSize: Long = -1,
    var contentType: String? = null,
    var ext: HashMap<String, String>? = null
) {
    /**
     * MixCacheDataSource hands this on as the content type of what it serves.
     */
    val downloadPath: String?
        get() = contentType
}
