/*
 * Builds log text saying that DNS over UDP or TCP succeeded.
 */
package dns

class ProtocolSuccessMessage(private val udp: Boolean) : () -> Any? {
    override fun invoke() = "dns by ${if (udp) "udp" else "tcp"} success"
}
