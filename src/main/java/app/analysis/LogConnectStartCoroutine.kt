/*
 * Queues an asynchronous insert of a connectStart log row holding detail in GlobalScope, skipping
 * it when runOnIo returns false.
 */
package app.analysis

import com.miderex.sdk.db.entity.LogEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal suspend fun AnalysisRepository.logConnectStart(detail: String) {
    if (!runOnIo("connectStart")) {
        return
    }

    val deferred = GlobalScope.async {
        {
            "map connect start is $detail"
        }
        getDatabase().logDao().insert(
            LogEntity("connectStart", detail)
        )
    }
    // The Deferred is stored in pendingJobs rather than awaited here.
    pendingJobs.add(deferred)
}
