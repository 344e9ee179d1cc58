package app.download.cache

import app.download.db.DbCacheSpan
import java.io.File

/**
 * A byte range of a task: TYPE_GAP when nothing holds it (length -1 runs to the end), TYPE_FILE
 * for a span file of its own in the cache directory, TYPE_DOWNLOAD for a range inside a file being
 * downloaded. positionInTask is where the range starts in the task, position where it starts in
 * file.
 */
class CacheSpan(
    val key: String,
    val type: Int,
    val positionInTask: Long,
    val length: Long,
    val file: File? = null,
    val position: Long = 0,
    var timestamp: Long = System.currentTimeMillis()
) {
    fun contains(pos: Long): Boolean = type != TYPE_GAP && pos >= positionInTask && pos < positionInTask + length

    fun toEntity() = DbCacheSpan(key, file?.absolutePath ?: "", position, positionInTask, length, timestamp)

    override fun toString(): String {
        return "CacheSpan(key=$key, type=$type, positionInTask=$positionInTask, length=$length, file=$file, position=$position)"
    }

    companion object {
        const val TYPE_GAP = 0
        const val TYPE_FILE = 1
        const val TYPE_DOWNLOAD = 2
        const val SUFFIX = ".xd"

        fun fileName(key: String, positionInTask: Long, timestamp: Long) = "$key.$positionInTask.$timestamp$SUFFIX"

        /**
         * Reads a span file's key, position and time from its name (see fileName); null for a
         * name of another shape or an empty file.
         */
        fun fromFile(file: File): CacheSpan? {
            val name = file.name
            if (!name.endsWith(SUFFIX)) return null
            val parts = name.removeSuffix(SUFFIX).split(".")
            if (parts.size < 3) return null
            val timestamp = parts[parts.size - 1].toLongOrNull() ?: return null
            val positionInTask = parts[parts.size - 2].toLongOrNull() ?: return null
            val key = parts.subList(0, parts.size - 2).joinToString(".")
            val length = file.length()
            if (key.isEmpty() || length <= 0) return null
            return CacheSpan(key, TYPE_FILE, positionInTask, length, file, 0, timestamp)
        }

        /**
         * Null when the file behind the row is gone or shorter than the range it claims.
         */
        fun fromEntity(entity: DbCacheSpan): CacheSpan? {
            val file = File(entity.filePath)
            if (!file.exists() || file.length() < entity.position + entity.length || entity.length <= 0) return null
            return CacheSpan(entity.key, TYPE_DOWNLOAD, entity.positionInTask, entity.length, file, entity.position, entity.timestamp)
        }
    }
}

fun interface SpanFilter {
    fun accept(span: CacheSpan): Boolean
}

/**
 * Only span files of the cache's own take cache space; ranges inside downloaded files do not.
 */
internal val spanFilter = SpanFilter { it.type == CacheSpan.TYPE_FILE }
