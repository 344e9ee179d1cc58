package app.download.cache

import java.io.File

/**
 * Where the byte-range cache lives and how large it may grow: maxCacheSize over all tasks,
 * taskMaxCacheSize for one task. databaseDir is where the download database is kept.
 */
class CacheConfig @JvmOverloads constructor(
    val cacheDir: File,
    val maxCacheSize: Long,
    val taskMaxCacheSize: Long,
    val databaseDir: File? = null
)
