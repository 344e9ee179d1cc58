package com.garnorio.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * Five stars; a tap lights the stars up to the one tapped.
 */
class RateStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * 0-based index of the chosen star; -1 while none is chosen.
     */
    var rateIndex = -1
        private set

    var rateChange: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        for (i in 0 until STAR_COUNT) {
            val star = ImageView(context)
            star.setImageResource(android.R.drawable.btn_star_big_off)
            star.setOnClickListener { select(i) }
            addView(star)
        }
    }

    /**
     * Four or five stars.
     */
    fun isGoodRate() = rateIndex >= GOOD_RATE_INDEX

    private fun select(index: Int) {
        rateIndex = index
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageResource(if (i <= index) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
        }
        rateChange?.invoke(index)
    }

    companion object {
        private const val STAR_COUNT = 5
        private const val GOOD_RATE_INDEX = 3
    }
}
