// Stand-in for the in-house interstitial SDK core: its switchable log (to logcat).
package com.app.feature.ad.interstitial.core.log

import android.util.Log

object Logger {
    @Volatile
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun log(msg: String) {
        if (enabled) {
            Log.d("ad-interstitial", msg)
        }
    }
}
