/*
 * Supplies a fixed log line for an error during local resolving.
 */
package dns

object ResolvingErrorMessage : () -> Any? {
    override fun invoke() = "Local resolving error"
}
