/*
 * Fixed log message for the start of fetching all servers.
 */
package app.connection.selection

private object AllServersStartLog : () -> String {
    override fun invoke(): String {
        return "AllServers get start"
    }
}
