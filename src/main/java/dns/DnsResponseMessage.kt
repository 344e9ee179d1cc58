package dns

import dnscodec.wire.message.DnsMessage

/**
 * Reads the question type only when invoked, not at construction.
 */
class DnsResponseMessage(private val dnsMessage: DnsMessage) : () -> Any? {
    override fun invoke() = "prepareDnsResponse a DNS local resolved=${dnsMessage.question().type()}"
}
