/*
 * Cancels the worker's session job and suspends until that job has finished, logging before and
 * after.
 */
package app.proxy.qos2

import kotlinx.coroutines.cancelAndJoin

@Suppress("BlockingMethodInNonBlockingContext")
internal class CloseCoroutine(private val worker: ProtectWorker) {
    suspend fun run() {
        logD { "start protect worker job.join() return thread=${Thread.currentThread().id}" }
        worker.sessionHolder?.cancelAndJoin()
        logD { "protect worker job.join() return" }
    }
}
