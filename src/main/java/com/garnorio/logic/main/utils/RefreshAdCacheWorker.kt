package com.garnorio.logic.main.utils

import app.ad.loader.AdManager
import app.config.AdConfig

/**
 * Reloads the ad_timeout placements when the app comes back after at least the configured number
 * of minutes in the background, so ads that went stale meanwhile are replaced before they are
 * wanted.
 */
class RefreshAdCacheWorker {
    companion object {
        // When the app last went to the background; 0 while it is in the foreground.
        private var backgroundTime = 0L

        fun onBackground() {
            backgroundTime = System.currentTimeMillis()
        }

        fun onForeground() {
            val away = System.currentTimeMillis() - backgroundTime
            // The first foreground entry after launch has no background time.
            val stale = backgroundTime > 0L && away >= AdConfig.INSTANCE.intAdTimeoutMinutes * 60_000L
            backgroundTime = 0L
            if (stale && AdConfig.INSTANCE.isAdTimeoutEnabled) {
                AdManager.loadInterstitialAds(AdConfig.INSTANCE.adPlacements)
            }
        }
    }
}
