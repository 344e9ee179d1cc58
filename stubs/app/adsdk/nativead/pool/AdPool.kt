// Stand-in for the in-house ad mediation SDK: the native ad pool.
package app.adsdk.nativead.pool

import app.adsdk.nativead.model.AdObject
import com.app.feature.ad.mediator.publish.LoadCallback
import sdk.core.feature.ad.mediator.AdSdk

/**
 * The native ad pool. It keeps one loaded native ad per placement (the placeholder ad, loaded through the
 * placement's mediation loader on the main thread).
 */
object AdPool {

    /** Whether the pool holds a loaded ad of the placement. */
    @JvmStatic
    fun isReady(placementId: String): Boolean = AdSdk.isReady(placementId)

    /** Loads an ad of the placement unless one is held; the callback hears the result on the main thread. */
    @JvmStatic
    fun load(placementId: String, callback: AdLoadCallback?) {
        AdSdk.load(placementId, object : LoadCallback {
            override fun onLoaded(adObject: com.app.feature.ad.mediator.publish.adobject.AdObject?) {
                callback?.onLoadResult(true)
            }

            override fun onFailed(errorCode: Int, errorMsg: String?) {
                callback?.onLoadResult(false)
            }
        })
    }

    /** Hands out the held ad of the placement (the pool no longer holds it), or null. */
    @JvmStatic
    fun getCached(placementId: String): AdObject? = AdSdk.takeAd(placementId)

    @JvmStatic
    fun preload(placementId: String) {
        load(placementId, null)
    }
}
