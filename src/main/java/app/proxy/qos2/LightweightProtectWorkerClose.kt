package app.proxy.qos2

import android.net.LocalSocket
import android.net.LocalSocketAddress
import kotlinx.coroutines.cancelAndJoin

internal suspend fun LightweightProtectWorker.lightweightProtectWorkerClose() {
    ProtectWorkerJoinThreadLog.message
    // The loop blocks in accept and does not see cancellation, so the flag is cleared and an end
    // byte (0) wakes it; it then closes its sockets and returns.
    running.set(false)
    runCatching {
        LocalSocket().use {
            it.connect(LocalSocketAddress(unixSocketPath.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
            it.outputStream.write(0)
        }
    }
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
