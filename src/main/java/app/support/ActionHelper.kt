package app.support

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Runs actions on the main thread after a delay, and turns actions into click listeners.
 */
object ActionHelper {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun runDelayed(delayMillis: Long, action: () -> Unit) {
        mainHandler.postDelayed({ action() }, delayMillis)
    }

    @JvmStatic
    fun toClickListener(action: () -> Unit): View.OnClickListener = View.OnClickListener { action() }
}

fun postDelayed(delayMillis: Long, action: () -> Unit) = ActionHelper.runDelayed(delayMillis, action)

/**
 * The part of list from fromIndex to toIndex that the list holds; indexes past its size are cut
 * to it.
 */
fun <T> safeSubList(list: List<T>, fromIndex: Int, toIndex: Int): List<T> {
    val end = toIndex.coerceAtMost(list.size)
    val start = fromIndex.coerceIn(0, end.coerceAtLeast(0))
    return list.subList(start, end)
}
