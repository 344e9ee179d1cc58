// Stand-in for the in-house ad mediation SDK: the rewarded-ad loading helper.
package app.ad.helper

import com.app.feature.ad.mediator.publish.LoadCallback
import com.app.feature.ad.mediator.publish.adobject.AdObject
import sdk.core.feature.ad.mediator.AdSdk

/**
 * The rewarded-ad loading helper (loads the placeholder ad through the placement's mediation loader on the
 * main thread).
 */
object AdLoadHelper {

    /** Builds the placement's loader if there is none yet. */
    @JvmStatic
    fun prepare(placementId: String) {
        AdSdk.getLoader(placementId)
    }

    /** Loads an ad of the placement unless one is held; the callback hears the result on the main thread. */
    @JvmStatic
    fun load(placementId: String, callback: AdLoadCallback) {
        AdSdk.load(placementId, object : LoadCallback {
            override fun onLoaded(adObject: AdObject?) = callback.onResult(true)
            override fun onFailed(errorCode: Int, errorMsg: String?) = callback.onResult(false)
        })
    }

    @JvmStatic
    fun loadAd(placementId: String, callback: AdLoadCallback) = load(placementId, callback)

    /** Whether an ad of the placement is loaded and not yet shown. */
    @JvmStatic
    fun hasAd(placementId: String): Boolean = AdSdk.isReady(placementId)
}
