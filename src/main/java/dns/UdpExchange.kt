/*
 * Sends one DNS query over UDP and waits for a single reply. The reply is returned as buffer,
 * offset and length. A fresh socket is stored in socketRef before any I/O, and this function never
 * closes it.
 */
package dns

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import kotlin.jvm.internal.Ref
import org.xbill.DNS.Message

suspend fun udpExchange(
    socketRef: Ref.ObjectRef<DatagramSocket?>,
    query: Message,
    client: Dns2Socks5Client
): Triple<ByteArray, Int, Int> {
    socketRef.element = DatagramSocket()
    val data = query.toWire()
    // Protected so the query is sent outside the VPN tunnel
    client.vpnService.protect(socketRef.element)
    socketRef.element?.send(DatagramPacket(data, 0, data.size, DnsUpstream.choose("8.8.8.8", 53).let { InetSocketAddress(it.hostString, it.port) }))
    // Replies longer than 512 bytes are truncated to fit this buffer.
    val bytes = ByteArray(512)
    val packet = DatagramPacket(bytes, 0, 512)
    socketRef.element?.receive(packet)
    return Triple(bytes, packet.offset, packet.length)
}
