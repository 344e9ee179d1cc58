/*
 * Tries to load a reward ad from key1 and falls back to key2 only if key1 fails, reporting at most
 * one result through callback. A key1 success is reported as (true, key1). Otherwise key2's result
 * is reported as it is, so two failures give (false, key2), and the receiver scope is cancelled
 * after reporting.
 */
package app.ad.loader

import app.ad.helper.AdLoadCallback
import app.ad.helper.AdLoadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.loadRwdAdAsyncTwo(
    key1: String,
    callback: ((isSuccess: Boolean, adKey: String) -> Unit)?,
    key2: String,
) = run {
    // Makes sure the callback is delivered only once.
    var blockInvoked = true
    AdLoadHelper.prepare(key1).let { AdLoadHelper.load(key1, object : AdLoadCallback {
        override fun onResult(isSuccess: Boolean) = run {
            if (isActive) {
                if (isSuccess) {
                    if (blockInvoked) {
                        blockInvoked = false
                        callback?.invoke(true, key1)
                        this@loadRwdAdAsyncTwo.cancel()
                    }
                } else {
                    AdLoadHelper.prepare(key2).let { AdLoadHelper.load(key2, object : AdLoadCallback {
                        override fun onResult(isSuccess: Boolean) = run {
                            // Skips any result delivered after the scope was cancelled.
                            if (isActive) {
                                if (blockInvoked) {
                                    blockInvoked = false
                                    callback?.invoke(isSuccess, key2)
                                    this@loadRwdAdAsyncTwo.cancel()
                                }
                            }
                        }
                    }) }
                }
            }
        }
    }) }

    // Called with the receiver scope once key1's load call returns.
    AdLoadUtil.keepCoroutineScopeAlive(this)
}
