package app.ad.loader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

object AdLoadUtil {
    /**
     * 加载原生广告，监听key先后顺序
     */
    suspend fun CoroutineScope.loadNatAdAsyncTwo(
        itemOne: String, resultBlock: ((Boolean, String) -> Unit)?, itemTwo: String,
    ) {
        // Set to false on the first reported result, so resultBlock runs at most once even if
        // several load callbacks arrive.
        var canCallback = true
        AdNativeManager.instance.prepareNative(itemOne) { success ->
            if (isActive) {
                if (success) {
                    if (canCallback) {
                        canCallback = false
                        resultBlock?.invoke(true, itemOne)
                        // Cancelling the receiver scope makes isActive false, so any later load
                        // callback is ignored.
                        cancel()
                    }
                } else {
                    // The second key is only requested after the first fails. A failure here is
                    // reported with itemTwo, not itemOne.
                    AdNativeManager.instance.prepareNative(itemTwo) { success2 ->
                        if (isActive) {
                            if (success2) {
                                if (canCallback) {
                                    success2?.let {
                                        canCallback = false
                                        resultBlock?.invoke(true, itemTwo)
                                        cancel()
                                    }
                                }
                            } else {
                                if (canCallback) {
                                    canCallback = false
                                    resultBlock?.invoke(false, itemTwo)
                                    cancel()
                                }
                            }
                        }
                    }
                }
            }
        }
        // If this scope ends before a load callback arrives, that callback sees isActive as false
        // and resultBlock is never called.
        keepCoroutineScopeAlive(this@loadNatAdAsyncTwo)
    }

    /**
     * 加载原生广告，监听key先后顺序
     */
    suspend fun CoroutineScope.loadNatAdAsyncThree(
        key1: String, resultBlock: ((Boolean, String) -> Unit)?, key2: String, key3: String,
    ) {
        var canCallback = true
        AdNativeManager.instance.prepareNative(key1) { success ->
            if (isActive) {
                if (success) {
                    if (canCallback) {
                        canCallback = false
                        resultBlock?.invoke(true, key1)
                        cancel()
                    }
                } else {
                    AdNativeManager.instance.prepareNative(key2) { success2 ->
                        if (isActive) {
                            if (success2) {
                                if (canCallback) {
                                    canCallback = false
                                    resultBlock?.invoke(true, key2)
                                    cancel()
                                }
                            } else {
                                AdNativeManager.instance.prepareNative(key3) { success3 ->
                                    if (isActive) {
                                        // The third key is the last fallback, so its result is
                                        // passed to resultBlock whether it succeeded or not.
                                        if (canCallback) {
                                            canCallback = false
                                            resultBlock?.invoke(success3, key3)
                                            cancel()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        keepCoroutineScopeAlive(this@loadNatAdAsyncThree)
    }

    /**
     * 同时加载两个插屏广告，任一成功即回调成功，两个都失败后回调失败
     */
    suspend fun CoroutineScope.loadIntAdSyncTwo(
        key1: String,
        resultBlock: ((Boolean, String) -> Unit)?,
        key2: String,
    ) {
        var canCallback = true
        // Both keys load at the same time. The count reaches 2 only when both have failed, for
        // example key1 fails (1) and then key2 fails (2). The failure is reported with whichever
        // key failed last.
        var loadFailTimes = 0
        AdManager.instance.prepareInterstitialAd(key1) { success ->
            if (isActive) {
                if (success) {
                    if (canCallback) {
                        canCallback = false
                        resultBlock?.invoke(true, key1)
                        cancel()
                    }
                } else if (++loadFailTimes >= 2) {
                    if (canCallback) {
                        canCallback = false
                        resultBlock?.invoke(false, key1)
                        cancel()
                    }
                }
            }
        }
        AdManager.instance.prepareInterstitialAd(key2) { success ->
            if (isActive) {
                if (success) {
                    if (canCallback) {
                        canCallback = false
                        resultBlock?.invoke(true, key2)
                        cancel()
                    }
                } else if (++loadFailTimes >= 2) {
                    if (canCallback) {
                        canCallback = false
                        resultBlock?.invoke(false, key2)
                        cancel()
                    }
                }
            }
        }
        keepCoroutineScopeAlive(this@loadIntAdSyncTwo)
    }


}
