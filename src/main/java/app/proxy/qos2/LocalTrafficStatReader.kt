/*
 * Turns transmit and receive totals, sent by another process over a filesystem Unix socket, into
 * rates. runSocketLoop accepts one connection per report, reads 16 little-endian bytes as two
 * longs into traffic and sets trafficChanged. sampleTraffic then compares those totals with
 * lastTraffic over elapsed real time. The loop ends when running reads false, the scope is
 * inactive or a read fails. After that the socket file is deleted and one last sample is taken.
 */
package app.proxy.qos2

import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.SystemClock
import app.tunnel.config.RuntimePaths
import com.miderex.core.analyse.Traffic
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Dispatchers

class LocalTrafficStatReader(
    val context: Context,
    vpnService: VpnService
) : CoroutineScope {

    /**
     * Starts at 0, so the first sample's elapsed span is the whole time since boot.
     */
    private var lastElapsedMs = 0L
    private val traffic = Traffic()
    /**
     * The previous sample: its c and d are the baseline for the next rate, and its e and f carry
     * the running maxima.
     */
    private var lastTraffic = Traffic()
    var job: Job? = null
    override val coroutineContext: CoroutineContext = Dispatchers.Default + Job()
    /**
     * compareAndSet(true, true) serves only as a read here: it succeeds while the flag is true and
     * never changes it.
     */
    private var running = AtomicBoolean(true)

    /**
     * Holds one report: the tx long at offset 0 and the rx long at offset 8.
     */
    private val buffer = ByteArray(16)
    private val byteBuffer = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN)
    private var trafficChanged = false

    companion object {
        @JvmStatic
        suspend fun runSocketLoop(b: LocalTrafficStatReader) {
            val file = RuntimePaths.INSTANCE.getAnalyseFile(b.context)
            val localServerSocket = android.net.LocalSocket().apply {
                // The path is deleted before bind so that a file left from an earlier run does not
                // block binding.
                file.delete()
                bind(
                    LocalSocketAddress(
                        file.absolutePath,
                        LocalSocketAddress.Namespace.FILESYSTEM
                    )
                )
            }
            val socket = TrafficSocketFile(file)

            var serverSocket: LocalServerSocket = try {
                LocalServerSocket(localServerSocket.fileDescriptor)
            } catch (e: Exception) {
                try { localServerSocket.close() } catch (ignored: IOException) {}
                file.delete()
                b.sampleTraffic()
                return
            }
            var socketLocal: LocalSocket? = null

            try {
                while (b.running.compareAndSet(true, true) && b.isActive) {
                   try {
                        socketLocal = serverSocket.accept()
                        if (!b.running.compareAndSet(true, true)) break
                    } catch (e: Exception) {
                        val msg = e.message
                        val notClosedOnReadError =
                            msg?.lowercase(Locale.ENGLISH)?.contains("ebadf") == true
                        if (notClosedOnReadError && b.running.compareAndSet(true, true)
                        ) {
                            delay(400)
                            serverSocket = LocalServerSocket(localServerSocket.fileDescriptor)
                            continue
                        }
                    }
                    val stream = socketLocal?.inputStream
                    // A report must arrive in a single read of exactly 16 bytes. Anything else
                    // throws, which ends the whole loop.
                    if (socketLocal == null || stream == null || stream.read(b.buffer) != 16) {
                        throw IOException("Unexpected traffic stat length")
                    }
                    val tx = b.byteBuffer.getLong(0)
                    val rx = b.byteBuffer.getLong(8)
                    val traffic = b.traffic
                    // Only a real change sets trafficChanged, so identical repeated reports leave
                    // the rates decaying in sampleTraffic.
                    if (traffic.c != tx) {
                        traffic.c = tx
                        b.trafficChanged = true
                    }
                    if (traffic.d != rx) {
                        traffic.d = rx
                        b.trafficChanged = true
                    }

                    socketLocal.close()
                }
            } catch (e: Exception) {
                try { socketLocal?.close() } catch (ignored: IOException) {}
            }
            try { serverSocket.close() } catch (ignored: IOException) {}
            try { localServerSocket.close() } catch (ignored: IOException) {}
            file.delete()

            // Folds the last report into a final sample, whose result is discarded.
            b.sampleTraffic()
        }
    }

    /**
     * Returns the sample together with whether the caller should treat it as new.
     */
    fun sampleTraffic(): Pair<Traffic, Boolean> {
        val time = SystemClock.elapsedRealtime()
        val elapsed = time - lastElapsedMs
        lastElapsedMs = time
        // Two calls within the same millisecond return the previous sample, which also avoids
        // dividing by zero.
        if (elapsed == 0L) return lastTraffic to false
        // With no new totals, a and b are halved on each call, for example 1000, then 500, then
        // 250, until they reach 0. The flag is true whenever either value was halved.
        if (!trafficChanged) {
            var force = false
            if (lastTraffic.a != 0L) {
                force = true
                lastTraffic.a = lastTraffic.a / 2
            }
            if (lastTraffic.b != 0L) {
                force = true
                lastTraffic.b = lastTraffic.b / 2
            }
            return lastTraffic to force
        }
        val newTraffic = Traffic(traffic.a, traffic.b, traffic.c, traffic.d, traffic.e, traffic.f)
        // Per-second rate: c moving from 10000 to 15000 over 500 ms gives 5000 * 1000 / 500 =
        // 10000.
        newTraffic.a = (newTraffic.c - lastTraffic.c) * 1000 / elapsed
        newTraffic.b = (newTraffic.d - lastTraffic.d) * 1000 / elapsed
        // e and f keep the highest a and b seen across samples.
        newTraffic.e = max(newTraffic.a, lastTraffic.e)
        newTraffic.f = max(newTraffic.b, lastTraffic.f)
        lastTraffic = newTraffic
        trafficChanged = false
        return newTraffic to true
    }
}
