package app.proxy.qos2

import java.nio.channels.SelectableChannel

object LocalProxyDnsWait {

    suspend fun run(server: LocalProxyQosServer, channel: SelectableChannel) {
        // Waits through the server's monitor, passing 1 (OP_READ) to awaitOperation for this channel.
        server.monitor.awaitOperation(channel, 1)
    }


}
