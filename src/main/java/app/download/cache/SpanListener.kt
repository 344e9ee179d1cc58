package app.download.cache

/**
 * Hears the spans a cache task gains and loses.
 */
interface SpanListener {
    fun onSpanAdded(cacheTask: CacheTask, span: CacheSpan)
    fun onSpanRemoved(cacheTask: CacheTask, span: CacheSpan)
}
