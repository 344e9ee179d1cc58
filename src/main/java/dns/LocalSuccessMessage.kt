/*
 * Builds log text reporting that the given host resolved successfully when invoked.
 */
package dns

class LocalSuccessMessage(private val host: String) : () -> Any? {
    override fun invoke() = "Local resolving $host success by 8.8.8.8"
}
