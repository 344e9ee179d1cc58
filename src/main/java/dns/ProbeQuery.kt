package dns

import dnscodec.wire.message.DnsMessage
import dnscodec.wire.message.DnsName
import dnscodec.wire.message.DnsRecord

/**
 * Builds a fresh query on every call, so callers never share bytes.
 */
object ProbeQuery : () -> ByteArray {
    override fun invoke() = DnsMessage.newQuery(
        DnsRecord.create(
            DnsName.parse("google.com."),
            1,
            1,
            120
        )
    ).toByteArray()
}
