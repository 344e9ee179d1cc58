/*
 * Stores connection analytics as rows in a local log table and uploads them in the background. The
 * three logger getters hand out cached builders wired to private callbacks, and each callback
 * inserts a row under a fixed type when sampling for that type allows it. logSdkInitCount does the
 * same asynchronously and queues the pending insert. The loop started in init reads stored rows,
 * awaits queued inserts, posts each row with an encoded id and its age, deletes rows whose post
 * succeeded, and backs off exponentially while idle or offline. getInstance creates the single
 * instance, and creating it starts that loop.
 */
package app.analysis

import app.vpn.sdk.analysis.api.AnalysisApi
import analytics.event.connect.AnalysisHolder
import analytics.event.connect.AnalysisRecord
import analytics.event.connect.ConnectLogBuilder
import analytics.event.connect.ConnectStartBuilder
import app.stat.config.SdkContext
import app.stat.config.ServerConfig
import app.config2.NetworkRepository
import app.connection.ServiceLocator
import app.connection.ConfigStore
import com.google.gson.reflect.TypeToken
import com.miderex.sdk.Coder
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.db.AppDatabase
import com.miderex.sdk.db.entity.LogEntity
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.miderex.sdk.exposed.VpnManager

class AnalysisRepository(private val appState: NetworkRepository) {
    // Device sampling score, read and filled by ShouldLogJob; -1 until computed.
    @JvmField var lastRetryDelay: Float = -1f
    private var logConnOverviewBuilder: ConnectLogBuilder? = null
    private var logConnectBuilder: ConnectStartBuilder? = null
    private var logDisconnectBuilder: AnalysisRecord? = null
    private var isActive = true
    private var connCall:AnalysisHolder? = null
    private var retryIndex: Int = 0
    /**
     * Resolved on first use, which may be on the upload loop's IO thread or inside a logging
     * coroutine.
     */
    private val connApi: Lazy<AnalysisApi> = lazy {
        ServiceLocator.get(AnalysisApi::class.java)
    }
    private val db: Lazy<AppDatabase> = lazy {
        AppDatabase.Companion.getInstance(SdkContext.provider.getInstance().getContext())
    }
    /**
     * Back-off waits in seconds, indexed by retryIndex.
     */
    private val retrySchedule = arrayListOf(1, 2, 4, 8, 16, 32, 64, 128)
    /**
     * Holds pending sdkInitCount inserts; a concurrent queue because callers of logSdkInitCount
     * add to it while the upload loop polls it.
     */
    private val retryQueue = ConcurrentLinkedQueue<Deferred<Unit>>()

    /**
     * create connectStartLogBuilder and return it
     */
    fun getConnectLogger(): ConnectStartBuilder {
        // A cached builder is reused until its enabled flag turns false; the next call then builds
        // a fresh one bound to logConnectStart.
        if (logConnectBuilder != null && !logConnectBuilder!!.enabled) {
            logConnectBuilder = null
        }
        if(logConnectBuilder == null) {
            logConnectBuilder = ConnectStartBuilder(::logConnectStart)

        }
        return logConnectBuilder!!
    }

    /**
     * create disconnectLogBuilder and return it
     */
    fun getDisconnectLogger(): AnalysisRecord {
        // Same reuse rule as getConnectLogger, keyed on isValid instead of enabled.
        if (logDisconnectBuilder != null && !logDisconnectBuilder!!.isValid) {
            logDisconnectBuilder = null
        }
        if (logDisconnectBuilder == null) {
            logDisconnectBuilder = AnalysisRecord(::logDisconnect)
        }
        return logDisconnectBuilder!!
    }

    /**
     * create logConnOverviewBuilder and return it
     */
    fun getConnectionOverviewLogger(): ConnectLogBuilder {
        // Same reuse rule as getConnectLogger; a fresh builder is bound to logConnectionOverview.
        if (logConnOverviewBuilder != null && !logConnOverviewBuilder!!.enabled) {
            logConnOverviewBuilder = null
        }
        if (logConnOverviewBuilder == null) {
            logConnOverviewBuilder =
                ConnectLogBuilder(::logConnectionOverview)
        }
        return logConnOverviewBuilder!!
    }

    /**
     * Runs in GlobalScope, so the caller does not wait; the row is only stored here and the upload
     * loop sends it later.
     */
    private fun logConnectStart(log: String) {
        GlobalScope.launch {
            if (shouldLog("connectStart")) db.value.logDao().insert(LogEntity("connectStart", log))
        }
    }

    private fun logDisconnect(log: String) {
        GlobalScope.launch {
            if (shouldLog("disconnect")) db.value.logDao().insert(LogEntity("disconnect", log))
        }
    }

    private fun logConnectionOverview(log: String) {
        GlobalScope.launch {
            if (shouldLog("connOverview")) db.value.logDao().insert(LogEntity("connOverview", log))
        }
    }

