package app.proxy.qos2

import app.proxy.stats.recordFailure
import app.proxy.stats.recordStart
import app.proxy.stats.recordSuccess
import app.net.util.NetUtils
import app.tunnel.config.RuntimePaths
import dns.ChannelMonitor
import dns.ProxyEndpoint
import dns.Socks5Request
import java.net.SocketAddress
import kotlinx.coroutines.Dispatchers
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

object DnsForwarder {

    /** The host and HTTP port whose /status.json is asked for. */
    class DomainMatcher(private val host: String?, private val port: Int) {
        fun host() = host
        fun port() = port
    }

    @Volatile
    var enabledDomainMatcher = DomainMatcher(null, 80)

    // The status request goes through the tunnel's local SOCKS5 server.
    private val statusServerAddress: SocketAddress = RuntimePaths.localSocketAddress
    private val qosServer = LocalProxyQosServer(ChannelMonitor(Dispatchers.IO))
    private val proxyEndpoint = qosServer.proxyEndpoint
    private val httpProxyEndpoint = ProxyEndpoint(RuntimePaths.localSocketAddress.hostString, RuntimePaths.localSocketAddress.port)

    // Sends the request in buffer over ch through the SOCKS5 server to the enabled domain.
    private suspend fun requestStatus(ch: SocketChannel?, buffer: ByteBuffer): ByteBuffer =
        qosServer.forwardHttp(Socks5Request(enabledDomainMatcher.host()!!, enabledDomainMatcher.port()), buffer, statusServerAddress, ch!!)

    // Returns the reported status (1f or 0f), or null when no valid status could be read.
    private suspend fun statusFetchCoroutine(timeout: Int): Float? {
        val startAt = System.currentTimeMillis()
        // Throws before recordStart, so a missing host records neither start nor failure.
        val domain = enabledDomainMatcher.host()!!

        val sb = StringBuilder().apply {
            append("GET /status.json HTTP/1.1\r\n")
            append("Host: $domain\r\n")
            // Random.nextLong(10) yields a suffix from 0 to 9.
            append("User-Agent: okhttp-${Random.nextLong(10)}\r\n")
            append("Accept: */*\r\n")
            append("\r\n")
        }
        var resp: Float? = null
        var ch: SocketChannel? = null
        try {
            val buffer = ByteBuffer.allocate(1024)
            buffer.put(sb.toString().toByteArray())
            buffer.flip()
            httpProxyEndpoint.recordStart()
            ch = SocketChannel.open()
            withTimeout(timeout.toLong()) {
                requestStatus(ch, buffer)
            }.let { buffer ->
                val result = String(buffer.array(), buffer.position(), buffer.limit() - buffer.position())
                // Spaces are stripped so that "status": 1 also matches.
                val text = result.replace(" ", "")
                when {
                    // Status 1 is tested first, so a body containing both values counts as 1.
                    text.contains("\"status\":1") -> {
                        resp = 1f
                        httpProxyEndpoint.recordSuccess()
                    }
                    text.contains("\"status\":0") -> {
                        resp = 0f
                        httpProxyEndpoint.recordSuccess()
                    }
                    else -> throw IllegalStateException("not a valid status json -> $result")
                }
            }
        } catch (e: Exception) {
            // Any failure lands here, including a withTimeout expiry, an overflow of the 1024-byte
            // buffer, or a body with no status. Nothing is rethrown and resp stays null.
            httpProxyEndpoint.recordFailure()
        } finally {
            // Closed on every path; ch is null only if open() threw.
            ch?.let { NetUtils.closeChannel(it, "${DnsForwarder::class.java.simpleName}-forwardHttp-finally") }
        }

        // Wait out the rest of the timeout so each probe takes the same time.
        delay(max(timeout - (System.currentTimeMillis() - startAt), 0L))
        return resp
    }

    // Passes the emitted flag through unchanged.
    private val booleanSuspendLambda: suspend (Boolean) -> Boolean = { it }

    // Ignores the emitted value.
    private val unitSuspendLambda: suspend (Unit) -> Unit = {}

    private val proxyStateSupplier: () -> String = { "${proxyEndpoint.summary()},${httpProxyEndpoint.summary()}" }

    private fun connectChannelAction(ch: SocketChannel?) {
        // In non-blocking mode connect may return before the connection completes.
        ch?.configureBlocking(false)
        ch?.connect(statusServerAddress)
    }

    // Closes the previous channel, then hands out the new one before it starts connecting.
    private fun openAndConnectAction(old: SocketChannel?, update: (SocketChannel?) -> Unit) {
        old?.let { NetUtils.closeChannel(it, "${DnsForwarder::class.java.simpleName}-testQos-pre-connect1") }
        // A failed open hands null to update and skips the connect.
        val c = kotlin.runCatching { SocketChannel.open() }.getOrNull()
        update(c)
        c?.configureBlocking(false)
        c?.connect(statusServerAddress)
    }

    private val finishConnectErrorMessage: () -> String = { "finish connect error" }

    private val waitChannelErrorMessage: () -> String = { "exception throw by wait channel" }

    private val channelCreatedLog: (Boolean, Long) -> String = { b, s -> "${enabledDomainMatcher.host()}-${enabledDomainMatcher.port()}" +
            " process has${if (b) "" else " not"} been created in ${System.currentTimeMillis() - s}" }

}
