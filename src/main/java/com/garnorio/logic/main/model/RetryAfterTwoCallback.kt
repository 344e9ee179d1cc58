/*
 * Handles results like RetryAfterOneCallback and differs only in the analytics event sent on
 * success.
 */
package com.garnorio.logic.main.model

import app.analytics.AnalyticsReporter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

class RetryAfterTwoCallback(
    private val outer: LoadAdSyncThree,
    private val scope: CoroutineScope,
    private val isWaitingFlag: Ref.BooleanRef,
    private val attemptCountRef: Ref.IntRef
) : (Boolean) -> Unit {
    override fun invoke(loadAfter: Boolean) = handleResult(loadAfter)

    fun handleResult(loadAfter: Boolean) {
        // A cancelled scope means the wait is already settled, so late results are dropped.
        if (!scope.isActive) return
        if (loadAfter) {
            if (isWaitingFlag.element) {
                isWaitingFlag.element = false
                AnalyticsReporter.report("tem_int_2_load_suc")
                outer.model.onVpnActionSuccess(outer.connectId, true)
                scope.cancel()
            }
        } else {
            // The count can pass 3 after the wait is settled; the isWaitingFlag check keeps those
            // later failures from reporting again.
            attemptCountRef.element++
            if (attemptCountRef.element >= 3) {
                if (isWaitingFlag.element) {
                    isWaitingFlag.element = false
                    outer.model.onVpnActionSuccess(outer.connectId, false)
                    scope.cancel()
                }
            }
        }
    }
}
