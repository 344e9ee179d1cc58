package app.core.module.device

import android.content.Context

/**
 * Screen measures of the device.
 */
object ScreenMetrics {

    /**
     * The width of the display in pixels.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
