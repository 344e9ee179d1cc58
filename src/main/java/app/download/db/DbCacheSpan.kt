package app.download.db

/**
 * A cached byte range that lives inside a downloaded file rather than in the cache directory, as
 * stored in the cache_span table.
 */
class DbCacheSpan(
    val key: String,
    val filePath: String,
    val position: Long,
    val positionInTask: Long,
    val length: Long,
    val timestamp: Long
)
