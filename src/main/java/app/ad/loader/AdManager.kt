/*
 * Routes every ad request in the app through one singleton that enforces a daily click limit. Each
 * public load or show method first calls isAdClicked. When today's stored click count has reached
 * the configured maximum, the method logs and reports the blocked request and returns without
 * touching the SDK. initAdSdk builds the mediation configuration and hands it to the loader
 * factory. When a shown interstitial is clicked, its callback raises the persisted
 * "timestamp#count" record through isClickLimitReached and stamps lastInterstitialTime.
 */
package app.ad.loader

import android.app.Activity
import android.content.Context
import app.analytics.AdReporter
import app.analytics.KochavaReporter
import app.analytics.VpnTestLogger
import app.config.AdConfig
import app.config.RemoteConfig
import app.device.ad.AdActionHelper
import app.device.ad.AppPref
import app.core.util.ext.time.DateUtils
import app.sdk.ads.settings.AdSettings
import app.sdk.core.context.ContextHolder
import ads.interstitial.prepare.InterstitialManager
import app.sdk.mediation.AdLoaderFactory
import app.sdk.mediation.MediationConfig
import app.sdk.mediation.loader.AdLoadHelper
import app.sdk.service.EventLogger
import app.support.Loggable
import app.support.RemoteConfigReader
import app.common.lib.base.utils.ToastUtils
import com.garnorio.logic.R
import com.garnorio.logic.VpnApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 广告管理器(单例)
 *
 */
object AdManager : RemoteConfigReader("ad", "buss"), Loggable {

    // The name Kotlin and Java callers reach the object by.
    @JvmField
    val instance = this

    /**
     * Defaults to true, so if no remote value is present, loadInterstitialAds prepares placements
     * serially.
     */
    val interstitialSerial: Boolean by provideBoolean("interstitial_serial", true)

    /**
     * Epoch milliseconds of the last interstitial click or markAdShown call, with 0 until either
     * happens; it is written from the click callback as well as from markAdShown.
     */
    var lastInterstitialTime: Long = 0L

    override val TAG: String
        get() = "ad-manager"

    fun initAdSdk(context: Context) {
        val loaderFactory = EventLogger.resolve(AdLoaderFactory::class.java)
        // The host comes from the app.server.local system property when it is set, otherwise from
        // the fixed default; the mediation path is appended before getConfigUrl gets the result.
        val adUrl = RemoteConfig.INSTANCE.getConfigUrl(System.getProperty("app.server.local", "https://api.mediation-host.example") + "/vapi/adserver/mediation/get")

        // A failure while building the config is logged and swallowed, so the app keeps running
        // and the loadState assignment below is skipped.
        try {
            val builder = MediationConfig.Builder()
            builder.setContext(ContextHolder(context))
            builder.setCacheEnabled(true)
            builder.setAutoRefresh(false)
            builder.setUrl(adUrl)
            val adConfig = builder.build()
            // If the factory cannot be resolved, no config is set, but the remaining steps still
            // run.
            loaderFactory?.setConfig(adConfig)
            InterstitialManager.setLogEnabled(false)
            AdSettings.loadState = 3
        } catch (e: Exception) {
            log("error", e)
        }
    }

    fun showRewardAd(activity: Activity, placementId: String, callback: () -> Unit) {
        if (isAdClicked()) {
            val vpnTestLogger = VpnTestLogger.instance
            vpnTestLogger.log("ad_clicked_time_max_show")
            vpnTestLogger.report("ad_clicked_time_max_show", Pair("status", placementId))
            // The toast is posted on the main dispatcher so the warning can be shown from any
            // calling thread; callback is never invoked when the request is blocked.
            GlobalScope.launch(Dispatchers.Main) {
                ToastUtils.showToast(
                    VpnApplication.instance, VpnApplication.instance.resources.getString(R.string.ap_ad_clicked_warning)
                )
            }
            return
        }
        val wrapper = ActionRunner(callback)
        AdLoadHelper.load(activity, placementId, wrapper)
    }


    fun prepareInterstitialAd(placementId: String, callback: ((Boolean) -> Unit)? = null) {
        if (isAdClicked()) {
            val vpnTestLogger = VpnTestLogger.instance
            vpnTestLogger.log("ad_clicked_time_max_prepare")
            vpnTestLogger.report("ad_clicked_time_max_prepare", Pair("status", placementId))
            // A blocked prepare still answers false, so a caller waiting on the callback is not
            // left hanging.
            callback?.invoke(false)
            return
        }

        debug("prepareInterstitialAd: $placementId")
        // The callback is registered before prepareAd so the outcome of this very load reaches it.
        callback?.let {
            InterstitialManager.setLoadCallback(placementId, callback)
        }
        InterstitialManager.prepareAd(placementId)
    }

    fun loadInterstitialAds(placementIds: List<String>) {
        if (isAdClicked()) {
            val vpnTestLogger = VpnTestLogger.instance
            vpnTestLogger.log("ad_clicked_time_max_prepare")
            vpnTestLogger.report("ad_clicked_time_max_prepare", Pair("status", placementIds.toString()))
            return
        }

        // The parallel branch goes through prepareInterstitialAd, which re-checks the limit for
        // each id and registers no callback.
        if (interstitialSerial) {
            info("load interstitial serial: ${placementIds.size}")
            InterstitialManager.prepareIds(placementIds)
        } else {
            info("load interstitial parallel")
            placementIds.forEach {
                debug("load interstitial: $it")
                prepareInterstitialAd(it)
            }
        }
    }

