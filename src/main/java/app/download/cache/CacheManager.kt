/*
 * Keeps one shared map from string keys to cache tasks, backed by an "xdownload" folder and a
 * download database. initialize must run first: it checks the limits, closes a condition variable,
 * then scans files and database rows on a background coroutine and reopens the condition when the
 * scan ends. getOrCreateTask and removeTask block until then. Every task reports span changes to
 * one size tracker, which evicts the tasks with the oldest timestamps once the running total
 * passes the limit. All map access synchronizes on the map itself.
 */
package app.download.cache

import android.os.ConditionVariable
import app.common.context.core.AppContext
import app.common.util.file.FileUtils
import app.download.task.DownloadLog
import com.flatfish.download.db.DownloadDatabase
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("MemberVisibilityCanBePrivate")
object CacheManager {
    private var config: CacheConfig? = null
    private var database: DownloadDatabase? = null
    /**
     * Starts open, so block() returns at once; initialize closes it until the startup scan
     * finishes.
     */
    private val initCondition = ConditionVariable(true)
    private val keyToCacheTask = HashMap<String, CacheTask>()
    private val sizeTracker = SizeTracker()

    fun initialize(config: CacheConfig) {
        check(this.config == null) { "CacheManage cannot be initialized repeatedly!" }

        check(config.maxCacheSize > 0) { "CacheConfig maxCacheSize must > 0" }
        check(config.taskMaxCacheSize > 0) { "CacheConfig taskMaxCacheSize must > 0" }
        // The total limit must be strictly larger than the per-task limit.
        check(config.maxCacheSize > config.taskMaxCacheSize)

        if(config.cacheDir.exists()) {
            check(config.cacheDir.isDirectory)
        }

        val cacheDir = File(config.cacheDir, "xdownload")
        if (!cacheDir.exists()) {
            FileUtils.ensureDir(cacheDir, AppContext.getContext())
        }
        // The stored config points at the xdownload subfolder, so tasks and the scan use that
        // folder rather than the caller's directory.
        this.config = CacheConfig(
            cacheDir,
            config.maxCacheSize,
            config.taskMaxCacheSize
        )
        initCondition.close()
        database = DownloadDatabase.create(config.databaseDir)
        GlobalScope.launch {
            scanSpans()
            initCondition.open()
        }
    }

    fun getOrCreateTask(key: String): CacheTask {
        check(config != null) { "Please config CacheManager first!!!" }

        // Waits for the startup scan, so a task returned here already holds the spans restored
        // from disk and the database.
        initCondition.block()
        synchronized(keyToCacheTask) {
            var cacheTask = keyToCacheTask[key]
            if (cacheTask == null) {
                cacheTask = CacheTask(
                    key,
                    config!!.cacheDir,
                    config!!.taskMaxCacheSize,
                    database!!
                )
                cacheTask.setListener(sizeTracker)
                keyToCacheTask[key] = cacheTask
            }
            return cacheTask
        }
    }

    private fun scanSpans() {
        check(config != null) { "Please config CacheManager first!!!" }
        // If the folder cannot be listed, the method returns here and the database rows are not
        // read.
        val files = config!!.cacheDir.listFiles() ?: return
        for (file in files) {
            // A file that does not parse as a span is deleted from the cache folder.
            CacheSpan.fromFile(file)?.let {
                SpanInitializer.invoke(it)
            } ?: FileUtils.removeFile(file, AppContext.getContext())

        }
        // A database row that cannot become a span is deleted from the table.
        database!!.cacheDlSpanDao().getAll()?.forEach { entity ->
            CacheSpan.fromEntity(entity)?.let {
                SpanInitializer.invoke(it)
            } ?: run {
                database!!.cacheDlSpanDao().delete(entity)
            }
        }
    }

    private object SpanInitializer : (CacheSpan) -> Unit {

        override fun invoke(p1: CacheSpan) {
            initializeSpan(p1)
        }

        private fun initializeSpan(span: CacheSpan) {
            // This repeats the get-or-create step of getOrCreateTask without waiting on
            // initCondition. It runs inside the scan while the condition is closed, so calling
            // getOrCreateTask here would block forever.
            val task = synchronized(keyToCacheTask) {
                var cacheTask = keyToCacheTask[span.key]
                if (cacheTask == null) {
                    cacheTask = CacheTask(
                        span.key,
                        config!!.cacheDir,
                        config!!.taskMaxCacheSize,
                        database!!
                    )
                    cacheTask.setListener(sizeTracker)
                    keyToCacheTask[span.key] = cacheTask
                }
                return@synchronized cacheTask
            }
            DownloadLog.log(
                "CacheManager->initialize cacheSpan key=${span.key}  type=${span.type}"
            )
            task.addSpan(span)
        }
    }

    /**
     * 缓存管理 根据时间清除缓存
     * @property totalSize 已占用空间
     */
    private class SizeTracker : SpanListener {
        private var totalSize = 0L
        override fun onSpanRemoved(cacheTask: CacheTask, span: CacheSpan) {
            // Spans that spanFilter rejects never change the running total.
            if (!spanFilter.accept(span)) {
                return
            }
            totalSize -= span.length
        }

        override fun onSpanAdded(cacheTask: CacheTask, span: CacheSpan) {
            if (!spanFilter.accept(span)) {
                return
            }
            totalSize += span.length
            evictIfOverLimit()
        }

        fun reset() {
            totalSize = 0L
        }

        /**
         * Example: with a limit of 100 and a total of 130, the oldest tasks are sized 20 and then
         * 40. After the first eviction the total is 110, which is not below 100. After the second
         * it is 70, so the loop stops. A total exactly at the limit triggers nothing.
         */
        private fun evictIfOverLimit() {
            if (totalSize <= config!!.maxCacheSize) {
                return
            }
            val sortList: List<CacheTask> = synchronized(keyToCacheTask) {
                keyToCacheTask.values.sortedWith(CacheTaskComparator)
            }
            for (task in sortList) {
                totalSize -= task.size
                evictTask(task.key)
                if (totalSize < config!!.maxCacheSize) {
                    return
                }
            }
        }

    }

    /**
     * 根据时间戳从小到大排序
     */
    private object CacheTaskComparator : Comparator<CacheTask> {
        override fun compare(cacheTask1: CacheTask, cacheTask2: CacheTask): Int {
            val diff = cacheTask1.timestamp - cacheTask2.timestamp
            // The result comes from the sign of the Long difference, so large timestamp gaps are
            // never narrowed to Int.
            return if (diff == 0L) 0 else if (diff < 0L) -1 else 1
        }

    }


    /**
     * 移除缓存构建任务
     * @param key String
     */
    fun removeTask(key: String) {
        check(config != null) { "Please config CacheManager first!!!" }
        initCondition.block()
        evictTask(key)
    }

    fun evictTask(key: String) {
        synchronized(keyToCacheTask) {
            // The removed task is released; an unknown key does nothing.
            keyToCacheTask.remove(key)?.release()
        }
    }

    fun release() {
        synchronized(keyToCacheTask) {
            keyToCacheTask.clear()
        }
        // Clearing config allows initialize to run again; the database and initCondition are left
        // as they are.
        config = null
        sizeTracker.reset()
    }

}
