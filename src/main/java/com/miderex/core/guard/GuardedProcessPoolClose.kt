/*
 * Shuts the pool down by starting one job per entry, in ascending key order, that cancels and
 * joins that entry's process job. Once all have finished, the list is cleared and the dispatcher
 * closed.
 */
package com.miderex.core.guard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin

internal suspend fun GuardedProcessPool.close(scope: CoroutineScope) {
        val ps = processList.entries.sortedBy { it.key }
            .map { p ->
                log { "start to close ${p.value?.name}" }
                // NonCancellable keeps each close running even if the caller's scope is cancelled.
                scope.async(dispatcher + NonCancellable) {
                    p.value?.job?.cancelAndJoin()
                    log { "end to close ${p.value?.name}" }
                }
            }
        ps.awaitAll()
        // Cleared only after every close has finished; the pool's thread is then released.
        processList.clear()
        dispatcher.close()
        log { "GuardedProcessPool RETURN 5 / 5" }
}
