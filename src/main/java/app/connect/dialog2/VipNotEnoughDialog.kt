/*
 * Shows a centered, full-width, non-cancelable confirmation dialog where the OK button passes true
 * and the close image passes false to the callback, each then dismissing. The close image fades in
 * 1.5 seconds after onCreate through a main-looper Handler, and the fade is skipped or stops
 * updating once the dialog is no longer showing.
 */
package app.connect.dialog2

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.garnorio.logic.R

class VipNotEnoughDialog: Dialog {

    val callback: (Boolean) -> Unit

    constructor(context: Context, onClick: (Boolean) -> Unit) : super(context, R.style.CustomDialog) {
        this.callback = onClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.setGravity(Gravity.CENTER)
        setContentView(R.layout.widget_confirm_dialog_2)
        val display = window?.windowManager?.defaultDisplay
        window?.attributes?.apply {
            width = display!!.width
        }
        setCancelable(false)
        findViewById<FrameLayout>(R.id.btnOk)!!.setOnClickListener {
            callback(true)
            dismiss()
        }

        findViewById<ImageView>(R.id.imageClose)!!.setOnClickListener {
            callback(false)
            dismiss()
        }

        // 延迟后淡入显示关闭按钮
        Handler(Looper.getMainLooper()).postDelayed({
            fadeInCloseImage()
        }, 1500)

    }

    private fun fadeInCloseImage() {
        // The delayed task still runs after a dismiss, so this check keeps it from animating a
        // closed dialog.
        if (!isShowing) {
            return
        }
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            // Alpha goes from 0 to 1 over 200 ms.
            duration = 200
            addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Float
                // If the dialog closes mid-fade, the animator runs on to its end but leaves the
                // image's alpha unchanged.
                if (!isShowing) {
                    return@addUpdateListener
                }
                findViewById<ImageView>(R.id.imageClose)!!.apply {
                    alpha = animatedValue
                }
            }
        }
        valueAnimator.start()
    }

}
