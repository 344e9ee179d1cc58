/*
 * Queues an asynchronous connOverview log insert, tracks it in pendingJobs, then clears
 * connectionOverviewLogger.
 */
package app.analysis

import com.miderex.sdk.db.entity.LogEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal suspend fun AnalysisRepository.logConnectionOverview(detail: String) {
    if (!runOnIo("connOverview")) {
        return
    }

    val deferred = GlobalScope.async {
        getDatabase().logDao().insert(
            LogEntity("connOverview", detail)
        )
    }
    pendingJobs.add(deferred)

    // Cleared only once a job is queued; an early return leaves it set.
    connectionOverviewLogger = null
}
