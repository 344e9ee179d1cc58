package app.download.task2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.download.TaskConfig
import app.download.cache.CacheManager
import app.download.config.DownloadMetadataCache
import app.download.config.StatisticsReporter
import app.download.config.TaskKeyProvider
import app.download.config.UrlPrepareModel
import app.download.db.DbDownloadInfo
import app.download.http.HttpClientProvider
import app.download.task.DownloadLog
import app.download.task.DownloadManager
import app.download.task.DownloadTask
import app.download.task.TaskInfoChangeListener
import com.flatfish.download.db.DownloadDatabase
import com.flatfish.download.model.NetworkMonitor
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import app.download.config.DownloadConfig as RuntimeConfig

/**
 * The download engine's front: configure wires the engine up and restores the stored tasks,
 * launchTask adds one, and at most maxDownloadTask tasks run at a time, the others wait in PENDING
 * in the order they came. Every task change is published through getActiveTasks().
 */
object DownloadEngine {
    /** States that hold one of the maxDownloadTask slots. */
    private val RUNNING = setOf("START", "RETRY")

    private val tasks = ConcurrentHashMap<String, DownloadTask>()
    private val order = ArrayList<String>()

    /** Tasks this manager started that have not yet reported leaving START or RETRY. */
    private val started = HashSet<String>()

    /** Scheduling runs on this one thread, so the slot count needs no lock. */
    private val scheduler = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val activeTasks = MutableLiveData<List<TaskInfo>>(emptyList())
    private val gson = Gson()
    private val factory: TaskFactory = TaskFactoryImpl()

    private var maxDownloadTask = 2
    private var database: DownloadDatabase? = null
    private var taskConfig: TaskConfig? = null

    private val taskListener = object : TaskInfoChangeListener {
        override fun onTaskInfoChanged(taskInfo: TaskInfo) {
            DownloadManager.scope.launch(scheduler) {
                if (taskInfo.state !in RUNNING) {
                    started.remove(taskInfo.taskKey)
                }
                // A task that moved itself into or out of a running state frees or takes a slot.
                schedule()
            }
        }
    }

    /**
     * Sets the engine up from config: the HTTP client, task keys, metadata and span caches, and
     * the runtime settings. Stored tasks come back in their saved states; those that were running
     * when the process ended wait again as PENDING.
     */
    fun configure(config: DownloadConfig) {
        HttpClientProvider.shared.init(config.interceptors)
        TaskKeyProvider.instance.setTaskKeyFactory(config.taskKeyFactory)
        DownloadMetadataCache.instance.init(config.databaseDir)
        CacheManager.initialize(config.cacheConfig)
        RuntimeConfig.customDataSourceProvider = config.customDataSourceProvider
        RuntimeConfig.filePostprocessor = config.downloadFilePostprocessor
        RuntimeConfig.downloadDir = config.downloadDir
        RuntimeConfig.reuseConnection = config.wifiOnly
        maxDownloadTask = config.maxDownloadTask
        val db = DownloadDatabase.create(config.databaseDir)
        database = db
        val taskConfig = TaskConfig(taskListener)
        this.taskConfig = taskConfig
        DownloadManager.scope.launch(scheduler) {
            for (info in db.downloadInfoDao().getAll()) {
                if (tasks.containsKey(info.taskKey)) continue
                if (info.state in RUNNING || info.state == "WAIT_NETWORK") {
                    info.state = "PENDING"
                }
                tasks[info.taskKey] = factory.createUrlTask(info, taskConfig, db)
                order.add(info.taskKey)
            }
            schedule()
        }
        NetworkMonitor.listen {
            DownloadManager.scope.launch(scheduler) { schedule() }
        }
    }

    /**
     * Stops every task where it stands, without changing its stored state, and undoes configure.
     */
    fun release() {
        for (task in tasks.values) {
            task.resume()
        }
        tasks.clear()
        DownloadManager.scope.launch(scheduler) {
            order.clear()
            started.clear()
        }
        activeTasks.postValue(emptyList())
        CacheManager.release()
        DownloadMetadataCache.instance.release()
        TaskKeyProvider.instance.clearTaskKeyFactory()
        HttpClientProvider.shared.release()
        database = null
        taskConfig = null
    }

    /**
     * Every task that has not finished, in the order they were added.
     */
    fun getActiveTasks(): LiveData<List<TaskInfo>> = activeTasks

