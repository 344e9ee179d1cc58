/*
 * Wraps a socket channel as a function that returns read's byte count, or -1 at end of stream.
 */
package dns

import java.nio.ByteBuffer
import java.nio.channels.SocketChannel

class ChannelReader(private val channel: SocketChannel) : (ByteBuffer) -> Int {
    override fun invoke(buffer: ByteBuffer) = channel.read(buffer)
}
