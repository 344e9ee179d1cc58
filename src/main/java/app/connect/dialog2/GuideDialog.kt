/*
 * Shows a full-width, non-cancelable dialog that places a clickable image and an animated finger
 * guide over a screen position given in the constructor's location array. onCreate sets the layout
 * and window size, then posts layoutViews to the click view so positioning runs after layout, when
 * view sizes are known. show starts the finger animation and sets
 * AppPref.instance.hasShowTurntableGuide; tapping the click view passes 1 to the callback and
 * dismisses, which stops the animation.
 */
package app.connect.dialog2

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import app.device.ad.AppPref
import com.garnorio.logic.R
import com.garnorio.logic.main.widget.FingerGuideAnimView
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 转盘功能引导提示窗口，根据传入的坐标定位手指引导
 */
class GuideDialog: Dialog {

    /**
     * Index 0 becomes the start margin and index 1, less the status bar height, the top margin, so
     * it must hold at least two values.
     */
    private val location: IntArray
    /**
     * Added only to the finger view's top margin, shifting the finger vertically without moving
     * the click view.
     */
    private val offset: Int

    val callback: (Int) -> Unit

    private val mContext: Context

    constructor(mContext: Context, location: IntArray, offset: Int = 0, onClick: (Int) -> Unit = {}) : super(
        mContext,
        R.style.CustomDialog
    ) {
        this.mContext = mContext
        this.location = location
        this.offset = offset
        this.callback = onClick
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.widget_guide_dialog)
        val display = window?.windowManager?.defaultDisplay
        window?.attributes?.apply {
            width = display!!.width
        }
        window?.attributes?.apply {
            height = FrameLayout.LayoutParams.MATCH_PARENT
        }
        // Posting defers layoutViews until the view has been measured; before that the widths and
        // heights it reads would be zero and the centering would be off.
        findViewById<ImageView>(R.id.clickView)!!.post {
            layoutViews()
        }
        setCancelable(false)
        findViewById<ImageView>(R.id.clickView)!!.setOnClickListener {
            callback(1)
            dismiss()
        }
    }


    /**
     * 根据传入的坐标位置，确定 Dialog 的布局位置
     */
    private fun layoutViews() {

        // 获取状态栏高度
        val resId = mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        // If the status bar dimension can't be resolved, a 24dp height is used instead.
        val statusBarHeight = try {
            mContext.resources.getDimensionPixelSize(resId)
        } catch (e: Resources.NotFoundException) {
            AutoSizeUtils.dp2px(mContext, 24f)
        }

        findViewById<ImageView>(R.id.clickView)!!.apply {
            updateLayoutParams<FrameLayout.LayoutParams> {
                marginStart = location[0]
                // Example at density 2: y 500, status bar 72 and 1.5dp as 3px give a top margin of
                // 431.
                topMargin = location[1] - statusBarHeight + AutoSizeUtils.dp2px(mContext, 1.5f)
            }
            layoutParams = layoutParams
        }

        // 处理手指的位置，让手指位于 view 的正中心
        val rippleView = findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.findViewById<View>(R.id.imageFinger)!!
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.apply {
            updateLayoutParams<FrameLayout.LayoutParams> {
                // Centers the finger view horizontally on the click view: finger width 200 and
                // click width 80 give marginStart = x - 60.
                marginStart =
                    location[0] - (this@apply.width - this@GuideDialog.findViewById<ImageView>(R.id.clickView)!!.width) / 2
                topMargin =
                    location[1] - statusBarHeight + offset - (rippleView.height - this@GuideDialog.findViewById<ImageView>(R.id.clickView)!!.height) / 2
            }
        }

    }

    override fun show() {
        // Any exception is swallowed, so if super.show throws, the animation is not started and
        // the flag is not set.
        try {
            super.show()
            findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.startAnimation()
            AppPref.instance.hasShowTurntableGuide = true
        } catch (e: Exception) {
        }
    }

    override fun dismiss() {
        // The animation is stopped whenever dismiss is called; the dialog itself is dismissed only
        // while showing.
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.stopAnimation()
        if (isShowing) {
            super.dismiss()
        }
    }

}
