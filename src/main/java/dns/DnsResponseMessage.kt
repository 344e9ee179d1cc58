/*
 * Builds log text showing a DNS response's numeric question type when invoked.
 */
package dns

import org.xbill.DNS.Message

class DnsResponseMessage(private val dnsMessage: Message) : () -> Any? {
    override fun invoke() = "prepareDnsResponse a DNS local resolved=${dnsMessage.question.type}"
}
