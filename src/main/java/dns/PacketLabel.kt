/*
 * Each invocation creates a new UdpBufferPool labelled "packet" with argument 20.
 */
package dns

object PacketLabel : () -> Any? {
    override fun invoke() = UdpBufferPool("packet", 20)
}
