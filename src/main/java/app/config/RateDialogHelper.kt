package app.config

import android.content.Context
import app.device.ad.AppPref

/**
 * When the home screen may offer the rating prompt (app.connect.dialog2.RateDialog).
 */
object RateDialogHelper {

    /**
     * The version RateDialog records when the user goes on to the store.
     */
    private const val RATED_VERSION = 10306053

    /**
     * The least time between two prompts: one day.
     */
    private const val SHOW_INTERVAL = 24 * 60 * 60 * 1000L

    /**
     * False once the user has gone to the store from this version, and for a day after each
     * prompt (RateDialog records the time it was shown).
     */
    fun shouldShow(context: Context): Boolean {
        if (AppPref.hasRateDialogStarVersion == RATED_VERSION) {
            return false
        }
        return System.currentTimeMillis() - AppPref.lastShowRateDialogTime >= SHOW_INTERVAL
    }
}
