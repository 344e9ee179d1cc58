// Stand-in for the in-house ad mediation SDK: the rewarded-ad loading helper with a function callback.
package app.base.ad.reward

import app.ad.helper.AdLoadCallback

/**
 * The rewarded-ad loading helper under the name RewardAdDelayLoader imports (the same as
 * app.ad.helper.AdLoadHelper, with a function callback).
 */
object AdLoadHelper {

    @JvmStatic
    fun prepare(placementId: String) = app.ad.helper.AdLoadHelper.prepare(placementId)

    @JvmStatic
    fun load(placementId: String, callback: (Boolean) -> Unit) {
        app.ad.helper.AdLoadHelper.load(placementId, object : AdLoadCallback {
            override fun onResult(success: Boolean) = callback(success)
        })
    }
}
