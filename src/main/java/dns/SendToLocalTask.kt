/*
 * Sends the buffer to the client's socks5Server through forward, passing false.
 */
package dns

import java.nio.ByteBuffer

suspend fun sendToLocalTask(client: Dns2Socks5Client, buffer: ByteBuffer) =
    client.forward(buffer, client.socks5Server, false)
