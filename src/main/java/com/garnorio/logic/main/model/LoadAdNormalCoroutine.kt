/*
 * Does the same delayed, timeout-guarded interstitial load as the three-slot variant, but with two
 * slots: slot two is tried only after slot one fails. The shared isLoad flag lets only the first
 * outcome, whether a callback or the outTime timeout, call onVpnActionSuccess. The receiver scope
 * is cancelled afterwards.
 */
package com.garnorio.logic.main.model

import app.ad.loader.AdLoadUtil
import app.ad.loader.AdManager
import app.analytics.AnalyticsReporter
import app.config.ConnectStyleConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.loadAdNormalCoroutine(
    model: ConnectModel,
    delayTime: Long,
    connectId: Long,
    outTime: Long
) {

    // 延迟加载
    delay(delayTime)

    AnalyticsReporter.report("tem_int_request_start")

    // 是否仍在等待结果
    var isLoad = true

    if (ConnectStyleConfig.instance.current().value() == 1) {
        AdLoadUtil.cancelLoading()
    }

    AdManager.prepareInterstitialAd("connect_1_int") { loadAfter ->

        if (!isActive) return@prepareInterstitialAd

        if (loadAfter) {

            if (isLoad) {
                isLoad = false
                AnalyticsReporter.report("tem_int_load_after_suc")
                model.onVpnActionSuccess(connectId, true)
                cancel()
            }

        } else {

            // The second slot's result is never inspected, so any answer from it reports success
            // with true.
            AdManager.prepareInterstitialAd("connect_2_int") { _ ->

                // 协程不活跃，则说明已经超时
                if (!isActive) return@prepareInterstitialAd

                if (isLoad) {
                    isLoad = false
                    AnalyticsReporter.report("tem_int_load_not_after_suc")
                    model.onVpnActionSuccess(connectId, true)
                    cancel()
                }
            }
        }
    }

    // 处理超时
    delay(outTime)
    // Reached with isLoad still true only when neither callback has settled first, which makes
    // this the only path in this file that reports false.
    if (isLoad) {
        isLoad = false
        // 加载没有在指定时间内成功
        AnalyticsReporter.report("tem_int_not_show_load")
        model.onVpnActionSuccess(connectId, false)
        cancel()
    }
}
