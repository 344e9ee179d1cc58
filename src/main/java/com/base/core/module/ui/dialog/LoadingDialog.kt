package com.base.core.module.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatDialog

/**
 * A spinner over the screen while an upload runs; it cannot be cancelled by the user.
 */
class LoadingDialog(context: Context?) : AppCompatDialog(context!!) {
    init {
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
