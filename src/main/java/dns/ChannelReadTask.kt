/*
 * Suspends until the client's selector helper reports the socket channel ready for reading.
 */
package dns

import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel

suspend fun channelReadTask(client: Dns2Socks5Client, channel: SocketChannel) {
    client.selectorHelper.awaitOperation(channel, SelectionKey.OP_READ)
}
