package app.common.util.time.format

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The duration as "m:ss", or "h:mm:ss" from an hour up.
 */
fun Long.formatDuration(unit: TimeUnit): String {
    val seconds = unit.toSeconds(this)
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
    else String.format(Locale.US, "%d:%02d", m, s)
}
