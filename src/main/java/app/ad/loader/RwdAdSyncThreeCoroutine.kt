/*
 * Starts reward ad loads for all three keys one after another without waiting for results. It
 * reports through callback either the first success or, if every load fails, a single failure. The
 * three callbacks share blockInvoked, errorCount and the receiver scope. Whichever result is
 * reported, the scope is then cancelled so that later results are ignored.
 */
package app.ad.loader

import app.ad.helper.AdLoadCallback
import app.ad.helper.AdLoadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.loadRwdAdSyncThree(
    key1: String,
    callback: ((isSuccess: Boolean, adKey: String) -> Unit)?,
    key2: String,
    key3: String,
) = run {
    // Makes sure the callback is delivered only once.
    var blockInvoked = true
    // Failures are reported only after all three loads have failed.
    var errorCount = 0
    // The threshold for errorCount equals the number of loads started below, so changing how many
    // loads run needs this changed too.
    val count = 3

    AdLoadHelper.prepare(key1).let { AdLoadHelper.load(key1, object : AdLoadCallback {
        override fun onResult(isSuccess: Boolean) = run {
            if (isActive) {
                if (isSuccess) {
                    if (blockInvoked) {
                        blockInvoked = false
                        callback?.invoke(true, key1)
                        this@loadRwdAdSyncThree.cancel()
                    }
                } else {
                    // The pre-increment counts this failure before the check. If key2 and key3
                    // have already failed, this makes 3 and reports (false, key1), naming
                    // whichever key failed last.
                    if (++errorCount >= count) {
                        if (blockInvoked) {
                            blockInvoked = false
                            callback?.invoke(false, key1)
                            this@loadRwdAdSyncThree.cancel()
                        }
                    }
                }
            }
        }
    }) }

    // Started without waiting for key1, so results may arrive in any order. A success here after
    // key1 failed still reports (true, key2).
    AdLoadHelper.prepare(key2).let { AdLoadHelper.load(key2, object : AdLoadCallback {
        override fun onResult(isSuccess: Boolean) = run {
            if (isActive) {
                if (isSuccess) {
                    if (blockInvoked) {
                        blockInvoked = false
                        callback?.invoke(true, key2)
                        this@loadRwdAdSyncThree.cancel()
                    }
                } else {
                    if (++errorCount >= count) {
                        if (blockInvoked) {
                            blockInvoked = false
                            callback?.invoke(false, key2)
                            this@loadRwdAdSyncThree.cancel()
                        }
                    }
                }
            }
        }
    }) }

    // If key3 succeeds after key1 and key2 failed, errorCount stays at 2 and callback gets (true,
    // key3).
    AdLoadHelper.prepare(key3).let { AdLoadHelper.load(key3, object : AdLoadCallback {
        override fun onResult(isSuccess: Boolean) = run {
            if (isActive) {
                if (isSuccess) {
                    if (blockInvoked) {
                        blockInvoked = false
                        callback?.invoke(true, key3)
                        this@loadRwdAdSyncThree.cancel()
                    }
                } else {
                    if (++errorCount >= count) {
                        if (blockInvoked) {
                            blockInvoked = false
                            callback?.invoke(false, key3)
                            this@loadRwdAdSyncThree.cancel()
                        }
                    }
                }
            }
        }
    }) }

    // Called with the receiver scope after all three load calls return.
    AdLoadUtil.keepCoroutineScopeAlive(this)
}
