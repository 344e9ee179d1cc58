/*
 * After waiting startDelay, requests two interstitial placements whose callbacks share one flag
 * and one retry counter. If the flag is still set once endDelay has passed, it reports that no ad
 * was shown, finishes the VPN action without an ad and cancels the calling scope.
 */
package com.garnorio.logic.main.model

import app.ad.loader.AdLoadUtil
import app.ad.loader.AdManager
import app.analytics.AnalyticsReporter
import app.config.ConnectStyleConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.loadAdSyncTwo(
    model: ConnectModel,
    startDelay: Long,
    time: Long,
    endDelay: Long
) {
    delay(startDelay)
    AnalyticsReporter.report("tem_int_request_start")
    // Shared with the callbacks, which clear it once they handle the result
    val isAd1Sync2Sync = Ref.BooleanRef()
    isAd1Sync2Sync.element = true
    // Any load already in progress is cancelled first, but only when the current connect style
    // reports 1.
    if (ConnectStyleConfig.instance.current().value() == 1) {
        AdLoadUtil.cancelLoading()
    }
    val retryCount = Ref.IntRef()
    retryCount.element = 0

    // Full Screen Ad
    val manager = AdManager

    manager.prepareInterstitialAd("connect_1_int",
        RetryAfterOneCallback(
            LoadAdSyncThree(model, time),
            this,
            isAd1Sync2Sync, retryCount
        )
    )


    manager.prepareInterstitialAd("connect_2_int",
        RetryAfterTwoCallback(
            LoadAdSyncThree(model, time),
            this,
            isAd1Sync2Sync, retryCount
        )
    )
    delay(endDelay)
    // Clearing the flag first lets a callback that runs later see that this timeout has already
    // finished the action, and cancel() then ends the calling scope.
    if (isAd1Sync2Sync.element) {
        isAd1Sync2Sync.element = false
        AnalyticsReporter.report("tem_int_not_show_load")
        model.onVpnActionSuccess(time, false)
        cancel()
    }

}
