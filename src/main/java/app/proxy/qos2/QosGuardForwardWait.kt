package app.proxy.qos2

import java.nio.channels.SelectableChannel

object QosGuardForwardWait {

    suspend fun run(guard: QosGuard, channel: SelectableChannel) {
        // Suspends on the guard's selector for this channel, passing 1 (OP_READ) to awaitOperation.
        guard.selector.awaitOperation(channel, 1)
    }

}
