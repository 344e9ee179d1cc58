/*
 * Builds log text saying that the given host is unknown when invoked.
 */
package dns

class UnknownHostMessage(private val host: String) : () -> Any? {
    override fun invoke() = "Local resolving unknown host=$host"
}
