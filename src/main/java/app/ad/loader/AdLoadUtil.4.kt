package app.ad.loader

import app.ad.helper.AdLoadCallback
import app.ad.helper.AdLoadHelper
import app.config.AdConfig
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Every loader is launched in GlobalScope on Dispatchers.IO, so a load is not tied to any caller
 * lifecycle and the caller cannot cancel it.
 */
object AdLoadUtil {

    /**
     * 两个广告位同时加载：任一成功即回调成功，两个都失败才回调失败，只回调一次。
     */
    fun loadRwdAdPairCallback(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        // Both slots load in parallel and share the two local counters below through the
        // callbacks. The callback fires at most once: on the first success, or on the second
        // failure.
        GlobalScope.launch(Dispatchers.IO) {
            var isFirst = true
            var fillCount = 0;
            AdLoadHelper.prepare(one)
            AdLoadHelper.loadAd(one, object : AdLoadCallback {
                override fun onResult(success: Boolean) {
                    // isActive and cancel() here refer to the launched coroutine. Once a result
                    // has been delivered or the timeout has fired, any later result is dropped.
                    if (!isActive) return

                    if (success) {
                        if (isFirst) {
                            isFirst = false

                            callback?.invoke(true, one)
                            // Cancelling wakes keepCoroutineScopeAlive from its delay, so the
                            // coroutine ends now instead of waiting for the timeout.
                            cancel()
                        }
                    } else {
                        // The failure count is shared by both slots. A failure is reported only
                        // when both have failed, with the key of the slot that failed last.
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
            // Keeps the coroutine alive so the callbacks still see isActive as true. If neither
            // slot reaches a result in time, the timeout cancels the coroutine and the callback is
            // never invoked.
            keepCoroutineScopeAlive()
        }
    }

    fun loadRwdAdPair(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            RwdAdAsyncTwoCoroutine(one, callback, two)
        }
    }

    fun loadRwdAdTriple(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            RwdAdAsyncThreeCoroutine(one, callback, two, three)
        }
    }

    fun loadRwdAdTripleFallback(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            RwdAdSyncThreeCoroutine(one, callback, two, three)
        }
    }

    fun loadRwdAdQuad(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            RewardAdDelayLoader(one, callback, two, three)
        }
    }

    fun loadBackAdPair(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            LoadIntAdAsyncTwoCoroutine(one, callback, two)
        }
    }

    fun loadBackAdPairB(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            LoadIntAdSyncTwoCoroutine(one, callback, two)
        }
    }

    fun loadBackAdTriple(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            IntAdLoader(one, callback, two, three)
        }
    }

    fun loadBackAdTripleAlt(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            LoadIntAdAsyncThreeCoroutine(one, callback, two, three)
        }
    }

    fun loadBackAdTripleB(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            LoadIntAdSyncThreeAndDelayCoroutine(one, callback, two, three)
        }
    }

    fun loadConnectNatPair(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            LoadNatAdAsyncTwoCoroutine(one, callback, two)
        }
    }

    fun loadConnectNatTripleC(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            LoadNatAdSyncThreeAndDelay(one, callback, two, three)
        }
    }

    fun loadConnectNatPairB(one: String, two: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            LoadNatAdSyncTwo(one, callback, two)
        }
    }

    fun loadConnectNatTriple(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
           LoadNatAdAsyncThreeCoroutine(one, callback, two, three)
        }
    }

    fun loadConnectNatTripleB(one: String, two: String, three: String, callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            LoadNatAdSyncThree(one, callback, two, three)
        }
    }

    /**
     * Styles 0 to 4 each pick a loader. Any other value falls back to the same two-slot loader as
     * 0.
     */
    fun loadBackInt(callback: ((Result: Boolean, onKey: String) -> Unit)? = null) {
        val num = AdConfig.backIntStyle
        when (num) {
            0 -> loadBackAdPair("back_1_int", "back_2_int", callback)
            1 -> loadBackAdPairB("back_1_int", "back_2_int", callback)
            2 -> loadBackAdTriple("back_1_int", "back_2_int", "back_3_int", callback)
            3 -> loadBackAdTripleAlt("back_1_int", "back_2_int", "back_3_int", callback)
            4 -> loadBackAdTripleB("back_1_int", "back_2_int", "back_3_int", callback)
            else -> loadBackAdPair("back_1_int", "back_2_int", callback)
        }

        // Unknown styles are logged as 0 because they use the style 0 loader.
        logMsg("loadBackInt style:${if (num in 1..4) num else 0} ")
    }

    /**
     * Same style mapping as loadBackInt. Unknown values behave like 0.
     */
    fun loadConnectNat(callback: ((Result: Boolean, onKey: String) -> Unit)?) {
        val num = AdConfig.connectNatStyle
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

    /**
     * Same style mapping as loadBackInt. Only style 1 uses the parallel loader defined in this
     * object.
     */
    fun loadConnectRwd(callback: ((Result: Boolean, onKey: String) -> Unit)? = null) {
        val num = AdConfig.connectRwdStyle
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
        // A scope that is already cancelled returns at once without waiting.
        if (!isActive) return
        delay(ms)
        var maxLoadMs = 0L
        while (true) {
            // The counter lags the real wait by one interval. With the default 30000: waits end at
            // 30000, 60000 and 90000 ms, and the counter reaches 90000 only after the third wait,
            // so cancellation happens about 90000 ms after the start.
            maxLoadMs += ms
            if (maxLoadMs >= 70000) {
                cancel(CancellationException("timeout"))
            }
            // cancel() does not throw by itself, so this check is what leaves the loop after the
            // timeout.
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
     * Relies on getConnectRwdKey returning an empty string when no slot has an ad.
     */
    fun hasConnectRwdKey(): Boolean{
        return getConnectRwdKey() !=""
    }

     /**
      * Slots are checked in the order 1, 2, 3, and the first slot that has an ad wins.
      */
     fun getConnectRwdKey(): String {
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

    /**
     * getBackAdKey never returns an empty string, so this always returns true.
     */
    fun hasBackAdKey(): Boolean{
        return getBackAdKey() !=""
    }

    /**
     * 返回第一个已就绪的 back 广告位，都未就绪时返回 "back_1_int"。
     */
    fun getBackAdKey(): String {
        // Ready slots are checked in the order 1, 2, 3.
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
