// Stand-in for the in-house interstitial SDK core: the show and prepare conditions of interstitial placements.
package com.app.feature.ad.interstitial.core

import sdk.core.feature.ad.mediator.AdSdk

/**
 * The show and prepare conditions of interstitial placements. No condition config is handed to it, so no
 * condition or limit holds placements back; it keeps the counts it is told of and expires a loaded ad after
 * CACHE_TIME_MS.
 */
object AdConfig {

    /** A loaded interstitial is shown up to one hour after it was loaded. */
    const val CACHE_TIME_MS = 60 * 60 * 1000L

    private val attempts = mutableMapOf<String, Int>()
    private val shown = mutableMapOf<String, Int>()
    private var impressions = 0

    fun isClickLimitReached(): Boolean = false

    fun isShowLimitReached(): Boolean = false

    fun reachesCondition(placementId: String, scene: String): Boolean = true

    fun shouldReplace(placementId: String): Boolean = false

    fun checkCondition(placementId: String, scene: String = "ad_interstitial_show", checkOnly: Boolean = false): Boolean = true

    @Synchronized
    fun recordAttempt(placementId: String) {
        attempts[placementId] = (attempts[placementId] ?: 0) + 1
    }

    @Synchronized
    fun recordShown(placementId: String) {
        shown[placementId] = (shown[placementId] ?: 0) + 1
    }

    @Synchronized
    fun recordImpression() {
        impressions++
    }

    @Synchronized
    fun getAttemptCount(placementId: String): Int = attempts[placementId] ?: 0

    @Synchronized
    fun getShownCount(placementId: String): Int = shown[placementId] ?: 0

    @Synchronized
    fun getImpressionCount(): Int = impressions

    /** True when an ad loaded at loadTime has expired, or was never loaded (0). */
    fun checkCacheTime(loadTime: Long): Boolean =
        loadTime <= 0L || System.currentTimeMillis() - loadTime > CACHE_TIME_MS

    /** The placements the mediation SDK has built loaders for. */
    fun getPlacementIds(): List<String> = AdSdk.getPlacementIds()

    /** No default placement is configured: "". */
    fun getDefaultPlacementId(): String = ""
}
