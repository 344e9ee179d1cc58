/*
 * Builds the address-and-port part of a SOCKS5 connect request for one host and port, then reads
 * the proxy's reply from a shared buffer. The constructor encodes the target once into request.
 * unwrap checks the method-selection and connect replies byte by byte through readByte and
 * readBytes, and works out the reply header length from the address type. It then reads through
 * readBytesUntilEnd until isResponseComplete finds a full HTTP response after that header. The
 * input callback fills the buffer and returns a negative value at end of stream; writer is called
 * between reads.
 */
package dns

import app.net.util.NetUtils
import java.io.EOFException
import java.io.IOException
import java.net.Inet4Address
import java.net.Inet6Address
import java.nio.ByteBuffer
import java.util.Locale
import kotlin.math.max

class Socks5Request(host: String, port: Int) {

    /**
     * Holds the ATYP byte, a length byte for domain names only, the address bytes and a two-byte
     * big-endian port.
     */
    val request: ByteArray

    companion object {
        /**
         * Returns the byte at an absolute index of the buffer once the position has passed that
         * index, so the buffer must be filled from position zero.
         */
        private suspend fun readByte(
            buffer: ByteBuffer,
            input: (ByteBuffer) -> Int,
            writer: suspend () -> Unit,
            index: Int
        ): Byte {
            readBytes(buffer, input, writer, index + 1)
            return buffer[index]
        }


        private suspend fun readBytes(
            buffer: ByteBuffer,
            input: (ByteBuffer) -> Int,
            writer: suspend () -> Unit,
            limit: Int
        ) {
            if (buffer.position() >= limit) return

            // input runs first in each pass and writer runs only while data is still short; a
            // negative input result ends the loop, so the check below reports EOF.
            while (input(buffer) >= 0 && buffer.position() < limit) {
                writer()
            }
            if (buffer.position() < limit) {
                throw EOFException("${buffer.position()} < $limit")
            }
        }

        /**
         * Judges whether count bytes from offset hold a whole HTTP response. A " 204 " status ends
         * the check at once; otherwise the header end must be present and the text after the first
         * blank line must reach Content-Length. For example, Content-Length: 5 with body "hel"
         * gives 3 < 5, so false.
         */
        fun isResponseComplete(offset: Int, count: Int, bytes: ByteArray): Boolean {

            var findHttpHeaderEnd = false
            var findHttp204Response = false
            var startSign = 0
            for (i in bytes) {
                val index = startSign++

                if (index < offset || index >= offset + count) {
                    continue
                }

                // Lookahead goes through getOrNull, so a match near the end of the array does not
                // throw.
                if (bytes.getOrNull(index) == '\r'.code.toByte()
                    && bytes.getOrNull(index+1) == '\n'.code.toByte()
                    && bytes.getOrNull(index + 2) == '\r'.code.toByte()
                    && bytes.getOrNull(index + 3) == '\n'.code.toByte()
                ) {
                    findHttpHeaderEnd = true
                    continue
                }

                if (bytes.getOrNull(index) == ' '.code.toByte()
                    && bytes.getOrNull(index+1) == '2'.code.toByte()
                    && bytes.getOrNull(index + 2) == '0'.code.toByte()
                    && bytes.getOrNull(index + 3) == '4'.code.toByte()
                ) {
                    findHttp204Response = bytes.getOrNull(index + 4) == ' '.code.toByte()
                    if(findHttp204Response) {
                        {"find the a no-content response->${String(bytes, offset, count)}"}
                        break
                    }
                }
            }

            if (findHttp204Response) {
                return true
            }
            if (!findHttpHeaderEnd) {
                return false
            }
            val text = String(bytes, offset, count)
            // A missing or unparsable Content-Length counts as zero.
            val contentLength = try {
                text.lowercase(Locale.ENGLISH)
                    .substringAfter("Content-Length: ".lowercase(Locale.ENGLISH)).substringBefore("\r\n").trim().toInt()
            } catch (ex: Exception) {
                0
            }
            // Body length is counted in decoded characters of the text after the first blank line.
            val result = text.substringAfter("\r\n\r\n").length >= contentLength
            return if (contentLength > 0) result else true
        }

        private suspend fun readBytesUntilEnd(
            buffer: ByteBuffer,
            writer: suspend () -> Unit,
            input: (ByteBuffer) -> Int,
            limit: Int
        ) {
            while (true) {
                // Counts the bytes received past the SOCKS header; the check runs before each
                // read, so an already complete response returns without reading.
                val index = buffer.position() - limit
                if (isResponseComplete(limit, index, buffer.array())) {
                    return
                }
                writer()
                if (input(buffer) < 0) {
                    throw EOFException("Stream ended at ${buffer.position()} before the response was complete")
                }
            }
        }

    }

