package com.garnorio.logic.main

import android.view.View

/**
 * Swallows taps on the auto-connect row so nothing fires.
 */
object AutoConnectClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        // Consumes the click without any action.
    }

}
