/*
 * A ViewPager whose swiping can be switched off with setCanScroll(false). While it is off, touches
 * are neither intercepted nor handled, so drags do not change the page; changing the page in code
 * still works.
 */
package com.garnorio.logic.main.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off; pages can still be set in code.
 */
class ExtendViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var canScroll = true

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    /**
     * Returning false here leaves the gesture with the child views instead of letting the pager
     * take it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        canScroll && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        canScroll && super.onTouchEvent(ev)
}
