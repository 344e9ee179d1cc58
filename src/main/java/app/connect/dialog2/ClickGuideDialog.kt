/*
 * Shows a full-screen, non-cancelable overlay that points at a screen position given by the
 * caller: an arrow icon placed at that spot, a tip text below it, and a finger animation centered
 * on the icon. The caller calls show(), which on the first call runs onCreate to inflate the
 * layout, then records a preference flag and starts the animation. onCreate posts layoutViews() so
 * positions are computed only after the views have been measured. dismiss() stops the animation,
 * and the close button appears only after two seconds.
 */
package app.connect.dialog2

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.device.ad.AppPref
import app.core.common.util.setOnSafeClickListener
import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import com.garnorio.logic.main.widget.FingerGuideAnimView
import me.jessyan.autosize.utils.AutoSizeUtils
import me.jessyan.autosize.utils.ScreenUtils
import java.util.Locale

/**
 * location is read as [x, y] in window coordinates and may be changed in place by layoutViews;
 * offsetY shifts only the finger animation; onClick receives 1 when the icon is tapped.
 */
class ClickGuideDialog (
    private val mContext: Context,
    private val location:IntArray,
    private val offsetY: Int = 0,
    val onClick:(Int)->Unit={}): Dialog(mContext, R.style.DarkDialog) {

    // Stops the animation before the dialog closes; the isShowing check lets dismiss be called
    // again, from the icon, the close button or elsewhere, without calling super twice.
    override fun dismiss() {
        //关闭时停止动画
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.stopAnimation()
        if (isShowing){
            super.dismiss()
        }

    }
    //装饰布局上添加了statusBar的高度，需要减去它才是'内容'布局的坐标
    private fun layoutViews(){
        val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        // A y below the middle of the screen is replaced by 41.4% of the screen width, e.g.
        // 1080x2340 and y = 1500 gives y = 447, written into the caller's array.
        if (location[1]>ScreenUtils.getScreenSize(VpnApplication.getInstance())[1]/2){
            location[1] = (ScreenUtils.getScreenSize(VpnApplication.getInstance())[0]*0.414f).toInt()
        }

        // If the dimen is not found, the id is 0 and getDimensionPixelSize throws, so 24dp is used
        // instead.
        val resourceId = mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = try {
            mContext.resources.getDimensionPixelSize(resourceId)
        } catch (e:Resources.NotFoundException) {
            AutoSizeUtils.dp2px(mContext, 24f)
        }

        //定位点击图标
        val ivIcon = findViewById<ImageView>(R.id.clickView)!!
        (ivIcon.layoutParams as FrameLayout.LayoutParams).apply {
            marginStart = location[0]
            // Subtracts the status bar because the margin is relative to the content, e.g. y = 447
            // and bar 63 gives 384 plus 1.5dp.
            topMargin = location[1]-statusBarHeight+AutoSizeUtils.dp2px(mContext, 1.5f)
            findViewById<ImageView>(R.id.clickView)!!.layoutParams = this
        }

        //提示文字
        val ivIcon1 = findViewById<TextView>(R.id.clickTips)!!
        (ivIcon1.layoutParams as FrameLayout.LayoutParams).apply {
            // In RTL the tip is aligned to the end with half the icon width as margin, instead of
            // following x.
            if (isRtl) {
                gravity = Gravity.END
                marginEnd = ivIcon.width / 2
            } else {
                marginStart = location[0]
            }
            topMargin = location[1]+AutoSizeUtils.dp2px(mContext, 70f)
            findViewById<TextView>(R.id.clickTips)!!.layoutParams = this
        }

        //手指引导动画以点击图标为中心对齐
        val maskViewRipple: View = findViewById<View>(R.id.fingerGuideView)!!.findViewById(R.id.rippleView)!!
        val layoutParams: FrameLayout.LayoutParams = findViewById<View>(R.id.fingerGuideView)!!.layoutParams as FrameLayout.LayoutParams
        // Centers the animation horizontally on the icon, e.g. animation 200px and icon 80px wide
        // gives x - 60.
        layoutParams.marginStart = location[0] - (findViewById<View>(R.id.fingerGuideView)!!.width - findViewById<View>(R.id.clickView)!!.width) / 2
        // Centers vertically on the ripple's height rather than the whole animation view's, then
        // adds offsetY.
        layoutParams.topMargin = location[1] - statusBarHeight + offsetY - (maskViewRipple.height - findViewById<View>(R.id.clickView)!!.height) / 2
        findViewById<View>(R.id.fingerGuideView)!!.layoutParams = layoutParams
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.common_click_tips_dialog_layout)
        // Width is the display width, or 0 if no window or display is found.
        val display = window?.windowManager?.defaultDisplay
        // 设置宽度为屏幕的宽度
        window?.attributes?.width = display?.width ?: 0
        // 设置高度为屏幕的高度
        window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        setCancelable(false)

        // Only the icon reports to onClick; the close button just dismisses.
        findViewById<ImageView>(R.id.clickView)!!.setOnClickListener {
            onClick(1)
            dismiss()
        }
        setIconResource(R.drawable.icon_click_arrow)
        // Posted so that the widths and heights read in layoutViews are measured values and not
        // zero.
        findViewById<ImageView>(R.id.clickView)!!.post {
            layoutViews()
        }
        findViewById<ImageView>(R.id.clickView)!!.postDelayed({
            // Skips showing the button if the dialog was dismissed within the two seconds.
            if (isShowing){
               findViewById<ImageView>(R.id.closeBtn)!!.visibility = View.VISIBLE
            }
        },2000)
        findViewById<ImageView>(R.id.closeBtn)!!.setOnSafeClickListener {
            dismiss()
        }
    }

    fun setIconResource(iconStyle: Int) {
        findViewById<ImageView>(R.id.clickView)!!.setImageResource(iconStyle)
    }

    // The flag is set and the animation started only if super.show() returns normally; any
    // exception from these steps is swallowed.
    override fun show() {
        try {
            super.show()
            AppPref.instance.hasShowBrowserGuide = true
            findViewById<FingerGuideAnimView>(R.id.fingerGuideView)!!.startAnimation()
        } catch (e: Exception) {
        }
    }
}
