/*
 * Runs the protect worker's loop, discarding any exception it throws, cancellation included.
 */
package app.proxy.qos2

@Suppress("BlockingMethodInNonBlockingContext")
internal class StartCoroutine(private val worker: LightweightProtectWorker) {
    suspend fun run() {
        try {
            worker.looper()
        } catch (e: Exception) {
        }
    }
}
