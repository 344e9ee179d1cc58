package dns

import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer

/**
 * A DNS server at [host]:[port], and the framing of DNS messages for it. Through a SOCKS5 server
 * that relays them there (RFC 1928), over TCP: greeting, CONNECT and the 2-byte length of DNS over
 * TCP ([frame], [read]); over UDP: the SOCKS5 UDP request header ([message], [unframe]). Sent
 * straight to a DNS server, the plain forms: [withLengthPrefix] and [readResponse] over TCP,
 * [buildQuery] and [handleReply] over UDP.
 */
class DnsEndpoint(host: String, port: Int) {
    // ATYP, address and port of the DNS server, as SOCKS5 writes them.
    private val destination = Socks5Request(host, port).request

    /**
     * The TCP bytes to send: VER 5, one method (no authentication), then CONNECT to the DNS
     * server, then the query's remaining bytes behind their 2-byte length.
     */
    fun frame(query: ByteBuffer): ByteBuffer = lengthPrefixed(socks5Connect(destination, 2 + query.remaining()), query)

    /** The query's remaining bytes behind their 2-byte length, as DNS over TCP sends them. */
    fun withLengthPrefix(query: ByteBuffer): ByteBuffer = lengthPrefixed(ByteBuffer.allocate(2 + query.remaining()), query)

    private fun lengthPrefixed(out: ByteBuffer, query: ByteBuffer): ByteBuffer {
        check(query.remaining() < 65536)
        return out.apply {
            putShort(query.remaining().toShort())
            put(query)
            flip()
        }
    }

    /**
     * Reads the method reply, the CONNECT reply and one length-prefixed DNS reply into [buffer],
     * calling [waiter] whenever [reader] has no more bytes for now. Leaves position at the DNS
     * reply and limit at its end.
     */
    suspend fun read(buffer: ByteBuffer, reader: (ByteBuffer) -> Int, waiter: suspend () -> Unit) =
        readReply(buffer, reader, waiter, true)

    /** As [read], for a reply straight from the DNS server: only its 2-byte length comes first. */
    suspend fun readResponse(buffer: ByteBuffer, reader: (ByteBuffer) -> Int, waiter: suspend () -> Unit) =
        readReply(buffer, reader, waiter, false)

    private suspend fun readReply(
        buffer: ByteBuffer,
        reader: (ByteBuffer) -> Int,
        waiter: suspend () -> Unit,
        socks5: Boolean,
    ) {
        suspend fun readTo(end: Int) {
            if (buffer.position() >= end) return
            while (reader(buffer) >= 0 && buffer.position() < end) {
                waiter()
            }
            if (buffer.position() < end) throw EOFException("${buffer.position()} < $end")
        }
        suspend fun byteAt(index: Int): Int {
            readTo(index + 1)
            return buffer.get(index).toInt() and 0xFF
        }
        var dataOffset = 0
        if (socks5) {
            if (byteAt(0) != 5) throw IOException("Unsupported SOCKS version ${buffer.get(0)}")
            if (byteAt(1) != 0) throw IOException("Unsupported authentication ${buffer.get(1)}")
            if (byteAt(2) != 5) throw IOException("Unsupported SOCKS version ${buffer.get(2)}")
            if (byteAt(3) != 0) throw IOException("SOCKS5 server returned error ${buffer.get(3)}")
            val addressLength = when (val type = byteAt(5)) {
                1 -> 4
                3 -> 1 + byteAt(6)
                4 -> 16
                else -> throw IOException("Unsupported address type $type")
            }
            // Method reply (2), VER REP RSV ATYP (4), the address and the port (2).
            dataOffset = 2 + 4 + addressLength + 2
        }
        readTo(dataOffset + 2)
        val length = ((buffer.get(dataOffset).toInt() and 0xFF) shl 8) or
                (buffer.get(dataOffset + 1).toInt() and 0xFF)
        val end = dataOffset + 2 + length
        if (end > buffer.capacity()) throw IOException("DNS reply of $length bytes does not fit")
        readTo(end)
        buffer.limit(end)
        buffer.position(dataOffset + 2)
    }

    /** The datagram to send: RSV RSV FRAG 0, the DNS server, then the query's remaining bytes. */
    fun message(query: ByteBuffer): ByteBuffer =
        ByteBuffer.allocate(3 + destination.size + query.remaining()).apply {
            put(0)
            put(0)
            put(0)
            put(destination)
            put(query)
            flip()
        }

    /** Moves the position of a received datagram past its SOCKS5 UDP header, to the DNS reply. */
    fun unframe(reply: ByteBuffer) {
        val start = reply.position()
        if (reply.get(start + 2).toInt() != 0) throw IOException("Fragmented UDP reply")
        val headerLength = 3 + when (val type = reply.get(start + 3).toInt()) {
            1 -> 1 + 4 + 2
            3 -> 1 + 1 + (reply.get(start + 4).toInt() and 0xFF) + 2
            4 -> 1 + 16 + 2
            else -> throw IOException("Unsupported address type $type")
        }
        reply.position(start + headerLength)
    }

    /** The datagram to send straight to the DNS server: the query's remaining bytes. */
    fun buildQuery(query: ByteBuffer): ByteBuffer = query

    /** A datagram straight from the DNS server is the DNS reply itself: its position stays. */
    fun handleReply(reply: ByteBuffer) {
    }
}

/**
 * VER 5 with one method (no authentication), then VER 5, CONNECT, RSV and [target] (ATYP, address,
 * port), in a buffer with room for [extra] more bytes.
 */
internal fun socks5Connect(target: ByteArray, extra: Int): ByteBuffer =
    ByteBuffer.allocate(3 + 3 + target.size + extra).apply {
        put(5)
        put(1)
        put(0)
        put(5)
        put(1)
        put(0)
        put(target)
    }
