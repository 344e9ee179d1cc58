package app.core.common.util

import android.os.SystemClock
import android.view.View

/** Clicks closer together than this many milliseconds count once, unless told otherwise. */
private const val DEFAULT_CLICK_INTERVAL = 800

/**
 * Calls [onClick] for a click only when more than [interval] ms have passed since the last
 * handled one. elapsedRealtime is monotonic, so clock changes do not move the window.
 */
private class DebouncedClickListener(
    private val interval: Int,
    private val onClick: (View) -> Unit
) : View.OnClickListener {
    /** Time of the last handled click; null until the first, which always counts. */
    private var lastClick: Long? = null

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val last = lastClick
        if (last == null || now - last > interval) {
            lastClick = now
            onClick.invoke(v)
        }
    }
}

/**
 * A click listener running [block] and ignoring repeated clicks within 800 ms.
 */
fun debounceClick(block: () -> Unit): View.OnClickListener =
    DebouncedClickListener(DEFAULT_CLICK_INTERVAL) { block() }

/**
 * Sets a click listener that ignores clicks arriving within [duration] ms of the last handled
 * click. A null [listener] makes the view swallow clicks.
 */
@JvmOverloads
fun View.setOnSafeClickListener(duration: Int = DEFAULT_CLICK_INTERVAL, listener: ((View) -> Unit)?) {
    setOnClickListener(DebouncedClickListener(duration) { listener?.invoke(it) })
}
