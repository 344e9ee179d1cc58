package com.lib.browser.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that cuts a text too long for its lines in the middle ("start…end"), so both the
 * beginning and the end of a file name stay readable.
 */
class MiddleMultilineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var fullText: CharSequence = text ?: ""
    private var fitting = false

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!fitting) fullText = text ?: ""
        super.setText(text, type)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = width - paddingLeft - paddingRight
        if (width <= 0 || maxLines <= 0 || maxLines == Int.MAX_VALUE) return
        // The whole text measured on one line of maxLines times the width, then cut in the middle.
        val fitted = TextUtils.ellipsize(fullText, paint, (width * maxLines).toFloat(), TextUtils.TruncateAt.MIDDLE)
        if (fitted.toString() != text.toString()) {
            fitting = true
            text = fitted
            fitting = false
        }
    }
}
