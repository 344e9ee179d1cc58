package com.garnorio.logic.main

import android.view.View

/**
 * Swallows taps on the guide overlay so views behind stay inert.
 */
object LeadBgClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        // Consumes the click without any action.
    }

}
