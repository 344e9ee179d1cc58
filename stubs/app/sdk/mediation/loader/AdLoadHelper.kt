// Stand-in for the in-house ad mediation SDK: shows rewarded ads.
package app.sdk.mediation.loader

import android.app.Activity
import com.app.feature.ad.mediator.publish.LoadCallback
import com.app.feature.ad.mediator.publish.adobject.AdObject
import sdk.core.feature.ad.mediator.AdSdk

/**
 * Shows rewarded ads. show: the placement's loaded ad (loaded first if none is held) is shown full screen over
 * the activity; the reward runs when it is closed.
 */
object AdLoadHelper {

    @JvmStatic
    fun load(activity: Activity, placementId: String, onReward: Runnable) {
        if (showLoaded(activity, placementId, onReward)) return
        AdSdk.load(placementId, object : LoadCallback {
            override fun onLoaded(adObject: AdObject?) {
                if (!activity.isFinishing) showLoaded(activity, placementId, onReward)
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {}
        })
    }

    @JvmStatic
    fun preload(placementId: String) {
        AdSdk.load(placementId, null)
    }

    private fun showLoaded(activity: Activity, placementId: String, onReward: Runnable): Boolean {
        val ad = AdSdk.takeAd(placementId) ?: return false
        ad.setRewardListener(onReward)
        ad.show(activity, placementId)
        return true
    }
}
