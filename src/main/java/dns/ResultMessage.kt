/*
 * Builds log text for a local result, showing the question type and host.
 */
package dns

import java.net.InetAddress
import org.xbill.DNS.Message

class ResultMessage(
    private val query: Message,
    private val host: String,
    private val addresses: Array<InetAddress>
) : () -> Any? {
    override fun invoke() =
        "Local DNS(type=${query.question.type},host=$host) result=${addresses.toList().joinToString(" ") { it.hostAddress }}"
}
