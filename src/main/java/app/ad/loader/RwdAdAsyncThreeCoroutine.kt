/*
 * Tries to load a reward ad from up to three keys in turn, starting each one only after the
 * previous one reports failure. All callbacks share one blockInvoked flag and the receiver scope.
 * The first success, or key3's result whatever it is, reaches callback at most once, and the scope
 * is then cancelled so that later results are dropped.
 */
package app.ad.loader

import app.ad.helper.AdLoadCallback
import app.ad.helper.AdLoadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.loadRwdAdAsyncThree(
    key1: String,
    callback: ((isSuccess: Boolean, adKey: String) -> Unit)?,
    key2: String,
    key3: String,
) = run {
    // Makes sure the callback is delivered only once.
    var blockInvoked = true
    // prepare runs before load for the same key, and its return value is unused.
    AdLoadHelper.prepare(key1).let { AdLoadHelper.load(key1, object : AdLoadCallback {
        override fun onResult(isSuccess: Boolean) = run {
            // Results that arrive after the scope is cancelled, whether here or by its owner, are
            // ignored.
            if (isActive) {
                if (isSuccess) {
                    if (blockInvoked) {
                        blockInvoked = false
                        callback?.invoke(true, key1)
                        this@loadRwdAdAsyncThree.cancel()
                    }
                } else {
                    // Reached only when key1 fails; if key2 then succeeds, callback gets (true,
                    // key2).
                    AdLoadHelper.prepare(key2).let { AdLoadHelper.load(key2, object : AdLoadCallback {
                        override fun onResult(isSuccess: Boolean) = run {
                            if (isActive) {
                                if (isSuccess) {
                                    if (blockInvoked) {
                                        blockInvoked = false
                                        callback?.invoke(true, key2)
                                        this@loadRwdAdAsyncThree.cancel()
                                    }
                                } else {
                                    // This is the last fallback, so three failures end with
                                    // callback(false, key3).
                                    AdLoadHelper.prepare(key3).let { AdLoadHelper.load(key3, object : AdLoadCallback {
                                        override fun onResult(isSuccess: Boolean) = run {
                                            if (isActive) {
                                                if (blockInvoked) {
                                                    blockInvoked = false
                                                    callback?.invoke(isSuccess, key3)
                                                    this@loadRwdAdAsyncThree.cancel()
                                                }
                                            }
                                        }
                                    }) }
                                }
                            }
                        }
                    }) }
                }
            }
        }
    }) }

    // Runs with the receiver scope after key1's load call returns.
    AdLoadUtil.keepCoroutineScopeAlive(this)
}
