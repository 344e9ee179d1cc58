/*
 * Supplies a fixed log line for a failure to close the datagram socket.
 */
package dns

object SocketCloseErrorMessage : () -> Any? {
    override fun invoke() = "Local resolve datagram socket close error"
}
