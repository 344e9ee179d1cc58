/*
 * Supplies a fixed log line for a general local resolve error.
 */
package dns

object ResolveErrorMessage : () -> Any? {
    override fun invoke() = "Local resolve error"
}
