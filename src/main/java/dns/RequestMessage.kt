/*
 * Builds log text for an incoming request, showing the numeric question type and the host.
 */
package dns

import org.xbill.DNS.Message

class RequestMessage(
    private val query: Message,
    private val host: String
) : () -> Any? {
    override fun invoke() =
        "Get a Local request DNS(type=${query.question.type},host=$host)"
}
