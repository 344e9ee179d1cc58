/*
 * Builds the server button entirely in code: a horizontal row of flag, name, premium icon and
 * arrow on a card background. updateServer fills the row for a chosen server, and setPremium
 * toggles only the premium icon. setProgress takes a value from 0 to 1 and blends the card towards
 * its connected look by fading the background and arrow and shrinking the flag and name.
 */
package com.garnorio.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnorio.logic.R
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * The home screen's server button: flag, server name, premium mark and an arrow. Its progress
 * follows the connect transition, from the full card (0) to the connected look (1).
 */
class ServerSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val flag: ImageView
    private val name: TextView
    private val premium: ImageView
    private val arrow: ImageView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Padding is horizontal only. The height is the 52dp minimum or the tallest child,
        // whichever is larger.
        val padding = AutoSizeUtils.dp2px(context, 16f)
        setPadding(padding, 0, padding, 0)
        minimumHeight = AutoSizeUtils.dp2px(context, 52f)
        setBackgroundResource(R.drawable.main_server_card_bg)

        flag = ImageView(context).apply {
            id = R.id.imageFlag
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // The flag box is fixed at 32×22dp, and FIT_CENTER scales any flag drawable into it
        // without cropping.
        addView(flag, LayoutParams(AutoSizeUtils.dp2px(context, 32f), AutoSizeUtils.dp2px(context, 22f)))

        name = TextView(context).apply {
            id = R.id.textServer
            setTextColor(ContextCompat.getColor(context, R.color.main_text_primary))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            maxLines = 1
        }
        // Width 0 with weight 1 gives the name all the space left after the fixed-size icons,
        // which keeps the premium mark and arrow at the right end. maxLines 1 stops a long name
        // from making the row taller.
        addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            leftMargin = AutoSizeUtils.dp2px(context, 12f)
        })

        premium = ImageView(context).apply {
            id = R.id.imagePremium
            setImageResource(R.drawable.main_premium_icon)
            // Hidden until a premium server is shown; GONE rather than INVISIBLE, so it takes no
            // space in the row.
            visibility = View.GONE
        }
        addView(premium, LayoutParams(AutoSizeUtils.dp2px(context, 18f), AutoSizeUtils.dp2px(context, 18f)))

        arrow = ImageView(context).apply {
            id = R.id.imageRight
            setImageResource(R.drawable.main_arrow_right)
        }
        addView(arrow, LayoutParams(AutoSizeUtils.dp2px(context, 14f), AutoSizeUtils.dp2px(context, 14f)).apply {
            leftMargin = AutoSizeUtils.dp2px(context, 8f)
        })
    }

    /**
     * Shows the server: its country [nation], flag drawable and whether it is a premium one.
     */
    fun updateServer(nation: String, flagRes: Int, isPremium: Boolean) {
        name.text = nation
        flag.setImageResource(flagRes)
        setPremium(isPremium)
    }

    fun setPremium(isPremium: Boolean) {
        premium.visibility = if (isPremium) View.VISIBLE else View.GONE
    }

    /**
     * 0 is the full card; towards 1 the card's background and arrow fade out and the content
     * shrinks a little.
     */
    fun setProgress(progress: Float) {
        // mutate keeps this alpha change on this view's drawable rather than on others loaded from
        // the same resource. Example: progress 0.5 gives 0.5×255 = 127.5, truncated to 127;
        // progress -0.2 would give 306, which is clamped to 255.
        background?.mutate()?.alpha = ((1f - progress) * 255).toInt().coerceIn(0, 255)
        arrow.alpha = 1f - progress
        // Only the flag and name shrink: to 0.85 at progress 1 and 0.925 at progress 0.5. The
        // premium icon keeps its size and the arrow only fades.
        val scale = 1f - 0.15f * progress
        flag.scaleX = scale
        flag.scaleY = scale
        name.scaleX = scale
        name.scaleY = scale
    }
}
