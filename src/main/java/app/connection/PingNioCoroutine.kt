/*
 * Measures connect time for a non-blocking socket: waitNioConnect suspends on the ping scope for
 * OP_CONNECT until finishConnect reports the connection complete, then returns milliseconds
 * elapsed since the caller's start timestamp.
 */
package app.connection

import com.miderex.core.model.Proxy
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel

object PingNioCoroutine {
    class PingResultMessage(private val proxy: Proxy, private val start: Long) : () -> String {
        override fun invoke() =
            "nio test " + proxy.host() + " ping return in " + (System.currentTimeMillis() - start)
    }

    suspend fun TestPingRepository.waitNioConnect(
        socketChannel: SocketChannel,
        start: Long,
        proxy: Proxy,
    ): Long {
        println("Ping-error: socket start waiting for connecting")
        // finishConnect throws if the connect failed, so errors leave this loop as exceptions, not
        // as a returned time.
        while (!socketChannel.finishConnect()) {
            pingScope.awaitOperation(socketChannel, SelectionKey.OP_CONNECT)
        }
        println("Ping-error: socket ping in " + (System.currentTimeMillis() - start))
        PingResultMessage(proxy, start)
        return System.currentTimeMillis() - start
    }
}
