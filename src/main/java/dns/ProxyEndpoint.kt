package dns

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlinx.coroutines.sync.Semaphore

/**
 * Probe statistics of one proxy address. [acquire] takes one of [permits] concurrent probe slots;
 * [release] and [markFailed] give it back and count the outcome. The keyed [start] / [success] /
 * [failure] calls time single probes, from which [getRtt] and [getJitter] are computed.
 */
class ProxyEndpoint(val host: String, val port: Int, permits: Int = 1) {
    private val slots = Semaphore(permits)
    private val attempts = AtomicInteger(0)
    private val successes = AtomicInteger(0)
    private val failures = AtomicInteger(0)
    private val startedAt = ConcurrentHashMap<Long, Long>()

    // Round-trip times of the successful timed probes, in ms, in the order they finished.
    private val rtts = ConcurrentLinkedQueue<Long>()

    suspend fun acquire() {
        slots.acquire()
        attempts.incrementAndGet()
    }

    fun release() {
        successes.incrementAndGet()
        slots.release()
    }

    fun markFailed() {
        failures.incrementAndGet()
        slots.release()
    }

    fun start(key: Long) {
        attempts.incrementAndGet()
        startedAt[key] = System.currentTimeMillis()
    }

    fun success(key: Long) {
        val begin = startedAt.remove(key) ?: return
        successes.incrementAndGet()
        rtts.add(System.currentTimeMillis() - begin)
    }

    fun failure(key: Long) {
        startedAt.remove(key)
        failures.incrementAndGet()
    }

    /** Mean round-trip time of the successful probes in seconds, 0 without any. */
    fun getRtt(): Float {
        val samples = rtts.toList()
        if (samples.isEmpty()) return 0F
        return samples.average().toFloat() / 1000F
    }

    /** Mean difference between consecutive round-trip times in seconds, 0 below two samples. */
    fun getJitter(): Float {
        val samples = rtts.toList()
        if (samples.size < 2) return 0F
        val diffs = samples.zipWithNext { a, b -> abs(b - a) }
        return diffs.average().toFloat() / 1000F
    }

    fun summary(): String =
        "$host:$port attempts=${attempts.get()} success=${successes.get()} failure=${failures.get()} rtt=${getRtt()} jitter=${getJitter()}"
}
