package app.proxy.qos2

import kotlinx.coroutines.cancelAndJoin

internal suspend fun LightweightProtectWorker.lightweightProtectWorkerClose() {
    ProtectWorkerJoinThreadLog.message
    // Suspends until the server job finishes. Does nothing when serverHolder is null.
    serverHolder?.cancelAndJoin()
    ProtectWorkerJoinLog.message
}

private object ProtectWorkerJoinThreadLog {
    val message: () -> Any = {
        "start lw protect worker job.join() return thread=${Thread.currentThread().id}"
    }
}
private object ProtectWorkerJoinLog { val message: () -> Any = { "lw protect worker job.join() return" } }
