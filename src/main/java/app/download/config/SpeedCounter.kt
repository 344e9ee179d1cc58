package app.download.config

import android.os.SystemClock
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong

/**
 * Counts the bytes a task reads from the network. getSpeedText gives the rate since its last call,
 * e.g. "1.5 MB/s"; an idle task reads "0 B/s".
 */
class SpeedCounter {
    private val bytes = AtomicLong(0)
    private var lastTime = SystemClock.uptimeMillis()

    fun addBytes(count: Long) {
        bytes.addAndGet(count)
    }

    @Synchronized
    fun getSpeedText(): String {
        val now = SystemClock.uptimeMillis()
        val elapsed = now - lastTime
        lastTime = now
        val read = bytes.getAndSet(0)
        if (elapsed <= 0 || read <= 0) {
            return "0 B/s"
        }
        val perSecond = read * 1000.0 / elapsed
        return when {
            perSecond < 1024 -> String.format(Locale.ENGLISH, "%d B/s", perSecond.toLong())
            perSecond < 1024 * 1024 -> String.format(Locale.ENGLISH, "%.1f KB/s", perSecond / 1024)
            else -> String.format(Locale.ENGLISH, "%.1f MB/s", perSecond / (1024 * 1024))
        }
    }
}
