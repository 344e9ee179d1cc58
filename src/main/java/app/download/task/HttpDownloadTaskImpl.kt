/*
 * Runs one download of a main URL plus optional attachment URLs, going through either
 * HttpDataSource or a configured custom source. On a run, initDownloadInfo probes each URL once to
 * learn its length, file name and MIME type. initDownloadThreads then splits the main body into
 * byte ranges, stores them as thread rows, and adds one range per attachment. All threads download
 * in parallel async children, and after they succeed processDownloadFile moves the .tmp files to
 * their final names. The DbDownloadInfo row and the TaskInfo snapshot are kept in step by
 * setStatus and a one-second progress loop. Runs are single coroutine jobs serialized by a mutex,
 * and failures are sorted into waiting for network, a backed-off retry that calls start() again,
 * or an error.
 */
package app.download.task

import androidx.annotation.WorkerThread
import app.support.tools.security.digest.Md5Tool
import app.common.context.core.AppContext
import app.common.util.file.FileUtils
import app.download.cache.CacheManager
import app.download.config.DownloadConfig
import app.download.config.DownloadExceptionReporter
import app.download.config.DownloadMetadataCache
import app.download.config.SpeedCounter
import app.download.config.StatisticsReporter
import app.download.db.DbDownloadInfo
import app.download.db.DbTaskThread
import app.download.http.HttpDataSource
import app.download.task2.DownloadUrl
import app.download.task2.TaskInfo
import com.flatfish.download.db.DownloadDatabase
import com.flatfish.download.exception.DownloadHttpException
import com.flatfish.download.exception.DownloadWifiOnlyException
import com.flatfish.download.model.NetworkMonitor
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.pow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * One instance owns one DbDownloadInfo row. Fields of both downloadInfo and taskInfo are changed
 * in place, and downloadDatabase stores that row and its per-range thread rows.
 */
