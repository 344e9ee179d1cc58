/*
 * Lazily formats the all-servers status code into a log message.
 */
package app.connection.selection

class AllServersCodeLog(
    private val code: Int
) : () -> Any? {

    override fun invoke(): Any? =
        "get allAservers code=" + code
}