    fun preloadAd(placementId: String) {
        if (isAdClicked()) {
            val vpnTestLogger = VpnTestLogger.instance
            vpnTestLogger.log("ad_clicked_time_max_prepare")
            vpnTestLogger.report("ad_clicked_time_max_prepare", Pair("status", placementId))
            return
        }

        AdLoadHelper.preload(placementId)
    }

    fun showInterstitialAd(placementId: String): Boolean {
        if (isAdClicked()) {
            val vpnTestLogger = VpnTestLogger.instance
            vpnTestLogger.log("ad_clicked_time_max_show")
            vpnTestLogger.report("ad_clicked_time_max_show", Pair("status", placementId))
            return false
        }
        // Show start is reported before the attempt, so start counts also include shows that fail
        // or throw.
        AdReporter.reportIntShowStart(placementId)
        val vpnTestLogger = VpnTestLogger.instance
        vpnTestLogger.log("--show int:$placementId")
        return try {
            // The lambda runs on an ad click. isClickLimitReached both counts that click toward
            // today's total and decides whether the ad activity is closed right away.
            val result = InterstitialManager.showAdWithCallback(placementId, null, false) { countId ->
                AdActionHelper.INSTANCE.recordClick()
                if (isClickLimitReached()) {
                    VpnApplication.instance.finishAdActivityIfNeed()
                }
                reportAdClickExceptionIfNeed(countId)
                lastInterstitialTime = System.currentTimeMillis()
                KochavaReporter.reportEvent("clicked_int_ad")
            }
            vpnTestLogger.log("--show int:$placementId  show result:$result")
            // result.first is the shown flag returned to the caller; result.second is only
            // forwarded to the success report.
            if (result.first) {
                debug("showInterstitialAd: $placementId")
                AdActionHelper.INSTANCE.recordShow()
                AdReporter.reportIntShowSuccess(placementId, result.second)
            }
            result.first
        } catch (e: Throwable) {
            vpnTestLogger.log("--show int:$placementId  show error:${e.message}")
            log("showInterstitialAd error", e)
            false
        }
    }

    //******************* 广告数据上报 ************************

    /**上报广告点击异常*/
    private fun reportAdClickExceptionIfNeed(countId: Int) {
        // RemoteConfig is read on the IO dispatcher. The event is reported only when countId
        // exceeds the allowed value; for example, allowed 2 and countId 3 reports, while countId 2
        // does not.
        GlobalScope.launch(Dispatchers.IO) {
            val allowed = RemoteConfig.INSTANCE.getCloseAfterClick()
            if (countId > allowed) {
                VpnTestLogger.instance.report("ad_click_exception", Pair("status", countId.toString()))
            }
        }
    }

    /**广告点击超过限制*/
    fun isClickLimitReached(): Boolean {
        // With monitoring off, the stored record is neither read nor updated.
        if (!AdConfig.INSTANCE.isAdClickMonitorEnabled) {
            return false
        }
        // 记录格式: 时间戳#点击次数
        val times = AppPref.instance.adClickedCount.split("#")
        // Expects the stored string to hold a millisecond timestamp and a count separated by '#'.
        val lastTime = times[0].toLong()
        var count = times[1].toInt()
        // On the same day, "T#2" becomes "T#3" and keeps T. From another day, the record restarts
        // as now#1. With a monitor count of 3, the call that produces count 3 returns true.
        if (DateUtils.isSameDay(lastTime)) {
            ++count
            AppPref.instance.adClickedCount = "$lastTime#$count"
        } else {
            count = 1
            AppPref.instance.adClickedCount = System.currentTimeMillis().toString() + "#$count"
        }
        val vpnTestLogger = VpnTestLogger.instance
        vpnTestLogger.log("---adclick--- config times:${AdConfig.INSTANCE.adClickMonitorCount}  times:${AppPref.instance.adClickedCount}")
        return count >= AdConfig.INSTANCE.adClickMonitorCount
    }

    /**当前是否是广告高点击状态*/
    @JvmStatic
    fun isAdClicked(): Boolean {
        if (!AdConfig.INSTANCE.isAdClickMonitorEnabled) {
            return false
        }
        val times = AppPref.instance.adClickedCount.split("#")
        val lastTime = times[0].toLong()
        val count = times[1].toInt()

        // Only reads the record; a count from an earlier day is ignored here but stays stored
        // until the next click resets it.
        val filledMax = count >= AdConfig.INSTANCE.adClickMonitorCount

        //不是同一天的计数不生效
        return if (DateUtils.isSameDay(lastTime)) {
            filledMax
        } else {
            false
        }
    }

    /**
     * Marks that an interstitial was just shown, so the splash ad is held back for a while after
     * it (SplashActivity reads lastInterstitialTime).
     */
    fun markAdShown(placementId: String) {
        debug("markAdShown: $placementId")
        // Writes the same field as the click callback in showInterstitialAd.
        lastInterstitialTime = System.currentTimeMillis()
    }

    fun isAdReady(placementId: String): Boolean {
        // Passes false as the same trailing flag that showInterstitialAd gives showAdWithCallback;
        // unlike the other methods, this check ignores the click limit.
        return InterstitialManager.isAdReady(placementId, false)
    }
}
