/*
 * Handles one ad load result for LoadAdSyncThree, working only through the scope, waiting flag and
 * attempt counter it is given. A success settles the wait with true. A failure only adds to the
 * counter, and a failure that brings the count to 3 settles the wait with false.
 */
package com.garnorio.logic.main.model

import app.analytics.AnalyticsReporter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

class RetryAfterOneCallback(
    private val outer: LoadAdSyncThree,
    private val scope: CoroutineScope,
    private val isWaitingFlag: Ref.BooleanRef,
    private val attemptCountRef: Ref.IntRef
) : (Boolean) -> Unit {
    override fun invoke(loadAfter: Boolean) = handleResult(loadAfter)

    fun handleResult(loadAfter: Boolean) {
        if (!scope.isActive) return
        if (loadAfter) {
            if (isWaitingFlag.element) {
                isWaitingFlag.element = false
                AnalyticsReporter.report("tem_int_1_load_suc")
                outer.model.onVpnActionSuccess(outer.connectId, true)
                scope.cancel()
            }
        } else {
            // Failures add up across every callback that holds this IntRef: counts 1 and 2 keep
            // waiting, and the step to 3 reports false.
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
