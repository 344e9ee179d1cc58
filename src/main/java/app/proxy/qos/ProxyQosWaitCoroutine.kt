/*
 * Suspends until the drop-rate entry's process exits, then sends its exit code through the
 * channel.
 */
package app.proxy.qos

import app.proxy.qos2.LocalProxyQosServer
import kotlinx.coroutines.channels.Channel

suspend fun proxyQosWaitCoroutine(
    exitCodeChannel: Channel<Int>,
    serverDropRate: LocalProxyQosServer.ServerDropRate
) {
    val code = serverDropRate.process!!.waitFor()
    exitCodeChannel.send(code)
}
