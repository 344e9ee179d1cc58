package dns

import dnscodec.wire.message.DnsMessage

class RequestMessage(
    private val query: DnsMessage,
    private val host: String
) : () -> Any? {
    /**
     * Query type and host are read only when the message is invoked.
     */
    override fun invoke() =
        "Get a Local request DNS(type=${query.question().type()},host=$host)"
}
