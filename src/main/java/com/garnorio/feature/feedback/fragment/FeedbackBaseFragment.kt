package com.garnorio.feature.feedback.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.fragment.app.Fragment

/**
 * Base of the feedback module's fragments: the status bar height and plain rounded backgrounds.
 */
open class FeedbackBaseFragment : Fragment() {

    /**
     * The platform's status_bar_height, or 0 when it is absent.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelOffset(resourceId) else 0
    }

    /**
     * A filled rectangle of the given colour with corners rounded by radius pixels.
     */
    fun getRectangleShapeDrawable(color: Int, radius: Float): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        drawable.cornerRadius = radius
        return drawable
    }
}
