/*
 * Loads three rewarded ad slots through AdLoadHelper inside one coroutine: the first two are
 * prepared and loaded at once, and the third only after a configured delay. All three load
 * callbacks share finished and failCount, so the caller hears back once. That result carries the
 * first key that succeeds, or the key whose failure brings the count to three. Each delivery
 * cancels the coroutine, and isActive then drops any later results.
 */
package app.ad.loader

import app.base.ad.reward.AdLoadHelper
import app.config.AdConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

fun loadRwdAdSyncThreeAndDelay(
    scope: CoroutineScope,
    adKey1:String,
    callback: ((success: Boolean, adKey: String) -> Unit)?,
   adKey2:String,
    adKey3:String
) {
    val forwarder1 = ResultForwarder(callback)
    val forwarder2 = ResultForwarder(callback)
    val forwarder3 = ResultForwarder(callback)

    scope.launch {
        // 只回调一次：任一广告加载成功，或累计失败3次
        var finished = false
        // Counts failures across all three keys, so it reaches 3 only when every load fails; for
        // example, failures in the order adKey1, adKey3, adKey2 report (false, adKey2).
        var failCount = 0

        AdLoadHelper.prepare(adKey1)
        AdLoadHelper.load(adKey1) { res ->
            if (isActive) {
                if (res) {
                    if (!finished) {
                        finished = true
                        forwarder1.deliver(true, adKey1)
                        cancel()
                    }
                } else {
                    failCount++
                    if (failCount >= 3) {
                        if (!finished) {
                            finished = true
                            forwarder1.deliver(false, adKey1)
                            cancel()
                        }
                    }
                }
            }
        }

        // adKey2 is requested whatever adKey1's outcome is; only the finished flag decides which
        // result gets delivered.
        AdLoadHelper.prepare(adKey2)
        AdLoadHelper.load(adKey2) { res ->
            if (isActive) {
                if (res) {
                    if (!finished) {
                        finished = true
                        forwarder2.deliver(true, adKey2)
                        cancel()
                    }
                } else {
                    failCount++
                    if (failCount >= 3) {
                        if (!finished) {
                            finished = true
                            forwarder2.deliver(false, adKey2)
                            cancel()
                        }
                    }
                }
            }
        }

        // 延时后再加载第三个广告
        val delayTimer = AdConfig.INSTANCE.connectRwdDelayTime
        // The value is in milliseconds, and zero or less does not wait. If adKey1 or adKey2
        // succeeds during the wait, cancel() ends the delay by cancellation, and adKey3 is never
        // loaded.
        delay(delayTimer.toLong())

        AdLoadHelper.prepare(adKey3)
        AdLoadHelper.load(adKey3) { res ->
            if (isActive) {
                if (res) {
                    if (!finished) {
                        finished = true
                        forwarder3.deliver(true, adKey3)
                        cancel()
                    }
                } else {
                    failCount++
                    if (failCount >= 3) {
                        if (!finished) {
                            finished = true
                            forwarder3.deliver(false, adKey3)
                            cancel()
                        }
                    }
                }
            }
        }
        // 保持协程存活
        AdLoadUtil.keepCoroutineScopeAlive(this)
    }
}