    init {
        val ip = app.net.util.NetUtils.parseIpAddress(host)
        val address = ip?.address ?: run {
            val addressLength = host.toByteArray(Charsets.UTF_8).size
            // The domain length must fit in the single length byte written below.
            if (addressLength >= 256) {
                throw IllegalStateException("Hostname too long")
            }
            host.toByteArray(Charsets.UTF_8)
        }
        val addressType = when (ip) {
            null -> 0x03 /* Domain name. */
            is Inet4Address -> 0x01 /* IPv4 address. */
            is Inet6Address -> 0x04 /* IPv6 address. */
            else -> {
                throw IllegalStateException("Unsupported address type $ip")
            }
        }
        // One ATYP byte plus two port bytes, plus a length byte for domains; "example.com" gives 3
        // + 1 + 11 = 15 bytes.
        val buffer = ByteBuffer.allocate(3 + (if (ip == null) 1 else 0) + address.size)
        buffer.put(addressType.toByte())
        if (ip == null) {
            buffer.put(address.size.toByte())
        }
        buffer.put(address)
        // ByteBuffer writes big-endian; ports above 32767 become negative shorts but keep the same
        // two bytes.
        buffer.putShort(port.toShort())
        request = buffer.array()
        val maxRequestSize = 22

        max(maxRequestSize, request.size + 3)
    }

    suspend fun unwrap(
        buffer: ByteBuffer,
        input: (ByteBuffer) -> Int,
        writer: suspend () -> Unit
    ) {

        // See RFC 1928: https://tools.ietf.org/html/rfc1928.

        // VER
        val socksVersion: Int = readByte(buffer, input, writer, 0).toInt()
        if (socksVersion != 5) {
            throw IOException("Unsupported SOCKS version " + buffer[0])
        }

        // METHOD
        val authenticationType: Int = readByte(buffer, input, writer, 1).toInt()
        if (authenticationType != 0) {
            throw IOException("Unsupported authentication " + buffer[1])
        }


        // VER
        val version: Int = readByte(buffer, input, writer, 2).toInt()
        if (version != 5) {
            throw IOException("Unsupported SOCKS version " + buffer[2])
        }

        // REP
        val reply: Int = readByte(buffer, input, writer, 3).toInt()
        if (reply != 0) {
            throw IOException("SOCKS5 server returned error " + buffer[3])
        }

        // RSV

        // ATYP ADDRESS TYPE
        val addressType = readByte(buffer, input, writer, 5).toInt()

        // Counts the bytes taken by the bound address; for a domain this is the length byte plus
        // the name.
        val ipLength = when (addressType) {
            0x01 -> 4
            0x03 -> 1 + readByte(buffer, input, writer, 6)
            0x04 -> 16
            else -> throw IOException("Unsupported address type " + addressType)
        }
        // Adds two method-reply bytes, four bytes for VER, REP, RSV and ATYP, the address and a
        // two-byte port: IPv4 gives 8 + 4 = 12.
        val headerLength = 8 + ipLength
        readBytesUntilEnd(buffer, writer, input, headerLength)
        // DST.ADDR DST.PORT

        buffer.limit(buffer.position())
        // Leaves the buffer at the bytes after the SOCKS reply, limited to what was received, so
        // the caller reads the HTTP response next.
        buffer.position(headerLength)
    }
}
