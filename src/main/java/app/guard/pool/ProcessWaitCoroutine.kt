/*
 * Suspends until the entry's process exits, then sends its exit code through the channel, blocking
 * while waiting.
 */
package app.guard.pool

import com.miderex.core.guard.GuardedProcessPool
import kotlinx.coroutines.channels.Channel

suspend fun processWaitCoroutine(
        exitCodeChannel: Channel<Int>,
        processEntry: GuardedProcessPool.ProcessEntry
) {
    val code = processEntry.process!!.waitFor()
    exitCodeChannel.send(code)
}
