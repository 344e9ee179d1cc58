/*
 * Lazily builds a log line with the milliseconds elapsed since startTime and the holder's current
 * error message.
 */
package app.connection.selection

import kotlin.jvm.internal.Ref

class AllServersErrorLog(
    private val startTime: Long,
    private val error: Ref.ObjectRef<Exception?>
) : () -> Any? {

    override fun invoke(): Any? =
        "duration=" + (System.currentTimeMillis() - startTime) + " error=" + error.element?.message
}
