package dns

/**
 * Each invocation creates a new BufferPool; callers never share one instance.
 */
object PacketLabel : () -> Any? {
    override fun invoke() = BufferPool("packet", 20)
}
