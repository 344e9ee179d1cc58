package app.download.cache

import app.download.task.DownloadLog
import com.flatfish.download.db.DownloadDatabase
import java.io.File

/**
 * The cached ranges of one task. Span files live in dir; ranges inside the task's own download
 * file are kept in the database. The spans of the cache directory are trimmed, oldest first, to
 * taskMaxCacheSize.
 */
class CacheTask(
    val key: String,
    private val dir: File,
    private val taskMaxCacheSize: Long,
    private val database: DownloadDatabase
) {
    private val spans = ArrayList<CacheSpan>()
    private var listener: SpanListener? = null

    /** Bytes held in span files of the cache directory. */
    @Volatile
    var size = 0L
        private set

    /** Last time a span was added or read. */
    @Volatile
    var timestamp = System.currentTimeMillis()
        private set

    fun setListener(listener: SpanListener?) {
        this.listener = listener
    }

    fun addSpan(span: CacheSpan) {
        synchronized(spans) {
            spans.add(span)
            if (spanFilter.accept(span)) size += span.length
            timestamp = System.currentTimeMillis()
        }
        listener?.onSpanAdded(this, span)
        trim(span)
    }

    private fun trim(keep: CacheSpan) {
        while (size > taskMaxCacheSize) {
            val oldest = synchronized(spans) {
                spans.filter { it !== keep && spanFilter.accept(it) }.minByOrNull { it.timestamp }
            } ?: return
            removeSpan(oldest)
        }
    }

    fun getCacheFile(position: Long): File {
        if (!dir.exists()) dir.mkdirs()
        return File(dir, CacheSpan.fileName(key, position, System.currentTimeMillis()))
    }

    fun addCacheFile(file: File) {
        val span = CacheSpan.fromFile(file)
        if (span == null) {
            file.delete()
            return
        }
        addSpan(span)
    }

    /**
     * The span holding position, or the gap from position up to the next span (length -1 when no
     * span follows).
     */
    fun getSpan(position: Long): CacheSpan {
        synchronized(spans) {
            timestamp = System.currentTimeMillis()
            val covering = spans.filter { it.contains(position) }.maxByOrNull { it.positionInTask + it.length }
            if (covering != null) {
                covering.timestamp = timestamp
                return covering
            }
            val next = spans.filter { it.positionInTask > position }.minByOrNull { it.positionInTask }
            return CacheSpan(key, CacheSpan.TYPE_GAP, position, if (next == null) -1 else next.positionInTask - position)
        }
    }

    fun removeSpan(span: CacheSpan) {
        val removed = synchronized(spans) {
            spans.remove(span).also { if (it && spanFilter.accept(span)) size -= span.length }
        }
        if (!removed) return
        when (span.type) {
            CacheSpan.TYPE_FILE -> span.file?.delete()
            CacheSpan.TYPE_DOWNLOAD -> database.cacheDlSpanDao().delete(span.toEntity())
        }
        listener?.onSpanRemoved(this, span)
    }

    /**
     * True when a cached span now holds position, so a network read there can switch to it.
     */
    fun needsReopen(position: Long): Boolean = getSpan(position).type != CacheSpan.TYPE_GAP

    /**
     * Records that file holds length bytes of this task from taskPosition on, starting at
     * filePosition in the file. It replaces the range recorded before for the same start.
     */
    fun updateCache(file: File, filePosition: Long, taskPosition: Long, length: Long) {
        if (length <= 0) return
        val old = synchronized(spans) {
            spans.firstOrNull { it.type == CacheSpan.TYPE_DOWNLOAD && it.positionInTask == taskPosition && it.file == file }
                ?.also { spans.remove(it) }
        }
        if (old != null) listener?.onSpanRemoved(this, old)
        val span = CacheSpan(key, CacheSpan.TYPE_DOWNLOAD, taskPosition, length, file, filePosition)
        database.cacheDlSpanDao().insert(span.toEntity())
        addSpan(span)
    }

    /**
     * Drops every span: span files are deleted, database rows removed. The listener is not told;
     * the cache manager settles its own count.
     */
    fun release() {
        val all = synchronized(spans) {
            ArrayList(spans).also { spans.clear(); size = 0 }
        }
        for (span in all) {
            if (span.type == CacheSpan.TYPE_FILE) span.file?.delete()
        }
        database.cacheDlSpanDao().deleteByKey(key)
        DownloadLog.log("CacheTask release key=$key spans=${all.size}")
    }
}