    init {
        // The upload loop runs on the IO dispatcher for as long as isActive is true.
        GlobalScope.launch(Dispatchers.IO + NonCancellable) {
            while(isActive) {
                // Epoch milliseconds; recomputed per entry below, because each post is preceded by
                // a 3 s delay.
                var timeNow = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
                val logs: List<LogEntity>? = try {
                    db.value.logDao().getLogs(10)
                }catch (e: Throwable){
                    null
                }
                // back off while the logs cannot be read, there is nothing to send, the network is down or the VPN is stopping
                if (logs == null || (logs.isEmpty() && retryQueue.isEmpty()) || !appState.isConnected() || VpnRepository.getInstance().stopRequested.get()) {
                    // retryIndex rises by one on each idle pass, capped at the last index, so
                    // after a reset the waits are 2, 4, 8 up to 128 s, then 128 s on every further
                    // idle pass.
                    retryIndex = if (retryIndex >= retrySchedule.size - 1) retrySchedule.size - 1 else retryIndex + 1
                    val delaySec = retrySchedule[retryIndex] * 1000L
                    delay(delaySec)
                    continue
                }
                // A productive pass resets the back-off so the next idle pass waits only 2 s.
                retryIndex = 0
                // Awaits up to 10 queued init-count inserts; the batch was already read, so their
                // rows are picked up in a later round.
                repeat(10) {
                    retryQueue.poll()?.await()
                }
                logs ?:continue
                for (l in logs) {
                    timeNow = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
                    var nimeid = encodeNimeId(l.block)
                    var isSend = true
                    // Each post waits 3 s first, so a full batch of 10 waits 30 s.
                    delay(3000)
                    // timeDiff is the gap between now and the entry's time field, e.g. a row
                    // stamped 5000 ms before now sends 5000.
                    val res = connectionPostAsync(l.url, timeNow - l.time, nimeid)
                    if (!res) {
                        isSend = false
                    }
                    // A log is deleted only when its post succeeded. Otherwise it stays
                    // stored and is sent again in a later round.
                    if(isSend) {
                        try {
                            db.value.logDao().delete(l)
                        }catch (e: Throwable) {}
                    }
                }
            }
        }
    }

    suspend fun connectionPostAsync(url: String?, timeDiff: Long, nimeid: String): Boolean {
        return try {
            val job = connApi.value.upload(url,timeDiff, nimeid)
            job?.code() != null
        }catch (e: Exception) {
            (e is IllegalArgumentException) && e.message?.contains("@Url parameter is null")?:false
        }
    }

    /**
     * Whether a log of [type] is sampled in on this device; checked on the IO dispatcher.
     */
    private suspend fun shouldLog(type: String): Boolean = withContext(Dispatchers.IO) {
        ShouldLogJob(this@AnalysisRepository, type, null).invokeSuspend(Unit) as Boolean
    }

    /**
     * Fetches the log config (upload host and sampling) and keeps it; a failed fetch keeps the stored
     * one. The SDK init count is then logged under the config in force.
     */
    suspend fun fetchServerVersion() {
        try {
            connApi.value.fetchLogConfig(ServerConfig.logConfigUrl())?.let { ConfigStore.INSTANCE.saveLogConfig(it) }
        } catch (e: Exception) {
        }
        logSdkInitCount()
    }

    suspend fun logSdkInitCount() {
        // Sampling is checked before any work, so an unsampled device writes nothing.
        val execute = shouldLog("sdkInitCount")
        if (!execute) return
        // The row holds JSON like {"v": 123}, built from the SDK version code.
        val job = GlobalScope.async<Unit> {
            val logDao = db.value.logDao()
            val map = hashMapOf<String, Any>("v" to VpnManager.getVersionCode())
            val gson = ConfigStore.INSTANCE.gson
            val log = LogEntity("sdkInitCount", gson.toJson(map, object: TypeToken<HashMap<String,Any>>(){}.type))
            logDao.insert(log)
        }
        // Queuing the Deferred keeps the upload loop from backing off while this insert is
        // pending.
        retryQueue.add(job)
    }

    suspend fun encodeNimeId(block: String): String {
        val appCtx = SdkContext.provider.getInstance().getContext()
        // The replacements switch the output to the URL-safe Base64 alphabet without padding, e.g.
        // "a+b/c=" becomes "a-b_c".
        return Coder.encodeSync(appCtx, block, "nimeid", true)
            .replace("+", "-")
            .replace("/", "_")
            .replace("=", "")
    }

    companion object {
        @Volatile
        private var instance: AnalysisRepository? = null
        private val TAG = AnalysisRepository::class.java.simpleName

        /**
         * Double-checked locking on the class object with a volatile field, so only one instance
         * is built and only one upload loop is started.
         */
        fun getInstance(): AnalysisRepository {
            if (instance == null) {
                synchronized(AnalysisRepository::class.java) {
                    if (instance == null) {
                        instance = AnalysisRepository(NetworkRepository.getInstance())
                    }
                }
            }
            return instance!!
        }
    }


    fun getTracker(): AnalysisHolder {
        if (connCall == null) {
            // The holder's callback clears the cache, so the next getTracker call builds a new
            // holder; state.d is set only when a holder is created, not when the cached one is
            // returned.
            connCall = AnalysisHolder {
                connCall = null
            }
                .apply {
                    state.d = (if(VpnManager.isSelectionEmpty()) 0 else 1)
                }
        }
        return connCall!!
    }

}
