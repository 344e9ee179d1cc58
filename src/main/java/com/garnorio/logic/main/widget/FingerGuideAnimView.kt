package com.garnorio.logic.main.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.garnorio.logic.R
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * A tapping finger: the finger ([R.id.imageFinger]) presses towards the target and a ripple
 * ([R.id.rippleView]) spreads from its tip, over and over until stopped.
 */
class FingerGuideAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ripple: View
    private val finger: ImageView

    private var pressOffsetX = 0
    private var pressOffsetY = AutoSizeUtils.dp2px(context, 10f)
    private var cycleDuration = 2500L

    private var animator: ValueAnimator? = null

    init {
        val rippleSize = AutoSizeUtils.dp2px(context, 48f)
        val fingerSize = AutoSizeUtils.dp2px(context, 40f)
        ripple = View(context).apply {
            id = R.id.rippleView
            setBackgroundResource(R.drawable.main_finger_ripple)
            alpha = 0f
        }
        addView(ripple, LayoutParams(rippleSize, rippleSize))
        // The finger's tip (its top-left corner) rests on the centre of the ripple.
        finger = ImageView(context).apply {
            id = R.id.imageFinger
            setImageResource(R.drawable.main_finger)
        }
        addView(finger, LayoutParams(fingerSize, fingerSize).apply {
            leftMargin = rippleSize / 2
            topMargin = rippleSize / 2
        })
    }

    /**
     * Sets how far the finger moves, in px, when it presses, and the length of one tap in ms.
     */
    fun configure(offsetX: Int, offsetY: Int, duration: Long) {
        pressOffsetX = offsetX
        pressOffsetY = offsetY
        cycleDuration = duration
    }

    /**
     * Starts tapping from the beginning; a running animation is restarted.
     */
    fun startAnimation() {
        stopAnimation()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = cycleDuration
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { applyFrame(it.animatedValue as Float) }
            start()
        }
    }

    /**
     * Stops tapping and puts the finger back at rest.
     */
    fun stopAnimation() {
        animator?.cancel()
        animator = null
        applyFrame(1f)
    }

    /**
     * One tap: the finger goes down during the first 30% and back up by 50%; the ripple spreads
     * and fades from the press to the end.
     */
    private fun applyFrame(t: Float) {
        val press = when {
            t < 0.3f -> t / 0.3f
            t < 0.5f -> 1f - (t - 0.3f) / 0.2f
            else -> 0f
        }
        finger.translationX = pressOffsetX * press
        finger.translationY = pressOffsetY * press
        val spread = if (t >= 0.3f && t < 1f) (t - 0.3f) / 0.7f else 0f
        ripple.scaleX = 0.4f + 0.6f * spread
        ripple.scaleY = 0.4f + 0.6f * spread
        ripple.alpha = if (spread > 0f) 1f - spread else 0f
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }
}
