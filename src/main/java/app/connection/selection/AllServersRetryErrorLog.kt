/*
 * Lazily formats a repeated fetch failure's exception message and elapsed milliseconds for
 * logging.
 */
package app.connection.selection

class AllServersRetryErrorLog(
    private val e: Exception,
    private val startTime: Long
) : () -> Any? {

    override fun invoke(): Any? =
        "AllServers get error again e=" + e.message + " duration=" + (System.currentTimeMillis() - startTime)
}
