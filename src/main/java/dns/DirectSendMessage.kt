/*
 * Supplies a fixed log line about sending direct IPs locally.
 */
package dns

object DirectSendMessage : () -> Any? {
    override fun invoke() = "send direct ips to local"
}