    /**
     * Probes url on a worker thread and hands the result to callback on the main thread.
     */
    fun checkUrl(downloadUrl: DownloadUrl, callback: (CheckResult) -> Unit): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            val taskKey = TaskKeyProvider.instance.getTaskKey(downloadUrl)
            val start = System.currentTimeMillis()
            val result = withContext(Dispatchers.IO) {
                StatisticsReporter.instance.reportCheckUrlStart(taskKey, downloadUrl.url)
                val result = UrlPrepareModel.prepare(downloadUrl)
                StatisticsReporter.instance.reportCheckUrlEnd(
                    taskKey, downloadUrl.url, result.resultMsg, System.currentTimeMillis() - start,
                    if (result.contentType == "application/x-bittorrent") "bt" else "http"
                )
                result
            }
            callback(result)
        }
    }

    /**
     * Hands the task stored under taskKey, or null, to callback on the main thread.
     */
    fun queryTask(taskKey: String, callback: (TaskInfo?) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            callback(tasks[taskKey]?.getState())
        }
    }

    /**
     * Adds a task for param and queues it; a URL that already has a task gets that task back,
     * queued again if it had stopped.
     */
    fun launchTask(param: DownloadTaskParam): TaskInfo {
        val db = database ?: error("Please configure DownloadManager2 first!!!")
        val config = taskConfig ?: error("Please configure DownloadManager2 first!!!")
        val taskKey = TaskKeyProvider.instance.getTaskKey(param.downloadUrl)
        tasks[taskKey]?.let { existing ->
            if (existing.getState().state in setOf("PAUSE", "ERROR")) {
                existing.markPending()
            }
            return existing.getState()
        }
        val info = DbDownloadInfo(taskKey, param.downloadUrl, param.parentDir?.absolutePath ?: "", param.filename ?: "")
        info.downloadSource = param.source ?: ""
        info.referrer = param.referrer
        info.extInfo = param.extInfo?.let { gson.toJson(it) }
        info.multiThread = true
        info.threadCount = 3
        info.rangeAlignLength = 1024L * 1024
        val task = factory.createUrlTask(info, config, db)
        tasks[taskKey] = task
        DownloadManager.scope.launch(scheduler) {
            db.downloadInfoDao().insert(info)
            StatisticsReporter.instance.reportLaunch(taskKey, info.downloadUrl.url, "", info.referrer ?: "", "http", false)
            order.add(taskKey)
            schedule()
        }
        return task.getState()
    }

    /**
     * Stops the task under taskKey where it stands: PAUSE, its bytes and ranges kept, its slot
     * freed. launchTask queues it again, and it goes on from the bytes it has.
     */
    fun pauseTask(taskKey: String) {
        DownloadManager.scope.launch(scheduler) { tasks[taskKey]?.pause() }
    }

    /**
     * Deletes the task under taskKey: a running one stops, its rows and cache go, and its file
     * too when deleteFile; its slot is freed. callback hears whether there was such a task.
     */
    fun deleteTask(taskKey: String, deleteFile: Boolean, callback: (Boolean) -> Unit) {
        DownloadManager.scope.launch(scheduler) {
            val task = tasks.remove(taskKey)
            started.remove(taskKey)
            task?.delete(deleteFile)
            schedule()
            callback(task != null)
        }
    }

    fun setMaxDownloadTask(max: Int) {
        maxDownloadTask = max
        DownloadManager.scope.launch(scheduler) { schedule() }
    }

    /**
     * Off Wi-Fi, running tasks stop at their next read and wait for Wi-Fi; turning it off lets
     * them go on over any network.
     */
    fun setWifiOnly(wifiOnly: Boolean) {
        RuntimeConfig.reuseConnection = wifiOnly
        DownloadManager.scope.launch(scheduler) { schedule() }
    }

    /**
     * Runs on the scheduler thread: fills free slots with PENDING tasks (and WAIT_NETWORK ones
     * once the network allows), oldest first, sends the newest running tasks back to PENDING when
     * there are more than maxDownloadTask, and publishes the unfinished tasks.
     */
    private fun schedule() {
        order.retainAll { tasks.containsKey(it) }
        val infos = order.mapNotNull { tasks[it]?.getState() }
        val running = infos.filter { it.state in RUNNING || it.taskKey in started }.map { it.taskKey }
        if (running.size > maxDownloadTask) {
            for (key in running.drop(maxDownloadTask.coerceAtLeast(0))) {
                started.remove(key)
                tasks[key]?.markPending()
            }
        } else {
            var free = maxDownloadTask - running.size
            val networkOk = NetworkMonitor.isNetworkAvailable() && (!RuntimeConfig.reuseConnection || NetworkMonitor.isWifiConnected())
            for (info in infos) {
                if (free <= 0) break
                if (info.taskKey in started) continue
                if (info.state == "PENDING" || (info.state == "WAIT_NETWORK" && networkOk)) {
                    started.add(info.taskKey)
                    tasks[info.taskKey]?.start()
                    free--
                }
            }
        }
        activeTasks.postValue(infos.filter { it.state != "SUCCESS" })
        DownloadLog.log("DownloadManager2 schedule running=${running.size} max=$maxDownloadTask tasks=${infos.size}")
    }
}
