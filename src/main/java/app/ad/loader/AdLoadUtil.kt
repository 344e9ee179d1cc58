package app.ad.loader

import app.config.AdConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Helpers that load interstitial ads for several keys and report a single outcome through
 * loadCallback.
 */
object AdLoadUtil {

    /**
     * 多个广告源，异步请求
     * keys按优先级高到低排序
     */
    suspend fun CoroutineScope.loadIntAdAsync(
        key1: String,
        loadCallback: ((res: Boolean, key: String) -> Unit)?,
        key2: String,
        key3: String
    ) {
        // This flag is shared by every callback so that only one result reaches loadCallback.
        // After that, cancel() on the receiver scope makes later callbacks fail the isActive
        // check, so they are dropped.
        var isFirstCallback = true
        AdManager.instance.prepareInterstitialAd(key1, callback = {
            if (isActive) {
                if (it) {
                    //加载关闭其他的广告源
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(true, key1)
                        cancel()
                    }
                } else {
                    // key2 and key3 start together, and only after key1 fails. Whichever answers
                    // first is reported, success or failure, and this flag drops the other answer.
                    var active = true
                    //加载失败
                    AdManager.instance.prepareInterstitialAd(key2, callback = {
                        if (active) {
                            if (isFirstCallback)
                                loadCallback?.invoke(it, key2)
                            active = false
                        }
                    })
                    AdManager.instance.prepareInterstitialAd(key3, callback = {
                        if (active) {
                            if (isFirstCallback)
                                loadCallback?.invoke(it, key3)
                            active = false
                        }
                    })
                }
            }
        })
        keepCoroutineScopeAlive()
    }

    /**
     * 多个广告源，异步请求
     * keys按优先级高到低排序
     */
    suspend fun CoroutineScope.loadIntAdAsyncTwo(
        key1: String,
        loadCallback: ((res: Boolean, key: String) -> Unit)?,
        key2: String
    ) {
        var isFirstCallback = true
        AdManager.instance.prepareInterstitialAd(key1, callback = {
            if (isActive) {
                if (it) {
                    //加载关闭其他的广告源
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(true, key1)
                        cancel()
                    }
                } else {
                    // key2 is tried only after key1 fails. Its result, success or failure, is the
                    // one reported.
                    AdManager.instance.prepareInterstitialAd(key2, callback = {
                        if (isActive) {
                            if (isFirstCallback) {
                                isFirstCallback = false
                                loadCallback?.invoke(it, key2)
                                cancel()
                            }
                        }
                    })
                }
            }
        })
        keepCoroutineScopeAlive()
    }

    /**
     * 多个广告源，异步请求
     * keys按优先级高到低排序
     */
    suspend fun CoroutineScope.loadIntAdSyncThree(
        key1: String,
        loadCallback: ((res: Boolean, key: String) -> Unit)?,
        key2: String, key3: String
    ) {
        var isFirstCallback = true
        // The failure count is shared by all three sources. A failure is reported only at the
        // third one, with the key that failed last. For example, key1 fails, then key3 fails, then
        // key2 fails, which gives loadCallback(false, key2). Any success before that is reported
        // instead.
        var errCount = 0
        // All three loads start at once, so the first success wins whatever its place in the key
        // order.
        AdManager.instance.prepareInterstitialAd(key1, callback = {
            if (isActive) {
                if (it) {
                    //加载关闭其他的广告源
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(it, key1)
                        cancel()
                    }
                } else {
                    errCount += 1
                    if (errCount >= 3){
                        if (isFirstCallback) {
                            isFirstCallback = false
                            loadCallback?.invoke(it, key1)
                            cancel()
                        }
                    }
                }
            }
        })
        //同时加载多个广告源
        AdManager.instance.prepareInterstitialAd(key2, callback = {
            if (isActive) {
                if (it) {
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(true, key2)
                        cancel()
                    }
                } else {
                    errCount += 1
                    if (errCount >= 3){
                        if (isFirstCallback) {
                            isFirstCallback = false
                            loadCallback?.invoke(it, key2)
                            cancel()
                        }
                    }
                }
            }
        })
        AdManager.instance.prepareInterstitialAd(key3, callback = {
            if (isActive) {
                if (it) {
                    //加载关闭其他的广告源
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(it, key3)
                        cancel()
                    }
                } else {
                    errCount += 1
                    if (errCount >= 3){
                        if (isFirstCallback) {
                            isFirstCallback = false
                            loadCallback?.invoke(it, key3)
                            cancel()
                        }
                    }
                }
            }
        })
        keepCoroutineScopeAlive()
    }

    /**
     * 多个广告源，异步请求
     * keys按优先级高到低排序
     */
    suspend fun CoroutineScope.loadIntAdSyncThreeAndDelay(
        key1: String,
        loadCallback: ((res: Boolean, key: String) -> Unit)?,
        key2: String, key3: String
    ) {
        var isFirstCallback = true
        // The rules are the same as in loadIntAdSyncThree, except that key3 starts late.
        var errCount = 0
        AdManager.instance.prepareInterstitialAd(key1, callback = {
            if (isActive) {
                if (it) {
                    //加载关闭其他的广告源
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(it, key1)
                        cancel()
                    }
                } else {
                    errCount += 1
                    if (errCount >= 3){
                        if (isFirstCallback) {
                            isFirstCallback = false
                            loadCallback?.invoke(it, key1)
                            cancel()
                        }
                    }
                }
            }
        })
        //同时加载多个广告源
        AdManager.instance.prepareInterstitialAd(key2, callback = {
            if (isActive) {
                if (it) {
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(true, key2)
                        cancel()
                    }
                } else {
                    errCount += 1
                    if (errCount >= 3){
                        if (isFirstCallback) {
                            isFirstCallback = false
                            loadCallback?.invoke(it, key2)
                            cancel()
                        }
                    }
                }
            }
        })
        //延迟加载
        delay(AdConfig.instance.getBackIntDelayTime())
        // key3 starts only after the delay from AdConfig. A failure is still reported only at the
        // third failure, so even if key1 and key2 both fail during the delay, the report waits for
        // key3. A success from key1 or key2 during the delay is reported at once.
        AdManager.instance.prepareInterstitialAd(key3, callback = {
            if (isActive) {
                if (it) {
                    //加载关闭其他的广告源
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(it, key3)
                        cancel()
                    }
                } else {
                    errCount += 1
                    if (errCount >= 3){
                        if (isFirstCallback) {
                            isFirstCallback = false
                            loadCallback?.invoke(it, key3)
                            cancel()
                        }
                    }
                }
            }
        })
        keepCoroutineScopeAlive()
    }
}
