/*
 * Races interstitial, native and rewarded ad loads for two or three keys and turns their separate
 * load callbacks into one (success, key) result. Each public load* entry point launches a
 * coroutine in loaderScope and hands it to a loader. The loader either requests keys in a chain,
 * trying the next key only after a failure, or requests them together. It guards delivery with a
 * local flag, then cancels its own coroutine. keepCoroutineScopeAlive holds that coroutine open
 * while callbacks are pending and cancels it on timeout, after which late callbacks see an
 * inactive scope and do nothing. loadBackInt, loadConnectNat and loadConnectRwd pick a strategy
 * from AdConfig style numbers, and the get*Key helpers report which key already has an ad.
 */
package app.ad.loader

import app.ad.helper.AdLoadCallback
import app.ad.helper.AdLoadHelper
import app.config.AdConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 广告加载工具类
 *
 * Helpers that load interstitial ads for several keys and report a single outcome through
 * loadCallback.
 *
 * Every loader is launched in loaderScope on the main thread (InterstitialManager prepares only
 * there), so a load is not tied to any caller lifecycle; only cancelLoading stops the loads still running.
 */
object AdLoadUtil {

    /**
     * A var because cancelLoading swaps it. The SupervisorJob keeps one launched loader that fails
     * with an exception from cancelling its siblings or the scope itself. The self-cancel each
     * loader performs after delivering a result affects only its own coroutine.
     */
    private var loaderScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Cancels every load launched here that has not delivered its result; their callbacks are
     * then dropped. Later loads start in a fresh scope.
     */
    fun cancelLoading() {
        loaderScope.cancel()
        // A fresh scope is needed because a cancelled scope's job stays cancelled, and coroutines
        // launched on it would be cancelled immediately.
        loaderScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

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
        var isFirstCallback = true
        // key1 is tried alone, and key2 and key3 are requested together only after key1 reports
        // failure. Whichever of those two answers first has its result delivered, success or
        // failure, and the other is ignored. For example, a failed key2 that answers before a
        // successful key3 yields (false, key2).
        AdManager.prepareInterstitialAd(key1, callback = {
            if (isActive) {
                if (it) {
                    //加载关闭其他的广告源
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(true, key1)
                        // Cancelling ends this loader's coroutine: the delay inside
                        // keepCoroutineScopeAlive throws, and every later callback fails the
                        // isActive check.
                        cancel()
                    }
                } else {
                    // Shared by the key2 and key3 callbacks, so only the first of them delivers.
                    // isFirstCallback is never cleared in this branch and is still true here,
                    // because this branch runs only after key1 failed.
                    var active = true
                    //加载失败
                    AdManager.prepareInterstitialAd(key2, callback = {
                        if (active && isActive) {
                            if (isFirstCallback)
                                loadCallback?.invoke(it, key2)
                            active = false
                            cancel()
                        }
                    })
                    AdManager.prepareInterstitialAd(key3, callback = {
                        if (active && isActive) {
                            if (isFirstCallback)
                                loadCallback?.invoke(it, key3)
                            active = false
                            cancel()
                        }
                    })
                }
            }
        })
        // Suspends until a callback cancels the scope or the timeout fires. Without it the
        // launched coroutine would complete at once, its isActive would turn false, and every
        // result would be dropped.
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
        // key2 is requested only after key1 fails, and its result, true or false, is final. Two
        // failures therefore deliver (false, key2).
        AdManager.prepareInterstitialAd(key1, callback = {
            if (isActive) {
                if (it) {
                    //加载关闭其他的广告源
                    if (isFirstCallback) {
                        isFirstCallback = false
                        loadCallback?.invoke(true, key1)
                        cancel()
                    }
                } else {
                    AdManager.prepareInterstitialAd(key2, callback = {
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
        // Counts failures across all three callbacks. Failure is delivered only when the count
        // reaches 3, meaning every key failed, and it names the key whose failure arrived last.
        // For example, failures from key3, then key1, then key2 give (false, key2).
        var errCount = 0
        // All three requests start at once. Whichever key reports success first is delivered, so
        // the key order only sets the order in which requests are made.
        AdManager.prepareInterstitialAd(key1, callback = {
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
        AdManager.prepareInterstitialAd(key2, callback = {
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
        AdManager.prepareInterstitialAd(key3, callback = {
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
        // Shared across the three callbacks exactly as in loadIntAdSyncThree, so false needs three
        // failures including key3's.
        var errCount = 0
        AdManager.prepareInterstitialAd(key1, callback = {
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
        AdManager.prepareInterstitialAd(key2, callback = {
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
        delay(AdConfig.INSTANCE.backIntDelayTime.toLong())
        // key3 is requested only after the backIntDelayTime pause. If key1 or key2 succeeds during
        // that pause, cancel() makes delay throw and key3 is never requested. If both fail during
        // it, errCount stops at 2 and the outcome waits for key3.
        AdManager.prepareInterstitialAd(key3, callback = {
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
     * 加载原生广告，监听key先后顺序
     */
    suspend fun CoroutineScope.loadNatAdAsyncTwo(
        itemOne: String, resultBlock: ((Boolean, String) -> Unit)?, itemTwo: String,
    ) {
        var canCallback = true
        // Sequential: itemTwo is prepared only after itemOne fails, and its result decides the
        // outcome. Two failures deliver (false, itemTwo).
        AdNativeManager.prepareNative(itemOne) { success ->
            if (isActive) {
                if (success) {
                    if (canCallback) {
                        canCallback = false
                        resultBlock?.invoke(true, itemOne)
                        cancel()
                    }
                } else {
                    AdNativeManager.prepareNative(itemTwo) { success2 ->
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
        // The labelled this is the receiver scope, the same one the callbacks test with isActive
        // and cancel.
        keepCoroutineScopeAlive(this@loadNatAdAsyncTwo)
    }

    /**
     * 加载原生广告，监听key先后顺序
     */
    suspend fun CoroutineScope.loadNatAdAsyncThree(
        key1: String, resultBlock: ((Boolean, String) -> Unit)?, key2: String, key3: String,
    ) {
        var canCallback = true
        // A chain of three: key2 is prepared only after key1 fails, and key3 only after key2
        // fails. key3's result is passed through unchanged, so three failures give (false, key3).
        AdNativeManager.prepareNative(key1) { success ->
            if (isActive) {
                if (success) {
                    if (canCallback) {
                        canCallback = false
                        resultBlock?.invoke(true, key1)
                        cancel()
                    }
                } else {
                    AdNativeManager.prepareNative(key2) { success2 ->
                        if (isActive) {
                            if (success2) {
                                if (canCallback) {
                                    canCallback = false
                                    resultBlock?.invoke(true, key2)
                                    cancel()
                                }
                            } else {
                                AdNativeManager.prepareNative(key3) { success3 ->
                                    if (isActive) {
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
        // Shared by both requests. The prefix ++ increments before the comparison, so the second
        // failure, whichever key it comes from, reads 2 and delivers false with that key.
        var loadFailTimes = 0
        AdManager.prepareInterstitialAd(key1) { success ->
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
        AdManager.prepareInterstitialAd(key2) { success ->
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

    /**
     * Native version of the three-key parallel load, taking the scope as loadJob instead of as a
     * receiver. All three keys are prepared at once and the first success is delivered. false is
     * delivered with the last failing key once failedAdCount reaches 3. Every isActive check,
     * cancel and the final wait go through loadJob, so it must be the scope the caller expects to
     * end.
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
        // Waits on loadJob, so the timeout and the self-cancels end the same scope.
        keepCoroutineScopeAlive(loadJob)
    }

    /**
     * Like loadNatAdSyncThree, except adId3 is prepared only after connectNatDelayTime. At its
     * only call, in loadConnectNatTripleC, loadJob is the running coroutine itself. A success from
     * adId1 or adId2 during the pause therefore makes delay throw, and adId3 is never requested.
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
        delay(AdConfig.INSTANCE.connectNatDelayTime.toLong())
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
     * Two-key parallel native load. The first success is delivered; when both fail, failedAdCount
     * reaches 2 and false is delivered with the key that failed second.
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

    /**
     * 两个广告位同时加载：任一成功即回调成功，两个都失败才回调失败，只回调一次。
     */
    fun loadRwdAdPairCallback(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        // The loading logic is written inline here. launch returns at once, and both keys are
        // prepared and loaded in parallel inside the new coroutine.
        loaderScope.launch {
            var isFirst = true
            // Counts failures of both keys. The second failure, from either key, delivers false
            // with that key, and a single failure alone never ends the load.
            var fillCount = 0;
            // prepare runs before loadAd for each key, in the same coroutine and in key order.
            AdLoadHelper.prepare(one)
            AdLoadHelper.loadAd(one, object : AdLoadCallback {
                override fun onResult(success: Boolean) {
                    if (!isActive) return

                    if (success) {
                        if (isFirst) {
                            isFirst = false

                            callback?.invoke(true, one)
                            cancel()
                        }
                    } else {
                        fillCount++
                        if (fillCount >= 2) {
                            if (isFirst) {
                                isFirst = false
                                callback?.invoke(false, one)
                                cancel()
                            }
                        }
                    }
                }
            })
            AdLoadHelper.prepare(two)
            AdLoadHelper.loadAd(two, object : AdLoadCallback {
                override fun onResult(success: Boolean) {
                    if (!isActive) return
                    if (success) {
                        if (isFirst) {
                            isFirst = false
                            callback?.invoke(true, two)
                            cancel()
                        }
                    } else {
                        fillCount++
                        if (fillCount >= 2) {
                            if (isFirst) {
                                isFirst = false
                                callback?.invoke(false, two)
                                cancel()
                            }
                        }
                    }
                }
            })
            // Holds the coroutine open until one result is delivered or the timeout fires, as in
            // the other loaders.
            keepCoroutineScopeAlive()
        }
    }

    /**
     * Each wrapper from here on launches in loaderScope and returns immediately, with the outcome
     * arriving later through the callback. The wrappers take the callback last, while the loaders
     * they call take it second.
     */
    fun loadRwdAdPair(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadRwdAdAsyncTwo(one, callback, two)
        }
    }

    fun loadRwdAdTriple(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadRwdAdAsyncThree(one, callback, two, three)
        }
    }

    fun loadRwdAdTripleFallback(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadRwdAdSyncThree(one, callback, two, three)
        }
    }

    fun loadRwdAdQuad(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadRwdAdSyncThreeAndDelay(this, one, callback, two, three)
        }
    }

    /**
     * Chained interstitial pair: the second key is requested only after the first fails.
     */
    fun loadBackAdPair(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadIntAdAsyncTwo(one, callback, two)
        }
    }

    /**
     * Parallel interstitial pair: the first success wins, and false is delivered after both fail.
     */
    fun loadBackAdPairB(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadIntAdSyncTwo(one, callback, two)
        }
    }

    fun loadBackAdTriple(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadIntAdAsyncThree(this, one, callback, two, three)
        }
    }

    /**
     * The first key is tried alone, then the second and third keys are tried together.
     */
    fun loadBackAdTripleAlt(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadIntAdAsync(one, callback, two, three)
        }
    }

    /**
     * All three keys are requested in parallel, with the third requested after backIntDelayTime.
     */
    fun loadBackAdTripleB(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadIntAdSyncThreeAndDelay(one, callback, two, three)
        }
    }

    /**
     * Chained native pair.
     */
    fun loadConnectNatPair(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadNatAdAsyncTwo(one, callback, two)
        }
    }

    /**
     * Parallel native triple with the third key delayed by connectNatDelayTime. this is passed so
     * the loader cancels this same coroutine.
     */
    fun loadConnectNatTripleC(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadNatAdSyncThreeAndDelay(this, one, callback, two, three)
        }
    }

    /**
     * Parallel native pair; false is delivered only after both keys fail.
     */
    fun loadConnectNatPairB(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadNatAdSyncTwo(this, one, callback, two)
        }
    }

    /**
     * Native chain of three keys.
     */
    fun loadConnectNatTriple(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
           loadNatAdAsyncThree(one, callback, two, three)
        }
    }

    /**
     * Parallel native triple without a delay.
     */
    fun loadConnectNatTripleB(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        loaderScope.launch {
            loadNatAdSyncThree(this, one, callback, two, three)
        }
    }

    fun loadBackInt(callback: ((Result: Boolean, onKey: String) -> Unit)? = null) {
        // Style 0 is the chained pair, 1 the parallel pair, 2 goes to loadIntAdAsyncThree, 3 tries
        // the first key then the other two together, and 4 is parallel with a delayed third key.
        // Any other value falls back to style 0.
        val num = AdConfig.INSTANCE.backIntStyle
        when (num) {
            0 -> loadBackAdPair("back_1_int", "back_2_int", callback)
            1 -> loadBackAdPairB("back_1_int", "back_2_int", callback)
            2 -> loadBackAdTriple("back_1_int", "back_2_int", "back_3_int", callback)
            3 -> loadBackAdTripleAlt("back_1_int", "back_2_int", "back_3_int", callback)
            4 -> loadBackAdTripleB("back_1_int", "back_2_int", "back_3_int", callback)
            else -> loadBackAdPair("back_1_int", "back_2_int", callback)
        }

        // Logs the style actually used. Style 0 and every out-of-range value show 0; for example,
        // backIntStyle 7 runs loadBackAdPair and logs style:0.
        logMsg("loadBackInt style:${if (num in 1..4) num else 0} ")
    }

    fun loadConnectNat(callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        // Style 0 is the chained pair, 1 the parallel pair, 2 the chain of three, 3 the parallel
        // triple, and 4 the parallel triple with a delayed third key. Other values fall back to
        // style 0.
        val num = AdConfig.INSTANCE.connectNatStyle
        when (num) {
            0 -> loadConnectNatPair("connect_1_nat", "connect_2_nat", callback)
            1 -> loadConnectNatPairB("connect_1_nat", "connect_2_nat", callback)
            2 -> loadConnectNatTriple("connect_1_nat", "connect_2_nat", "connect_3_nat", callback)
            3 -> loadConnectNatTripleB("connect_1_nat", "connect_2_nat", "connect_3_nat", callback)
            4 -> loadConnectNatTripleC("connect_1_nat", "connect_2_nat", "connect_3_nat", callback)
            else -> loadConnectNatPair("connect_1_nat", "connect_2_nat", callback)
        }
        logMsg("loadConnectNat style:${if (num in 1..4) num else 0} ")
    }

    fun loadConnectRwd(callback: ((Result: Boolean, onKey: String) -> Unit)? = null) {
        // Each branch wraps callback in a lambda that forwards through ?.invoke. The loaders
        // therefore always get a non-null callback, and a null callback simply discards the
        // outcome. Out-of-range styles use loadRwdAdPair, and the log reports them as 0.
        val num = AdConfig.INSTANCE.connectRwdStyle
        when (num) {
            0 -> loadRwdAdPair(
                "connect_1_rwd",
                "connect_2_rwd"
            ) { Result, onKey -> callback?.invoke(Result, onKey) }
            1 -> loadRwdAdPairCallback("connect_1_rwd", "connect_2_rwd") { Result, onKey ->
                callback?.invoke(Result, onKey)
            }
            2 -> loadRwdAdTriple(
                "connect_1_rwd",
                "connect_2_rwd",
                "connect_3_rwd"
            ) { Result, onKey -> callback?.invoke(Result, onKey) }
            3 -> loadRwdAdTripleFallback(
                "connect_1_rwd",
                "connect_2_rwd",
                "connect_3_rwd"
            ) { Result, onKey -> callback?.invoke(Result, onKey) }
            4 -> loadRwdAdQuad(
                "connect_1_rwd",
                "connect_2_rwd",
                "connect_3_rwd"
            ) { Result, onKey -> callback?.invoke(Result, onKey) }
            else -> loadRwdAdPair(
                "connect_1_rwd",
                "connect_2_rwd"
            ) { Result, onKey -> callback?.invoke(Result, onKey) }
        }
        logMsg("loadConnectRwd style:${if (num in 1..4) num else 0} ")
    }

    /**
     * 按 [ms] 间隔轮询，保持作用域存活直到被取消；累计计时达到 70000 毫秒后以 "timeout" 取消作用域。
     */
    suspend fun CoroutineScope.keepCoroutineScopeAlive(ms: Long = 30000) {
        // Returns at once if the scope is already inactive, such as when a callback ran and
        // cancelled it before this point was reached.
        if (!isActive) return
        delay(ms)
        // The initial delay is not added to the counter. With the default 30000, the checks read
        // 30000, 60000 and then 90000, so the timeout cancel comes about 90 s after the call, not
        // 70 s.
        var maxLoadMs = 0L
        while (true) {
            maxLoadMs += ms
            if (maxLoadMs >= 70000) {
                // After this cancel isActive is false and the loop breaks. A cancel from a
                // callback during a delay instead ends the wait by making delay throw.
                cancel(CancellationException("timeout"))
            }
            if (!isActive) break
            delay(ms)
        }
    }

    /**
     * The same, for callers that pass the scope as an argument.
     */
    suspend fun keepCoroutineScopeAlive(scope: CoroutineScope) = scope.keepCoroutineScopeAlive()

    fun logMsg(msg: String) {
    }

    /**
     * True when getConnectRwdKey finds any of the three connect rwd keys with an ad through
     * AdLoadHelper.hasAd.
     */
    fun hasConnectRwdKey(): Boolean{
        return getConnectRwdKey() !=""
    }

     fun getConnectRwdKey(): String {
        // Checks in priority order connect_1_rwd, connect_2_rwd, connect_3_rwd and returns the
        // first one that has an ad. When none has one it returns an empty string, which
        // hasConnectRwdKey tests for.
        if (!AdLoadHelper.hasAd("connect_1_rwd")) {
            if(AdLoadHelper.hasAd("connect_2_rwd")){
                return "connect_2_rwd"
            }
            if(AdLoadHelper.hasAd("connect_3_rwd")){
                return "connect_3_rwd"
            }
            return ""
        }
        return "connect_1_rwd"
    }

    fun hasBackAdKey(): Boolean{
        return getBackAdKey() !=""
    }

    /**
     * 返回第一个已就绪的 back 广告位，都未就绪时返回 "back_1_int"。
     */
    fun getBackAdKey(): String {
        return when {
            AdManager.isAdReady("back_1_int")->{
                "back_1_int"
            }
            AdManager.isAdReady("back_2_int")->{
                "back_2_int"
            }
            AdManager.isAdReady("back_3_int")->{
                "back_3_int"
            }
            else -> "back_1_int"
        }
    }
}
