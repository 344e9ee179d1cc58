/*
 * Waits delayTime, then tries three interstitial ad slots in turn, and tries each later slot only
 * when the one before it fails. The chain races an outTime timeout. The local isLoad flag is
 * shared by the nested callbacks and the timeout check, so only the first outcome to arrive calls
 * onVpnActionSuccess. After that outcome the receiver scope is cancelled, and the isActive checks
 * make later callbacks return early.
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

suspend fun CoroutineScope.loadAdAsyncThreeCoroutine(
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

    // Loading that is already in progress is stopped first, but only when the connect style value
    // is 1.
    if (ConnectStyleConfig.instance.current().value() == 1) {
        AdLoadUtil.cancelLoading()
    }

    AdManager.prepareInterstitialAd("connect_1_int") { loadAfter ->

        if (!isActive) return@prepareInterstitialAd

        // On success the chain stops here; on failure the next slot is requested from inside this
        // callback, so slots are never loaded in parallel.
        if (loadAfter) {

            if (isLoad) {
                isLoad = false
                AnalyticsReporter.report("tem_int_load_after_suc")
                model.onVpnActionSuccess(connectId, true)
                cancel()
            }

        } else {

            AdManager.prepareInterstitialAd("connect_2_int") { loadNotAfter ->

                // 协程不活跃，则说明已经超时
                if (!isActive) return@prepareInterstitialAd

                if (loadNotAfter) {

                    if (isLoad) {
                        isLoad = false
                        AnalyticsReporter.report("tem_int_load_not_after_suc")
                        model.onVpnActionSuccess(connectId, true)
                        cancel()
                    }

                } else {

                    AdManager.prepareInterstitialAd("connect_3_int") { loadAfterThird ->

                        if (!isActive) return@prepareInterstitialAd

                        if (loadAfterThird) {

                            if (isLoad) {
                                isLoad = false
                                AnalyticsReporter.report("tem_int_load_after_3_suc")
                                model.onVpnActionSuccess(connectId, true)
                                cancel()
                            }

                        } else {

                            // Within the chain, failure of the third slot is the only path that
                            // reports false before the timeout.
                            if (isLoad) {
                                isLoad = false
                                model.onVpnActionSuccess(connectId, false)
                                cancel()
                            }
                        }
                    }
                }
            }
        }
    }

    // 处理超时
    delay(outTime)
    // This check runs outTime after the request began, not after entry: with delayTime 500 and
    // outTime 3000 it comes 3500 ms after the call.
    if (isLoad) {
        isLoad = false
        // 加载没有在指定时间内成功
        AnalyticsReporter.report("tem_int_not_show_load")
        model.onVpnActionSuccess(connectId, false)
        cancel()
    }
}
