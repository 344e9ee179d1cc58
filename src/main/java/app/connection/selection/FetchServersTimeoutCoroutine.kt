/*
 * Timeout side of a server fetch: after ConnectionUtil.suspendDelay returns for 10000 ms and both
 * flags, it records a timeout CancellationException unless an exception is already stored, then
 * yields null.
 */
package app.connection.selection

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

private suspend fun fetchServersTimeoutCoroutine(
    firstRunFinished: AtomicBoolean,
    canceled: AtomicBoolean,
    throwable: Ref.ObjectRef<Exception>
): Nothing? {
    ConnectionUtil.suspendDelay(10000, listOf(firstRunFinished, canceled))
    throwable.element = throwable.element ?: CancellationException("fetch servers exceed 10s")
    return null
}
