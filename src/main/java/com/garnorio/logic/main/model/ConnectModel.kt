package com.garnorio.logic.main.model

import app.ad.loader.AdLoadUtil
import app.ad.loader.AdManager
import app.analytics.AnalyticsReporter
import app.config.AdConfig
import app.config.ConnectStyleConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Runs the connect-time interstitial race. Several ad slots load at once, and the first outcome
 * decides whether onVpnActionSuccess gets true or false.
 */
class ConnectModel {

    /**
     * A successful load on any slot reports true. Otherwise the third failure or the
     * notShowTimeOut wait reports false. Every path clears isRequestAd before calling, so later
     * outcomes skip the callback. The timeout path fires after delayTime + notShowTimeOut, e.g.
     * 500 + 8000 ms = 8.5 s.
     */
    private suspend fun CoroutineScope.loadAdSyncThree(
        delayTime: Long,
        vpnAction: Long,
        notShowTimeOut: Long
    ) {
        // 所有的广告都请求完成之前 只要有一个广告加载完成 立刻就展示这个广告
        delay(delayTime)
        // 上报请求开始
        AnalyticsReporter.report("tem_int_request_start")
        // 设置标记变量
        var isRequestAd = true
        // 当前样式为1时 先取消之前的广告加载
        val styleCurrent = ConnectStyleConfig.instance.current()
        // Style 1 clears any earlier loading before the new requests start.
        if (styleCurrent.value() == 1) {
            AdLoadUtil.cancelLoading()
        }
        // 错误的结果
        var errorIndex = 0
        // 三个位置同时请求广告 只要有一个请求完成 就展示
        // 第一个广告
        AdManager.instance.prepareInterstitialAd("connect_1_int") { success ->
            if (!isActive) {
                // A callback that arrives after the scope was cancelled is dropped. The cancel may
                // come from a winner, the timeout or the caller. The dropped callback can neither
                // report nor call onVpnActionSuccess again.
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    // The flag is cleared before the callback so the other slots and the timeout
                    // no longer act. cancel() then makes the pending delay throw, which ends this
                    // function early.
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_1_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                // errorIndex is shared by all slots, so the fallback with false happens only when
                // three requests have failed. A single failure just waits for the others.
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 第二个广告
        AdManager.instance.prepareInterstitialAd("connect_2_int") { success ->
            if (!isActive) {
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_2_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 第三个广告
        AdManager.instance.prepareInterstitialAd("connect_3_int") { success ->
            if (!isActive) {
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_3_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 任务按照设定的时间取消
        delay(notShowTimeOut)
        // 判断是否需要继续等待
        if (isRequestAd) {
            // This is reached only if no slot succeeded and fewer than three failed within
            // notShowTimeOut.
            isRequestAd = false
            // 上报超时
            AnalyticsReporter.report("tem_int_not_show_load")
            // 开始连接回调
            onVpnActionSuccess(vpnAction, false)
            // 需要取消后台协程
            cancel()
        }
    }

    /**
     * This is the same race as loadAdSyncThree, but connect_3_int starts connectIntDelayTime after
     * the first two.
     */
    private suspend fun CoroutineScope.loadAdSyncThreeAndDelay(
        delayTime: Long,
        vpnAction: Long,
        notShowTimeOut: Long
    ) {
        // 先启动三个中的两个 第三个延迟
        delay(delayTime)
        // 上报请求开始
        AnalyticsReporter.report("tem_int_request_start")
        // 设置标记变量
        var isRequestAd = true
        // 当前样式为1时 先取消之前的广告加载
        val styleCurrent = ConnectStyleConfig.instance.current()
        if (styleCurrent.value() == 1) {
            AdLoadUtil.cancelLoading()
        }
        // 错误的结果
        var errorIndex = 0
        // 第一个广告
        AdManager.instance.prepareInterstitialAd("connect_1_int") { success ->
            if (!isActive) {
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_1_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 第二个广告
        AdManager.instance.prepareInterstitialAd("connect_2_int") { success ->
            if (!isActive) {
                return@prepareInterstitialAd
            }
            if (success) {
                // 加载成功
                if (isRequestAd) {
                    isRequestAd = false
                    // 上报加载成功
                    AnalyticsReporter.report("tem_int_2_load_suc")
                    // 开始连接回调
                    onVpnActionSuccess(vpnAction, true)
                    // 需要取消后台协程
                    cancel()
                }
            } else {
                // 加载失败
                errorIndex += 1
                if (errorIndex >= 3) {
                    if (isRequestAd) {
                        isRequestAd = false
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, false)
                        // 需要取消后台协程
                        cancel()
                    }
                }
            }
        }
        // 延迟启动的广告时间
        val delayTimeTwo = AdConfig.instance.connectIntDelayTime
        // If connectIntDelayTime is not shorter than notShowTimeOut, the third slot is never
        // requested. errorIndex can then reach only 2, so only a success or the timeout ends the
        // wait. Otherwise the timeout counts from after this delay: 500 + 2000 + 8000 ms = 10.5 s
        // in total.
        if (delayTimeTwo < notShowTimeOut) {
            // 延迟启动的广告还没到总超时时间 再加载这个广告
            delay(delayTimeTwo)
            // 第三个广告
            AdManager.instance.prepareInterstitialAd("connect_3_int") { success ->
                if (!isActive) {
                    return@prepareInterstitialAd
                }
                if (success) {
                    // 加载成功
                    if (isRequestAd) {
                        isRequestAd = false
                        // 上报加载成功
                        AnalyticsReporter.report("tem_int_3_load_suc")
                        // 开始连接回调
                        onVpnActionSuccess(vpnAction, true)
                        // 需要取消后台协程
                        cancel()
                    }
                } else {
                    // 加载失败
                    errorIndex += 1
                    if (errorIndex >= 3) {
                        if (isRequestAd) {
                            isRequestAd = false
                            // 开始连接回调
                            onVpnActionSuccess(vpnAction, false)
                            // 需要取消后台协程
                            cancel()
                        }
                    }
                }
            }
        }
        // 任务按照设定的时间取消
        delay(notShowTimeOut)
        // 判断是否需要继续等待
        if (isRequestAd) {
            isRequestAd = false
            // 上报超时
            AnalyticsReporter.report("tem_int_not_show_load")
            // 开始连接回调
            onVpnActionSuccess(vpnAction, false)
            // 需要取消后台协程
            cancel()
        }
    }

}
