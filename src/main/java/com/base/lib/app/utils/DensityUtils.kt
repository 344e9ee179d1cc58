package com.base.lib.app.utils

import android.content.Context
import android.util.TypedValue

/**
 * Unit conversion for the feedback module's views.
 */
object DensityUtils {
    /**
     * dp to pixels with the display's density; 0 without a context.
     */
    @JvmStatic
    fun toPx(context: Context?, dp: Float): Float {
        context ?: return 0f
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
