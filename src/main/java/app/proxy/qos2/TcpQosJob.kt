/*
 * Runs one staggered HTTP probe through the proxy. It waits for its slot, sends a generate_204 GET
 * via a SOCKS5 forward and checks the reply for 204. It then releases the endpoint or marks it
 * failed, closes the channel, and sleeps out the rest of the timeout counted from ts.
 */
package app.proxy.qos2

import app.net.util.NetUtils
import dns.Socks5Request
import java.nio.ByteBuffer
import java.nio.channels.SelectableChannel
import java.nio.channels.SocketChannel
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

private suspend fun tcpQosJob(
    timeout: Int,
    schedules: Int,
    idx: Int,
    iter: LocalProxyQosServer,
    ts: Long,
    authority: String,
) {
    // stagger the probes over the first half of the timeout
    val timePerSch = timeout.toFloat().div(schedules).div(2)
    // Example: timeout 1000 and schedules 5 give 100 ms per slot, so idx 3 waits 300 ms.
    val timeForThisIndex = (timePerSch * idx).toLong()
    delay(timeForThisIndex)

    val req =
        "GET /generate_204 HTTP/1.1\r\nHost: www.google.com\r\nUser-Agent: okhttp-${(2..9).random()}\r\nAccept: */*\r\ncache-control: no-cache\r\n\r\n"

    var fwdSckchan: SelectableChannel? = null
    try {
        // Release happens only after the 204 check passes; any exception, including from acquire,
        // leads to markFailed.
        iter.proxyEndpoint.acquire()

        // send a HTTP/1.1 request
        val buff: ByteBuffer = ByteBuffer.allocate(250)
        buff.clear()
        buff.put(req.toByteArray(Charsets.UTF_8))
        buff.flip()

        fwdSckchan = SocketChannel.open()

        val h1resp =
            withTimeout(timeout.toLong()) {
                val h1Req = Socks5Request(authority, 80)
                iter.forwardHttp(h1Req, buff, iter.localAddress, fwdSckchan)
            }

        val m: String =
            String(h1resp.array(), h1resp.position(), h1resp.limit() - h1resp.position(), Charsets.UTF_8)

        // service responds with 204 No Content if the connection is okay
        if (!m.contains("204", ignoreCase = false)) {
            throw IllegalStateException("not a valid http 204 response -> $m")
        }
        iter.proxyEndpoint.release()
        ForwardResultMessage(m)
    } catch (e: Exception) {
        iter.proxyEndpoint.markFailed()
        ForwardErrorMessage
    } finally {
        fwdSckchan?.let {
            NetUtils.closeChannel(it, LocalProxyQosServer::class.java.simpleName + "-forwardHttp-finally")
        }
    }

    val timeSinceLastSch = System.currentTimeMillis() - ts
    // Example: timeout 1000 with 700 ms elapsed waits 300 ms; overruns clamp to zero.
    val maxWait = max(timeout - timeSinceLastSch, 0L)
    delay(maxWait)
}
