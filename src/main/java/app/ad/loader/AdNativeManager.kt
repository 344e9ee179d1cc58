/*
 * Gates native ad placements and hands them out from AdPool. Each entry point first refuses once
 * AdManager reports a click, then checks the remote-config switch through canShowNative.
 * prepareNative loads only when the pool is not ready; getAd returns whatever is cached and may
 * start prepareNative; requestAd either delivers the cache at once or loads through
 * LoadResultCallback. After each delivery the pool is asked to preload the next ad for the same
 * placement.
 */
package app.ad.loader

import android.view.View
import app.adsdk.nativead.model.AdObject
import app.adsdk.nativead.pool.AdLoadCallback
import app.adsdk.nativead.pool.AdPool
import app.analytics.VpnTestLogger
import app.config.RemoteConfig
import app.support.Loggable
import thread.ThreadUtils
import com.garnorio.logic.main.model.ConnectModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdNativeManager : Loggable {

	@JvmStatic
	fun prepareNative(id: String, block: ((Boolean) -> Unit)? = null) {
		// After a click, block gets false, like the disabled case below.
		if (AdManager.instance.isAdClicked()) {
			VpnTestLogger.instance.log("ad_clicked_time_max_prepare")
			VpnTestLogger.instance.report("ad_clicked_time_max_prepare", "status" to id)
			block?.invoke(false)
			return
		}

		VpnTestLogger.instance.log("prepare load native:$id")
		
		if (!canShowNative(id)) {
			block?.invoke(false)
			VpnTestLogger.instance.log("can not show native:$id")
			return
		}
		
		// A ready pool answers true at once; no load is started.
		if (!AdPool.isReady(id)) {
			VpnTestLogger.instance.log("load native:$id")
			logDebug("load ad, $id")
			AdPool.load(id, object : AdLoadCallback {
				override fun onLoadResult(success: Boolean) {
					VpnTestLogger.instance.log("load native:$id  result:$success")
					logDebug("load ad, $id, result: $success")
					block?.invoke(success)
				}
			})
		} else {
			VpnTestLogger.instance.log("native has cache:$id")
			block?.invoke(true)
			logDebug("load has cache, $id")
		}
	}
	
	fun canShowNative(aid: String): Boolean {
		return RemoteConfig.INSTANCE.isNativeAndBannerOn(aid)
	}
	
	fun getAd(placementId: String, anim: Boolean = true, onConnectionPage : Boolean = false): AdObject? {
		if (AdManager.instance.isAdClicked()) {
			VpnTestLogger.instance.log("ad_clicked_time_max_prepare")
			VpnTestLogger.instance.report("ad_clicked_time_max_prepare", "status" to placementId)
			return null
		}
		
		if (!canShowNative(placementId)) {
			return null
		}
		
		val cache = AdPool.getCached(placementId)
		logDebug("get ad $placementId, cache: ${cache != null}")
		// Preload runs only when the pool is not ready and anim is true, and, on the connection
		// page, only while connected. With onConnectionPage true and no connection, nothing loads,
		// but the cache (possibly null) is still returned.
		if (!AdPool.isReady(placementId) && anim && (!onConnectionPage || ConnectModel.instance.state.isConnected())) {
			logDebug("preload next")
			prepareNative(placementId)
		}
		return cache
	}
	
	fun requestAd(placementId: String, callback: (Boolean, AdObject) -> Unit) {

		// Unlike prepareNative, the clicked and disabled cases return without invoking callback,
		// so the caller gets no answer.
		if (AdManager.instance.isAdClicked()) {
			VpnTestLogger.instance.log("ad_clicked_time_max_prepare")
			VpnTestLogger.instance.report("ad_clicked_time_max_prepare", "status" to placementId)
			return
		}
		
		if (!canShowNative(placementId)) {
			return
		}
		val cache = AdPool.getCached(placementId)
		VpnTestLogger.instance.log("get nat:$placementId  curAd:$cache")
		logDebug("pick ad $placementId, cache: ${cache != null}")
		if (cache == null) {
			VpnTestLogger.instance.log("get nat:$placementId  no cache , do request")
			AdPool.load(placementId, LoadResultCallback(placementId, callback))
		} else {
			VpnTestLogger.instance.log("get nat:$placementId  has cache , do show")
			// The first argument is true for an ad served from cache; LoadResultCallback passes
			// false for a freshly loaded one.
			callback.invoke(true, cache)
			logDebug("preload next, $placementId")
			VpnTestLogger.instance.log("get nat:$placementId, start load next")
			AdPool.preload(placementId)
		}
	}
	
	override val TAG: String
		get() = "ad-native"
	
	override fun log(text: String, exception: Throwable, forceLog: Boolean) {
		super.log(text, exception, forceLog)
	}
	
	override fun logException(exception: Throwable) {
		super.logException(exception)
	}
	
	override fun logDebug(text: String) {
		super.logDebug(text)
	}

	// Hides the ad layout shortly after a click once the click limit is reached
	fun handleAdClicked(adLayout: View) {
		if (AdManager.instance.isClickLimitReached()) {
			// The Main dispatcher makes the visibility change run on the UI thread.
			GlobalScope.launch(Dispatchers.Main) {
				delay(500)
				adLayout.visibility = View.GONE
			}
		}
	}

	/**
	 * Delivers a freshly loaded ad to listener. If loading fails or the cache is empty afterwards,
	 * listener is never called.
	 */
	class LoadResultCallback(private val aid: String, private val listener: (Boolean, AdObject) -> Unit) : AdLoadCallback {
		override fun onLoadResult(success: Boolean) {
			logDebug("load ad $aid, result: $success")
			VpnTestLogger.instance.log("get nat:$aid  no cache ,request result:$success")
			if (success) {
				AdPool.getCached(aid)?.let {
					listener.invoke(false, it)
				}
			}
			
			// The next preload is scheduled 100 ms later whether or not the load succeeded.
			ThreadUtils.runDelayed(100) {
				VpnTestLogger.instance.log("get nat:$aid, start load next")
				logDebug("preload next, $aid")
				AdPool.preload(aid)
			}
		}
	}
}
