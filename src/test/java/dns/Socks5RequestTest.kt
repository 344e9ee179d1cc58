/*
 * Checks Socks5Request's byte handling: the request bytes it builds, unwrap consuming a SOCKS
 * reply ahead of the payload, and isResponseComplete measuring an HTTP response against its
 * Content-Length. @Config swaps in the plain Application, so none of the app's own start-up runs.
 */
package dns

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.IOException
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Socks5RequestTest {
    @Test
    fun requestCarriesTheAddressTypeAndBigEndianPort() {
        // Worked example: 3 is SOCKS5's domain-name address type, followed by the length 11, the
        // 11 name bytes, and port 65535 as 0xFF 0xFF. As signed bytes, each 0xFF reads -1.
        val name = Socks5Request("example.org", 65535).request
        assertEquals(3, name[0].toInt())
        assertEquals(11, name[1].toInt())
        assertEquals("example.org", String(name, 2, 11))
        assertEquals(-1, name[13].toInt())
        assertEquals(-1, name[14].toInt())
        try {
            // The name length takes one byte, so 256 characters exceed the largest length, 255.
            Socks5Request("a".repeat(256), 80)
            throw AssertionError("no error")
        } catch (e: IllegalStateException) {
            assertEquals("Hostname too long", e.message)
        }
    }

    private fun reply(rep: Int, tail: String): ByteBuffer {
        val head = byteArrayOf(5, 0, 5, rep.toByte(), 0, 1, 10, 0, 0, 1, 0, 53)
        val buffer = ByteBuffer.allocate(256)
        buffer.put(head).put(tail.toByteArray())
        return buffer
    }

    @Test
    fun unwrapLeavesTheBytesAfterTheSocksReply() = runBlocking {
        val body = "HTTP/1.1 204 No Content\r\n\r\n"
        val buffer = reply(0, body)
        Socks5Request("127.0.0.1", 80).unwrap(buffer, { -1 }, {})
        // unwrap leaves the position at 12, just past the reply, with exactly the body remaining.
        assertEquals(12, buffer.position())
        assertEquals(body, String(buffer.array(), buffer.position(), buffer.remaining()))
    }

    @Test
    fun unwrapRejectsAFailureReply() = runBlocking {
        try {
            // Status 5 is not success, so unwrap throws an IOException that names the status.
            Socks5Request("127.0.0.1", 80).unwrap(reply(5, ""), { -1 }, {})
            throw AssertionError("no error")
        } catch (e: IOException) {
            assertTrue(e.message!!.contains("returned error 5"))
        }
    }

    @Test
    fun responseIsCompleteOnceContentLengthIsMet() {
        // Content-Length 5 with only 2 body bytes is incomplete; the version with all 5 bytes is
        // complete.
        val partial = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nab".toByteArray()
        assertEquals(false, Socks5Request.isResponseComplete(0, partial.size, partial))
        val whole = "HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nabcde".toByteArray()
        assertEquals(true, Socks5Request.isResponseComplete(0, whole.size, whole))
    }

    @Test
    fun responseAfterTheSocksReplyIsCompleteOnceContentLengthIsMet() {
        // Twelve zero bytes stand ahead of the HTTP text. The offset of 12 and length of size - 12
        // make the check read only the response, whose 2-byte body meets Content-Length 2.
        val bytes = ByteArray(12) + "HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".toByteArray()
        assertEquals(true, Socks5Request.isResponseComplete(12, bytes.size - 12, bytes))
    }
}
