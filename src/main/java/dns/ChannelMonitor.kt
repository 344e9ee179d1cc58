package dns

import java.io.IOException
import java.nio.channels.CancelledKeyException
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One selector for many non-blocking channels. A coroutine calls [awaitOperation] and stays
 * suspended until its channel is ready for the given ops. The selector loop runs on its own
 * thread, since a blocking select would stall the single-thread [dispatcher] its callers run on.
 * [toInterrupt] stops the loop.
 */
class ChannelMonitor(internal val dispatcher: CoroutineDispatcher) {

    private class Registration(
        val channel: SelectableChannel,
        val ops: Int,
        val continuation: CancellableContinuation<Unit>,
    )

    private val selector = Selector.open()

    // Waits handed over by other threads; only the loop thread touches the selector's keys.
    private val pending = ConcurrentLinkedQueue<Registration>()

    @Volatile
    private var running = true

    private val stopped = CompletableDeferred<Unit>()

    init {
        thread(name = "ChannelMonitor", isDaemon = true) { loop() }
    }

    /**
     * Suspends until [channel] is ready for [ops] (SelectionKey.OP_*). A channel that is closed
     * before it is registered, or a monitor that stops, resumes the caller with an exception.
     */
    suspend fun awaitOperation(channel: SelectableChannel, ops: Int) {
        suspendCancellableCoroutine<Unit> { continuation ->
            if (!running) {
                continuation.resumeWithException(IOException("channel monitor stopped"))
                return@suspendCancellableCoroutine
            }
            val registration = Registration(channel, ops, continuation)
            pending.offer(registration)
            // The loop may have ended between the check above and the offer.
            if (!running && pending.remove(registration)) {
                continuation.resumeWithException(IOException("channel monitor stopped"))
                return@suspendCancellableCoroutine
            }
            selector.wakeup()
        }
    }

    /**
     * Stops the selector loop. The returned job, launched on [context], completes once the loop
     * has ended and the selector is closed.
     */
    fun toInterrupt(context: CoroutineContext): Job {
        running = false
        selector.wakeup()
        return CoroutineScope(context).launch { stopped.await() }
    }

    private fun register(registration: Registration) {
        try {
            val key = registration.channel.keyFor(selector)
            if (key != null && key.isValid) {
                key.attach(registration)
                key.interestOps(registration.ops)
            } else {
                registration.channel.register(selector, registration.ops, registration)
            }
        } catch (e: Exception) {
            // ClosedChannelException or CancelledKeyException: the channel cannot be waited on.
            registration.continuation.resumeWithException(e)
        }
    }

    private fun loop() {
        try {
            while (running) {
                while (true) {
                    register(pending.poll() ?: break)
                }
                try {
                    selector.select()
                } catch (e: IOException) {
                    continue
                }
                val iterator = selector.selectedKeys().iterator()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    iterator.remove()
                    val registration = key.attachment() as? Registration ?: continue
                    key.attach(null)
                    // The channel stays registered without interest until its next wait.
                    try {
                        key.interestOps(0)
                    } catch (e: CancelledKeyException) {
                    }
                    // A continuation cancelled meanwhile (a timeout) ignores the resume.
                    registration.continuation.resume(Unit)
                }
            }
        } finally {
            val stoppedError = IOException("channel monitor stopped")
            for (key in selector.keys()) {
                (key.attachment() as? Registration)?.continuation?.resumeWithException(stoppedError)
            }
            while (true) {
                pending.poll()?.continuation?.resumeWithException(stoppedError) ?: break
            }
            try {
                selector.close()
            } catch (e: IOException) {
            }
            stopped.complete(Unit)
        }
    }
}
