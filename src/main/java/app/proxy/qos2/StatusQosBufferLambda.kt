/*
 * Forwards a buffer through the local QoS server to the proxy host on port 800 and returns the
 * reply buffer.
 */
package app.proxy.qos2

import dns.Socks5Request
import java.nio.ByteBuffer
import java.nio.channels.SelectableChannel

private suspend fun statusQosBufferLambda(
        iter: LocalProxyQosServer,
        buffer: ByteBuffer,
        channel: SelectableChannel,
    ): ByteBuffer {
        // The !! throws if the proxy has no host.
        return iter.forwardHttp(Socks5Request(iter.proxy.host()!!, 800), buffer, iter.localAddress, channel)
    }
