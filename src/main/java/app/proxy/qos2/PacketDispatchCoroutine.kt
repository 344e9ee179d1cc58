/*
 * Runs the dispatcher's server loop, swallowing any exception, cancellation included.
 */
package app.proxy.qos2

internal class PacketDispatchCoroutine(private val dispatcher: PacketDispatcher) {
    suspend fun run() {
        try {
            dispatcher.runServer()
        } catch (e: Exception) {
            val tag = dispatcher.tag
        }
    }
}
