/*
 * Requests up to three interstitial ad slots one after another in a coroutine launched on the
 * given scope, asking AdManager for the next key only when the previous result is false. The first
 * success, or the third key's failure, is reported once to the caller's callback, and then the
 * coroutine cancels itself. Results that arrive after the coroutine stops being active are
 * dropped, and the callback is not invoked for them.
 */
package app.ad.loader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

fun loadIntAdAsyncThree(
    scope: CoroutineScope,
    adKey1:String,
    callback: ((success: Boolean, adKey: String) -> Unit)?,
    adKey2: String,
    adKey3:String
) {
    val forwarder1 = ResultForwarder(callback)
    val forwarder2 = ResultForwarder(callback)
    val forwarder3 = ResultForwarder(callback)
    // 依次尝试三个广告位，前一个失败才加载下一个
    scope.launch {
        // Set just before each delivery, so at most one result reaches the caller.
        var finished = false
        AdManager.prepareInterstitialAd(adKey1) { res1 ->
            if (isActive) {
                if (res1) {
                    if (!finished) {
                        finished = true
                        forwarder1.deliver(true, adKey1)
                        // Cancels the launched coroutine, so isActive is false for any result that
                        // arrives afterwards.
                        cancel()
                    }
                } else {
                    AdManager.prepareInterstitialAd(adKey2) { res2 ->
                        if (isActive) {
                            if (res2) {
                                if (!finished) {
                                    finished = true
                                    forwarder2.deliver(true, adKey2)
                                    cancel()
                                }
                            } else {
                                AdManager.prepareInterstitialAd(adKey3) { res3 ->
                                    if (isActive) {
                                        if (res3) {
                                            if (!finished) {
                                                finished = true
                                                forwarder3.deliver(true, adKey3)
                                                cancel()
                                            }
                                        } else {
                                            // Example: adKey1, adKey2 and adKey3 all false gives
                                            // callback(false, adKey3); if adKey2 is true instead,
                                            // the result is callback(true, adKey2) and adKey3 is
                                            // never requested.
                                            if (!finished) {
                                                finished = true
                                                forwarder3.deliver(false, adKey3)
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
        }


        // 保持协程存活
        AdLoadUtil.keepCoroutineScopeAlive(this)
    }
}
