/*
 * Fixed log message marking the start of loading the servers.
 */
package app.connection.selection

private object StartLoadingServersLog : () -> String {
    override fun invoke(): String {
        return "start loading servers"
    }
}
