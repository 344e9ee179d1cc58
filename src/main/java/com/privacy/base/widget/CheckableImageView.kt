package com.privacy.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image switch: a click toggles it, and its drawable shows the checked state
 * (android:state_checked).
 */
class CheckableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs), Checkable {

    private var checked = false
    private var onCheckChangedListener: ((CheckableImageView, Boolean) -> Unit)? = null

    init {
        setOnClickListener { toggle() }
    }

    /**
     * Called after each change made by a click; setChecked from code calls it too.
     */
    fun setOnCheckChangedListener(listener: ((CheckableImageView, Boolean) -> Unit)?) {
        onCheckChangedListener = listener
    }

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        refreshDrawableState()
        onCheckChangedListener?.invoke(this, checked)
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        return state
    }
}
