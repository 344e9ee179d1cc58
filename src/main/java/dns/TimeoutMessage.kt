/*
 * Supplies a fixed log line saying local resolving timed out and remote resolving is used.
 */
package dns

object TimeoutMessage : () -> Any? {
    override fun invoke() = "Local resolving timed out, falling back to remote resolving"
}
