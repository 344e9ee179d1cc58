package app.ad.loader

import app.config.AdConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 广告加载工具类
 */
object AdLoadUtil {

    /**
     * Requests three native slots at once and calls result once: success with the first slot that
     * loads, or failure after all three have failed.
     */
    private suspend fun loadNatAdSyncThree(
        loadJob: CoroutineScope,
        adId1: String,
        result: ((isSuccess: Boolean, scene: String) -> Unit)?,
        adId2: String,
        adId3: String
    ) {
        // 标识是否还可以返回结果
        var isResultDelivered = true
        // 标识未加载成功广告位的个数
        var failedAdCount = 0

        AdNativeManager.prepareNative(adId1) { isLoaded ->
            if (loadJob.isActive) {
                if (isLoaded) {
                    // isResultDelivered starts true and the first callback to report sets it
                    // false, so result runs at most once even if several slots answer.
                    if (isResultDelivered) {
                        isResultDelivered = false
                        result?.invoke(true, adId1)
                        // Cancelling the scope makes later callbacks fail the isActive check, so a
                        // slot that loads or fails after the first reported outcome is ignored.
                        loadJob.cancel()
                    }
                } else {
                    // All slots share this counter, so failure is reported only when it reaches
                    // the slot count. For example, two failures out of three still wait for the
                    // third slot.
                    failedAdCount++
                    if (failedAdCount >= 3) {
                        if (isResultDelivered) {
                            isResultDelivered = false
                            // On failure the scene passed is whichever slot failed last, not a
                            // fixed one.
                            result?.invoke(false, adId1)
                            loadJob.cancel()
                        }
                    }
                }
            }
        }
        AdNativeManager.prepareNative(adId2) { isLoaded ->
            if (loadJob.isActive) {
                if (isLoaded) {
                    if (isResultDelivered) {
                        isResultDelivered = false
                        result?.invoke(true, adId2)
                        loadJob.cancel()
                    }
                } else {
                    failedAdCount++
                    if (failedAdCount >= 3) {
                        if (isResultDelivered) {
                            isResultDelivered = false
                            result?.invoke(false, adId2)
                            loadJob.cancel()
                        }
                    }
                }
            }
        }
        AdNativeManager.prepareNative(adId3) { isLoaded ->
            if (loadJob.isActive) {
                if (isLoaded) {
                    if (isResultDelivered) {
                        isResultDelivered = false
                        result?.invoke(true, adId3)
                        loadJob.cancel()
                    }
                } else {
                    failedAdCount++
                    if (failedAdCount >= 3) {
                        if (isResultDelivered) {
                            isResultDelivered = false
                            result?.invoke(false, adId3)
                            loadJob.cancel()
                        }
                    }
                }
            }
        }
        keepCoroutineScopeAlive(loadJob)
    }

    /**
     * Works like loadNatAdSyncThree, except the third slot is requested only after
     * AdConfig.instance.connectNatDelayTime.
     */
    private suspend fun loadNatAdSyncThreeAndDelay(
        loadJob: CoroutineScope,
        adId1: String,
        result: ((isSuccess: Boolean, scene: String) -> Unit)?,
        adId2: String,
        adId3: String
    ) {
        // 标识是否还可以返回结果
        var isResultDelivered = true
        // 标识未加载成功广告位的个数
        var failedAdCount = 0

        AdNativeManager.prepareNative(adId1) { isLoaded ->
            if (loadJob.isActive) {
                if (isLoaded) {
                    if (isResultDelivered) {
                        isResultDelivered = false
                        result?.invoke(true, adId1)
                        loadJob.cancel()
                    }
                } else {
                    failedAdCount++
                    if (failedAdCount >= 3) {
                        if (isResultDelivered) {
                            isResultDelivered = false
                            result?.invoke(false, adId1)
                            loadJob.cancel()
                        }
                    }
                }
            }
        }

        AdNativeManager.prepareNative(adId2) { isLoaded ->
            if (loadJob.isActive) {
                if (isLoaded) {
                    if (isResultDelivered) {
                        isResultDelivered = false
                        result?.invoke(true, adId2)
                        loadJob.cancel()
                    }
                } else {
                    failedAdCount++
                    if (failedAdCount >= 3) {
                        if (isResultDelivered) {
                            isResultDelivered = false
                            result?.invoke(false, adId2)
                            loadJob.cancel()
                        }
                    }
                }
            }
        }
        // The third request waits here, and a success from either of the first two slots can
        // arrive meanwhile. Failure still needs all three, because the third slot cannot fail
        // before it is requested.
        delay(AdConfig.instance.connectNatDelayTime)
        // If the scope was cancelled during the delay, this slot's outcome is dropped by the
        // isActive check.
        AdNativeManager.prepareNative(adId3) { isLoaded ->
            if (loadJob.isActive) {
                if (isLoaded) {
                    if (isResultDelivered) {
                        isResultDelivered = false
                        result?.invoke(true, adId3)
                        loadJob.cancel()
                    }
                } else {
                    failedAdCount++
                    if (failedAdCount >= 3) {
                        if (isResultDelivered) {
                            isResultDelivered = false
                            result?.invoke(false, adId3)
                            loadJob.cancel()
                        }
                    }
                }
            }
        }
        keepCoroutineScopeAlive(loadJob)
    }

    /**
     * Two-slot version: the failure threshold is 2, so failure is reported only once both slots
     * have failed.
     */
    private suspend fun loadNatAdSyncTwo(
        loadJob: CoroutineScope,
        adId1: String,
        result: ((isSuccess: Boolean, scene: String) -> Unit)?,
        adId2: String
    ) {
        // 标识是否还可以返回结果
        var isResultDelivered = true
        // 标识未加载成功广告位的个数
        var failedAdCount = 0

        AdNativeManager.prepareNative(adId1) { isLoaded ->
            if (loadJob.isActive) {
                if (isLoaded) {
                    if (isResultDelivered) {
                        isResultDelivered = false
                        result?.invoke(true, adId1)
                        loadJob.cancel()
                    }
                } else {
                    failedAdCount++
                    if (failedAdCount >= 2) {
                        if (isResultDelivered) {
                            isResultDelivered = false
                            result?.invoke(false, adId1)
                            loadJob.cancel()
                        }
                    }
                }
            }
        }
        AdNativeManager.prepareNative(adId2) { isLoaded ->
            if (loadJob.isActive) {
                if (isLoaded) {
                    if (isResultDelivered) {
                        isResultDelivered = false
                        result?.invoke(true, adId2)
                        loadJob.cancel()
                    }
                } else {
                    failedAdCount++
                    if (failedAdCount >= 2) {
                        if (isResultDelivered) {
                            isResultDelivered = false
                            result?.invoke(false, adId2)
                            loadJob.cancel()
                        }
                    }
                }
            }
        }
        keepCoroutineScopeAlive(loadJob)
    }
}
