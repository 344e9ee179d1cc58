package app.proxy.qos2

import dns.ChannelMonitor
import dns.PacketLabel
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Serves UDP packets at [listen]: each datagram goes to [handler], and the buffer it returns is
 * sent back to the datagram's sender. Buffers come from the "packet" pool. Runs until cancelled.
 */
class PacketDispatcher(
    private val monitor: ChannelMonitor,
    private val listen: SocketAddress,
    private val handler: suspend (ByteBuffer) -> ByteBuffer,
) {
    val tag: String = PacketDispatcher::class.java.simpleName

    private val pool = PacketLabel()

    suspend fun runServer() = coroutineScope {
        DatagramChannel.open().use { channel ->
            channel.configureBlocking(false)
            channel.socket().bind(listen)
            while (isActive) {
                monitor.awaitOperation(channel, SelectionKey.OP_READ)
                val packet = pool.acquire()
                val source = channel.receive(packet)
                if (source == null) {
                    pool.recycle(packet)
                    continue
                }
                packet.flip()
                launch {
                    try {
                        val reply = handler(packet)
                        while (channel.send(reply, source) == 0) {
                            monitor.awaitOperation(channel, SelectionKey.OP_WRITE)
                        }
                    } catch (e: Exception) {
                        logD { "$tag: packet from $source not answered: ${e.message}" }
                    } finally {
                        pool.recycle(packet)
                    }
                }
            }
        }
    }
}