class HttpDownloadTaskImpl(
    private val downloadInfo: DbDownloadInfo,
    taskInfoChangeListener: TaskInfoChangeListener,
    downloadDatabase: DownloadDatabase
) : DownloadTask(taskInfoChangeListener, downloadDatabase) {

    /**
     * Decided once at construction. When true, the main URL is probed through the configured
     * provider, main threads get no CacheManager task, and reports are tagged "custom".
     */
    private val customSource = DownloadConfig.customDataSourceProvider?.canHandle(downloadInfo.downloadUrl) == true
    /**
     * Snapshot passed to the listener on every notifyTaskChanged. Its progress, speed, state,
     * error and file fields are copied in as they change.
     */
    private val taskInfo: TaskInfo = TaskInfo.FACTORY.create(downloadInfo)
    /**
     * Filled once by initDownloadThreads, either from stored rows or from a fresh split, and
     * reused by every later start(). Being empty is what lets initDownloadThreads run.
     */
    private val downloadThreads: ArrayList<DownloadThread> by lazy {
        ArrayList()
    }
    /**
     * Held for a whole run, so a run launched right after a pause waits until the earlier run's
     * finally block has joined its children.
     */
    private val mutex = Mutex()
    /**
     * Shared by every DownloadThread of the task; the progress loop reads its text once per
     * second.
     */
    private val speedCalculator = SpeedCounter()

    /**
     * Set while a run is launched and not yet cleared; start() does nothing while it is non-null.
     */
    private var downloadJob: Job? = null
    /**
     * The delayed restart scheduled by launchRetry, or null when none is pending.
     */
    private var retryJob: Job? = null
    /**
     * Number of consecutive retries in the current backoff sequence, used as the delay exponent in
     * launchRetry.
     */
    private var retryCount = 0

    /**
     * start() passes false so the delay keeps doubling across retry-triggered restarts. pause,
     * cancel, resume and delete pass true, so the next failure waits 2 seconds again.
     */
    private fun cancelRetry(resetRetryCount: Boolean) {
        retryJob?.cancel()
        retryJob = null
        if (resetRetryCount) {
            retryCount = 0
        }
    }

    /**
     * Sums the live counters of every thread, attachment threads included, so the figure covers
     * the whole task.
     */
    private fun getDownloadedBytes(): Long {
        var progress = 0L
        downloadThreads.forEach {
            progress += it.getDownloadedBytes()
        }
        return progress
    }

    /**
     * Fills in contentLength, resumable, file name and MIME type from one open of each URL, then
     * saves the row. It opens network connections and runs on the download coroutine.
     */
    private fun initDownloadInfo() {
        // 存在则跳过 (an unknown length stays -1: the type, set below, marks a task already set up)
        if (downloadInfo.contentLength != -1L || downloadInfo.mimeType != null) {
            // Returning early on a task that was already set up also keeps its file names fixed,
            // because the unique-name step below is not repeated.
            return
        }
        val taskKey = downloadInfo.taskKey
        val dataSource = if (customSource) {
            DownloadConfig.customDataSourceProvider?.run {
                createTask(taskKey, downloadInfo.downloadUrl, 0, -1L)
            } ?: error("customDataSourceProvider is null!!!")
        } else {
            HttpDataSource(
                taskKey,
                downloadInfo.downloadUrl.url,
                0,
                -1L, downloadInfo.downloadUrl.header
            )
        }
        // Only the open response is used here (length, content type, headers, actual URL, part
        // support), so the source is closed straight after without reading the body.
        val openInfo = dataSource.open()
        dataSource.close()
        var totalSize = openInfo.contentLength
        // Attachments are always probed over HttpDataSource, even for a custom source. Each length
        // is added to totalSize, so a 5,000,000-byte main file with a 200,000-byte attachment
        // gives a contentLength of 5,200,000.
        downloadInfo.downloadUrl.attachmentUrls?.let {
            for (i in it.indices) {
                val attachmentHttpDataSource =
                    HttpDataSource(taskKey, it[i].url, 0, -1L, downloadInfo.downloadUrl.header)
                val attachmentOpenInfo = attachmentHttpDataSource.open()
                attachmentHttpDataSource.close()
                // Caching the attachment's open info lets initDownloadThreads read its size
                // through getTotalSize when it creates the attachment's thread row.
                DownloadMetadataCache.instance.openMetadata(DownloadUrl(it[i].url), attachmentOpenInfo)
                totalSize += attachmentOpenInfo.contentLength
                val downloadHeader = attachmentOpenInfo.ext
                val contentDisposition =
                    if (downloadHeader != null) getHeaderValue(downloadHeader, "Content-Disposition") else null
                // The name is guessed from Content-Disposition, the URL and the content type; when
                // none yields one, the MD5 hex of the final URL is used.
                var filename =
                    DownloadFileUtils.guessFileName(attachmentOpenInfo.actualUrl, contentDisposition, attachmentOpenInfo.contentType)
                if (filename == null) {
                    filename = Md5Tool.getMd5String(attachmentOpenInfo.actualUrl.toByteArray())
                }
                // Stored on the attachment entry. initDownloadThreads and processDownloadFile
                // build the attachment's .tmp and final paths from it.
                it[i].filename = DownloadFileUtils.generateUniqueFileName(downloadInfo.fileDir, filename)
            }
        }
        downloadInfo.contentLength = totalSize
        // HTTP Start: get responseHeader in order to retrieve the fileName、fileType...

        // 优化附加文件的文件名  处理下载位置
        taskInfo.downloadUrl.attachmentUrls = downloadInfo.downloadUrl.attachmentUrls
        // Range support reported by the server; it is passed to every DownloadThread and gates the
        // aligned split.
        downloadInfo.resumable = openInfo.partSupport
        taskInfo.contentLength = totalSize

        // 当url无法获取文件名时，使用编码后的url作为文件名
        var filename = if (downloadInfo.fileName.isEmpty()) {
            (if (customSource) {
                // A custom source uses the provider's task key as the file name; a null key falls
                // through to the MD5 name.
                DownloadConfig.customDataSourceProvider?.buildTaskKey(downloadInfo.downloadUrl)
            } else {
                val header = openInfo.ext
                val contentDisposition = if (header != null) getHeaderValue(header, "Content-Disposition") else null
                DownloadFileUtils.guessFileName(openInfo.actualUrl, contentDisposition, openInfo.contentType)
            }) ?: Md5Tool.getMd5String(openInfo.actualUrl.toByteArray())
        } else {
            downloadInfo.fileName!!
        }
        filename = DownloadFileUtils.generateUniqueFileName(downloadInfo.fileDir, filename)
        downloadInfo.fileName = filename
        taskInfo.fileName = filename
        val mimeType = DownloadFileUtils.resolveMimeType(filename, openInfo.contentType)
        downloadInfo.mimeType = mimeType
        // Set after the name is fixed. A non-null MIME type, like a known length, makes later
        // calls return at the top.
        taskInfo.etag = mimeType

        // HTTP End
        saveDownloadInfo(downloadInfo)
        // The main URL's open info is cached before initDownloadThreads reads getTotalSize for it.
        // That value is the main file's length only, not the attachment-inclusive contentLength.
        DownloadMetadataCache.instance.openMetadata(downloadInfo.downloadUrl, openInfo)
        notifyTaskChanged()
        i("downloadInfoInit: $downloadInfo")
    }

    /**
     * Restores the thread list from stored rows when any exist. Otherwise it splits the main file
     * into ranges, adds one thread per named attachment, and inserts every row so a later run can
     * resume.
     */
    private fun initDownloadThreads() {
        // 存在则跳过
        if (downloadThreads.isNotEmpty()) {
            return
        }
        // Both values are needed to build the .tmp paths below.
        if (downloadInfo.fileName.isNullOrEmpty() || downloadInfo.fileDir.isEmpty()) {
            error("filename can't be empty!")
        }
        val taskKey = downloadInfo.taskKey
        // 缓存线程
        val cacheTask = if (customSource) {
            null
        } else {
            // Only main-file threads of a non-custom task receive this cache task; attachment
            // threads always get null.
            CacheManager.getOrCreateTask(taskKey)
        }
        // All main-file ranges write into this one .tmp file, which is renamed only after every
        // thread returns true.
        val file = File(downloadInfo.fileDir, downloadInfo.fileName + ".tmp")
        // 初始化或恢复下载线程
        downloadDatabase.taskThreadDao().getByTaskKey(taskKey)?.forEach { dbTaskThread ->
            val downloadUrl: DownloadUrl
            val isAttachment: Boolean
            // A stored row with a url belongs to an attachment, and one without belongs to the
            // main file. The same test picks the URL, whether the cache task is passed, and, with
            // the row's fileName, which .tmp file is used.
            if (dbTaskThread.url.isNotEmpty()) {
                downloadUrl = DownloadUrl(dbTaskThread.url)
                isAttachment = true
            } else {
                downloadUrl = downloadInfo.downloadUrl
                isAttachment = false
            }
            val threadFile: File = if (dbTaskThread.fileName.isNotEmpty()) {
                File(downloadInfo.fileDir, dbTaskThread.fileName + ".tmp")
            } else {
                file
            }
            val downloadThread = DownloadThread(
                downloadUrl,
                threadFile,
                dbTaskThread,
                if (isAttachment) null else cacheTask,
                speedCalculator,
                downloadInfo.resumable,
                downloadInfo.rangeAlignLength,
                downloadInfo.etag ?: "",
                downloadInfo.referrer ?: "",
                downloadDatabase,
                true
            )
            downloadThreads.add(downloadThread)
        }
        // Any restored row means setup already happened, so no new rows are created and the
        // threads continue from their stored state.
        if (downloadThreads.isNotEmpty()) {
            return
        }
        // 创建下载线程
        val contentLength = DownloadMetadataCache.instance.getTotalSize(downloadInfo.downloadUrl)
        // An unknown length of -1 cannot be split, so a single row of length -1 covers the whole
        // body; the same happens whenever multiThread is off.
        if (!downloadInfo.multiThread || contentLength == -1L) {
            // 单线程
            val dbTaskThread = DbTaskThread(taskKey, 0, contentLength)
            // Rows are inserted before any thread starts, so a later run takes the restore path
            // above instead of splitting again.
            downloadDatabase.taskThreadDao().insert(dbTaskThread)
            val downloadThread = DownloadThread(
                downloadInfo.downloadUrl,
                file,
                dbTaskThread,
                cacheTask,
                speedCalculator,
                downloadInfo.resumable,
                downloadInfo.rangeAlignLength,
                downloadInfo.etag ?: "",
                downloadInfo.referrer ?: "",
                downloadDatabase,
                true
            )
            downloadThreads.add(downloadThread)
            i("initDownloadThread taskKey=$taskKey,$dbTaskThread")
        } else {
            // 多线程
            val threadCount =
                if (contentLength > DownloadConfig.multiThreadMinLength) downloadInfo.threadCount else 1
            // Files not above multiThreadMinLength get one range. Aligned example: 10,000,000
            // bytes, 3 threads, align 1,048,576 gives 3,333,333.3 / 1,048,576 = 3.18, ceiled to 4,
            // so each range is 4,194,304 bytes. Even example: 10,000,000 / 3 + 1 = 3,333,334.
            val threadSize = if (threadCount == 1) contentLength else {
                if (threadCount > 1 && downloadInfo.resumable && downloadInfo.rangeAlignLength != -1L) { // 多线程，按 RangeAlignLength 对齐
                    ceil(contentLength.toDouble() / downloadInfo.threadCount / downloadInfo.rangeAlignLength).toLong() * downloadInfo.rangeAlignLength
                } else { // 无法按 RangeAlignLength 对齐时平均分配
                    contentLength / threadCount + 1
                }
            }
            var startPos: Long = 0
            var index = 0
            // Stops at threadCount ranges or at the end of the file, so an aligned split can
            // create fewer threads. For example, 2,000,000 bytes with 3 threads and align
            // 1,048,576 yields only ranges of 1,048,576 and 951,424.
            while (index < threadCount && startPos < contentLength) {
                // The last range takes what is left: 10,000,000 − 8,388,608 = 1,611,392 in the
                // aligned example, and 10,000,000 − 6,666,668 = 3,333,332 in the even one.
                val threadLength = if (startPos + threadSize > contentLength) contentLength - startPos else threadSize
                val dbTaskThread = DbTaskThread(taskKey, startPos, threadLength)
                i("initDownloadThread taskKey=$taskKey,$dbTaskThread")
                downloadDatabase.taskThreadDao().insert(dbTaskThread)
                val downloadThread = DownloadThread(
                    downloadInfo.downloadUrl,
                    file,
                    dbTaskThread,
                    cacheTask,
                    speedCalculator,
                    downloadInfo.resumable,
                    downloadInfo.rangeAlignLength,
                    downloadInfo.etag ?: "",
                    downloadInfo.referrer ?: "",
                    downloadDatabase,
                    true
                )
                downloadThreads.add(downloadThread)
                startPos += threadLength
                index++
            }
        }
        // Attachments are only added on first setup. Each one downloads from 0 to the size cached
        // by initDownloadInfo into its own .tmp file; an entry without a filename gets no thread.
        downloadInfo.downloadUrl.attachmentUrls?.forEach {
            val attachmentFilename = it.filename
            if (attachmentFilename != null) {
                val dbTaskThread = DbTaskThread(
                    taskKey,
                    0,
                    DownloadMetadataCache.instance.getTotalSize(DownloadUrl(it.url)),
                    url = it.url,
                    fileName = attachmentFilename
                )
                i("initDownloadThread taskKey=$taskKey,$dbTaskThread")
                downloadDatabase.taskThreadDao().insert(dbTaskThread)
                val attachmentFile = File(downloadInfo.fileDir, attachmentFilename + ".tmp")
                val downloadThread = DownloadThread(
                    DownloadUrl(it.url),
                    attachmentFile,
                    dbTaskThread,
                    null,
                    speedCalculator,
                    downloadInfo.resumable,
                    downloadInfo.rangeAlignLength,
                    downloadInfo.etag ?: "",
                    downloadInfo.referrer ?: "",
                    downloadDatabase,
                    true
                )
                downloadThreads.add(downloadThread)
            }
        }
    }

    /**
     * Reads thread rows from the database, hence the worker-thread mark. It sets progress without
     * notifying the listener.
     */
    @WorkerThread
    fun refreshDownloadedSize() {
        // A finished task reports its full contentLength. Otherwise the stored readyLength of
        // every row is summed, e.g. rows at 1,000 and 2,500 give 3,500.
        if (downloadInfo.state == "SUCCESS") {
            taskInfo.progress = downloadInfo.contentLength
        } else {
            var downloadedSize = 0L
            downloadDatabase.taskThreadDao().getByTaskKey(downloadInfo.taskKey)?.forEach {
                downloadedSize += it.readyLength
            }
            taskInfo.progress = downloadedSize
        }
    }

    /**
     * Schedules one delayed start() on the manager scope; the handler in start() calls this right
     * after saving RETRY.
     */
    private fun launchRetry() {
        retryJob = DownloadManager.scope.launch {
            // Post-increment, so the first retry waits 2,000 ms, then 4,000, 8,000, 16,000 and so
            // on. With a cap of 30,000, the fifth retry (2,000 × 16 = 32,000) waits 30,000.
            val curRetryCount = retryCount++
            var interval = (2000 * 2.0.pow(curRetryCount.toDouble())).toLong()
            if (interval > DownloadConfig.maxRetryTimeMillis) {
                interval = DownloadConfig.maxRetryTimeMillis
            }
            delay(interval)
            // A pause, cancel, resume or delete during the delay cancels this job, so the attempt
            // is neither counted nor started.
            if (isActive) {
                downloadInfo.retryCount++
                saveDownloadInfo(downloadInfo)
                StatisticsReporter.instance.reportTaskRetry(
                    downloadInfo.taskKey,
                    downloadInfo.downloadUrl.url,
                    getDownloadedBytes(),
                    downloadInfo.contentLength,
                    downloadInfo.retryCount,
                    downloadInfo.etag ?: "",
                    downloadInfo.referrer ?: "",
                    getTaskUrl()
                )
                // Cleared before start() so that start's cancelRetry(false) does not cancel this
                // coroutine. The failed run's finally block has already cleared downloadJob, so
                // start() launches a new run.
                retryJob = null
                // 触发立即开始流程，而不是判断状态后start.
                start()
            }
        }
    }

    private fun notifyTaskChanged() {
        taskInfoChangeListener.onTaskInfoChanged(taskInfo)
    }

    /**
     * Runs only after every thread returned true. It moves attachment and main .tmp files to their
     * final names, then lets an optional postprocessor replace the result.
     */
    private fun processDownloadFile() {
        downloadInfo.downloadUrl.attachmentUrls?.let { attachmentUrls ->
            for (attachmentUrl in attachmentUrls) {
                val attachmentFileName = attachmentUrl.filename
                if (!attachmentFileName.isNullOrEmpty()) {
                    val fromFile = File(downloadInfo.fileDir, attachmentFileName + ".tmp")
                    val toFile = File(downloadInfo.fileDir, attachmentFileName)
                    // A missing .tmp is skipped, so a file already renamed by an earlier pass is
                    // left as it is.
                    if (fromFile.exists()) {
                        FileUtils.renameFile(fromFile, AppContext.getContext(), toFile)
                        i("processDownloadFile attachment file {${fromFile.path}} rename to {${toFile.path}}, taskKey = ${downloadInfo.taskKey}")
                    }
                }
            }
        }
        // 可能有重命名操作，此处不应该跟上面合并
        val tmpFile = File(downloadInfo.fileDir, downloadInfo.fileName + ".tmp")
        val targetFile = File(downloadInfo.fileDir, downloadInfo.fileName)
        // An older file under the final name is removed first so the rename can take its place.
        if (tmpFile.exists() && targetFile.exists()) {
            FileUtils.deleteFile(targetFile, AppContext.getContext())
            i("processDownloadFile delete file {${targetFile.path}}, taskKey = ${downloadInfo.taskKey}")
        }
        if (tmpFile.exists()) {
            FileUtils.renameFile(tmpFile, AppContext.getContext(), targetFile)
            i("processDownloadFile file {${tmpFile.path}} rename to {${targetFile.path}}, taskKey = ${downloadInfo.taskKey}")
        }
        // When the postprocessor returns a different existing file, the renamed target is deleted
        // and fileDir and fileName are repointed. The SUCCESS save that follows then stores the
        // new location. A null, missing or same-file result changes nothing.
        DownloadConfig.filePostprocessor?.let {
            val processFile = it.postProcess(downloadInfo.taskKey, taskInfo, targetFile)
            i("processDownloadFile processFile {${processFile?.path}}, taskKey = ${downloadInfo.taskKey}")
            if (processFile != null && processFile.exists() && processFile != targetFile) {
                i("processDownloadFile update file from {${targetFile.path}} to {${processFile.path}}, taskKey = ${downloadInfo.taskKey}")
                if (targetFile.exists()) {
                    FileUtils.deleteFile(targetFile, AppContext.getContext())
                }
                downloadInfo.fileDir = processFile.parentFile?.absolutePath ?: ""
                downloadInfo.fileName = processFile.name
                taskInfo.fileDir = downloadInfo.fileDir
                taskInfo.fileName = downloadInfo.fileName
            }
        }
    }

    /**
     * Launched as a child of the run's scope, so it ends with the run when the run is cancelled;
     * start() also cancels it once all threads return.
     */
    private fun progressNotifyLooper(scope: CoroutineScope) = scope.launch(Dispatchers.IO) {
        startTiming()
        while (isActive) {
            delay(1000L)
            // 设置 uiEndTime
            updateElapsedTime(downloadInfo, false)
            // Progress is taken from live thread counters, not from the database rows.
            taskInfo.progress = getDownloadedBytes()
            val speedContent = speedCalculator.getSpeedText()
            taskInfo.speed = speedContent
            // A speed text not starting with "0" is taken to mean data is flowing again, so the
            // next failure starts its backoff at 2 seconds.
            if (retryCount > 0 && !speedContent.startsWith("0")) {
                // 网速恢复，重置重试次数
                retryCount = 0
            }
            notifyTaskChanged()
        }
    }

    /**
     * Every state change goes through here. It updates both records, sets or clears the error,
     * saves the row and then notifies, so the listener never sees a state that is not yet saved.
     */
    private fun setStatus(status: String, e: Throwable?) {
        when (status) {
            "START", "SUCCESS" -> {
                // Only START and SUCCESS stamp lastUpdateTime, and reportSuccess sends that stamp.
                downloadInfo.lastUpdateTime = System.currentTimeMillis()
                taskInfo.downloadedBytes = downloadInfo.downloadedBytes
            }
        }
        downloadInfo.state = status
        taskInfo.state = status
        // Only ERROR turns the throwable into a code and message and reports it. Every other
        // state, RETRY and WAIT_NETWORK included, clears the stored error even when an exception
        // is passed.
        if (status == "ERROR") {
            val downloadError = DownloadExceptionReporter.toDownloadError(e)
            downloadInfo.errorCode = downloadError.code
            downloadInfo.errorMessage = downloadError.message
            taskInfo.error = downloadError
            StatisticsReporter.instance.reportError(
                downloadInfo.taskKey,
                downloadInfo.downloadUrl.url,
                downloadError,
                downloadInfo.etag ?: "",
                downloadInfo.referrer ?: "",
                getTaskUrl(),
                downloadInfo.downloadSource
            )
        } else {
            downloadInfo.errorCode = 0
            downloadInfo.errorMessage = null
            taskInfo.error = null
        }
        saveDownloadInfo(downloadInfo)
        i("HttpDownloadTaskImpl setStatus = $status, taskKey = ${downloadInfo.taskKey}")
        notifyTaskChanged()
    }

    /**
     * cancelAndJoin waits until the run's finally block and children have finished before the rows
     * and files are removed.
     */
    override suspend fun delete(deleteFile: Boolean) {
        i("HttpDownloadTaskImpl delete, taskKey = ${downloadInfo.taskKey}")
        cancelRetry(true)
        downloadJob?.cancelAndJoin()
        downloadJob = null
        // cache
        CacheManager.removeTask(downloadInfo.taskKey)
        // db
        downloadDatabase.downloadInfoDao().delete(downloadInfo)
        downloadDatabase.taskThreadDao().deleteByTaskKey(downloadInfo.taskKey)
        // Only the main file and its .tmp are deleted; attachment files stay on disk.
        if (deleteFile) {
            val file = File(downloadInfo.fileDir, downloadInfo.fileName)
            if (file.exists()) {
                FileUtils.deleteFile(file, AppContext.getContext())
            }
            val tmpFile = File(downloadInfo.fileDir, downloadInfo.fileName + ".tmp")
            if (tmpFile.exists()) {
                FileUtils.deleteFile(tmpFile, AppContext.getContext())
            }
        }
        // The reported state is the last one set, since delete does not set a state itself.
        StatisticsReporter.instance.reportDelete(
            downloadInfo.taskKey,
            downloadInfo.downloadUrl.url,
            deleteFile,
            downloadInfo.state,
            downloadInfo.etag ?: "",
            downloadInfo.referrer ?: "",
            getTaskUrl()
        )
    }

    /**
     * Cancels the run and any pending retry without setting a state, so the stored state stays
     * whatever it was, e.g. START. Cancellation does not reach the exception handler.
     */
    @Synchronized
    override fun resume() {
        i("HttpDownloadTaskImpl forceInterrupt, taskKey = ${downloadInfo.taskKey}")
        cancelRetry(true)
        downloadJob?.cancel()
        downloadJob = null
    }

    /**
     * Tag passed to every statistics report.
     */
    override fun getTaskUrl(): String {
        return if (customSource) "custom" else "http"
    }

    /**
     * Final path. It exists only after processDownloadFile, and the postprocessor may have changed
     * it.
     */
    override fun getFilePath() = File(downloadInfo.fileDir, downloadInfo.fileName).path

    override fun getTaskState() = taskInfo

    @Synchronized
    override fun pause() {
        // Repeated pauses do nothing, so each pause is saved and reported once.
        if (downloadInfo.state == "PAUSE") {
            return
        }
        i("HttpDownloadTaskImpl pause, taskKey = ${downloadInfo.taskKey}")
        cancelRetry(true)
        downloadJob?.cancel()
        downloadJob = null
        // 设置状态
        setStatus("PAUSE", null)
        StatisticsReporter.instance.reportPause(
            downloadInfo.taskKey,
            downloadInfo.downloadUrl.url,
            downloadInfo.etag ?: "",
            downloadInfo.referrer ?: "",
            getTaskUrl()
        )
    }

    @Synchronized
    override fun cancel() {
        i("HttpDownloadTaskImpl pending, taskKey = ${downloadInfo.taskKey}")
        cancelRetry(true)
        downloadJob?.cancel()
        downloadJob = null
        // Unlike pause there is no early return, so every call saves PENDING and reports again.
        setStatus("PENDING", null)
        StatisticsReporter.instance.reportPending(
            downloadInfo.taskKey,
            downloadInfo.downloadUrl.url,
            downloadInfo.etag ?: "",
            downloadInfo.referrer ?: "",
            getTaskUrl()
        )
    }

    /**
     * Synchronized with pause, cancel and resume, so checking and setting downloadJob cannot
     * interleave with their cancel and clear.
     */
    @Synchronized
    override fun start() {
        // pause and cancel clear downloadJob immediately, so a start() right after them launches a
        // new run that waits on the mutex.
        if (downloadJob != null) {
            return
        }
        i("HttpDownloadTaskImpl start, taskKey = ${downloadInfo.taskKey}")
        // start时取消重试
        cancelRetry(false)
        // Invoked when the run ends with an exception other than cancellation, after its finally
        // block has cleared downloadJob.
        val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {

            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // The order of checks matters. An HTTP exception while offline becomes
                // WAIT_NETWORK even if it is retryable, and this branch schedules no retry.
                if (exception is DownloadWifiOnlyException || (exception is DownloadHttpException && !NetworkMonitor.isNetworkAvailable())) { // 任何可恢复异常
                    // 无网络时作为异常处理
                    setStatus("WAIT_NETWORK", exception)
                    StatisticsReporter.instance.reportWaitNet(
                        downloadInfo.taskKey,
                        downloadInfo.downloadUrl.url,
                        downloadInfo.etag ?: "",
                        NetworkMonitor.networkType(),
                        downloadInfo.referrer ?: "",
                        getTaskUrl()
                    )
                } else if (exception is DownloadHttpException && exception.isRetryable()) { // 可以重试的异常，转重试状态
                    // RETRY is saved first, then the delayed restart is scheduled.
                    setStatus("RETRY", exception)
                    launchRetry()
                } else { // 其余错误
                    e("HttpDownloadTaskImpl download error, taskKey = ${downloadInfo.taskKey}, $exception")
                    setStatus("ERROR", exception)
                    DownloadExceptionReporter.reportTaskError(downloadInfo.downloadUrl.url, downloadInfo.taskKey, exception)
                }
            }
        }
        // Launched on the manager scope, so the run outlives the caller. An exception from the
        // body or from any async thread ends the run and goes to the handler.
        downloadJob = DownloadManager.scope.launch(handler) {
            mutex.withLock {
                try {
                    // isActive is checked between steps, so a pause during setup stops before the
                    // next probe or thread start; a step already running still finishes.
                    if (isActive) {
                        StatisticsReporter.instance.reportStart(
                            downloadInfo.taskKey,
                            downloadInfo.downloadUrl.url,
                            downloadInfo.etag ?: "",
                            downloadInfo.referrer ?: "",
                            getTaskUrl()
                        )
                        setStatus("START", null)
                        if (isActive) {
                            initDownloadInfo()
                            if (isActive) {
                                initDownloadThreads()
                                if (isActive) {
                                    // Every thread, main ranges and attachments alike, runs as its
                                    // own async child and returns whether its part completed.
                                    val deferredResults = downloadThreads.map { thread ->
                                        async { thread.start() }
                                    }.toTypedArray()
                                    val progressJob = progressNotifyLooper(this)
                                    val downloadResults = awaitAll(*deferredResults)
                                    // Success requires every thread to return true.
                                    val resultsAllDownload = downloadResults.all { it }
                                    // No more bytes arrive once all threads return, so the loop is
                                    // stopped and the final figure is set directly below.
                                    progressJob.cancel()
                                    taskInfo.progress = getDownloadedBytes() // set a final progress
                                    if (resultsAllDownload) {
                                        // 设置 uiEndTime
                                        updateElapsedTime(downloadInfo, true)
                                        // 下载成功了，移除缓存(缓存无用了)
                                        CacheManager.removeTask(downloadInfo.taskKey)
                                        // Files are renamed before SUCCESS is saved, so the saved
                                        // row carries any location chosen by the postprocessor.
                                        processDownloadFile()
                                        setStatus("SUCCESS", null)
                                        StatisticsReporter.instance.reportSuccess(
                                            downloadInfo.taskKey,
                                            downloadInfo.downloadUrl.url,
                                            downloadInfo.contentLength,
                                            System.currentTimeMillis() - downloadInfo.createTime,
                                            downloadInfo.lastUpdateTime,
                                            downloadInfo.retryCount,
                                            downloadInfo.etag ?: "",
                                            downloadInfo.referrer ?: "",
                                            getTaskUrl(),
                                            downloadInfo.downloadSource
                                        )
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // 任务完成、任务暂停、任务异常 均会进入这里 视为下载流程结束。
                    // A paused run's threads finish their read before the lock passes on, so the
                    // next run does not drive the same threads at the same time.
                    val job = coroutineContext[Job]
                    withContext(NonCancellable) { job?.children?.forEach { it.join() } }
                    updateElapsedTime(downloadInfo, true)
                    // Clearing this lets a later start() launch again. It runs on success, failure
                    // and cancellation alike, and leaves alone the job of a start() made since a pause.
                    if (downloadJob === job) downloadJob = null
                }
            }
        }
    }
}
