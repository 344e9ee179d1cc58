/*
 * Tears down the VPN by checking three repository flags in a fixed order. The checks are separate
 * ifs, so one call can run several cleanup branches. It then confirms the service binding and
 * stops with reason 10 if binding fails.
 */
package com.miderex.sdk

import android.content.Context

import kotlinx.coroutines.cancelAndJoin

internal suspend fun VpnRepository.stopVpnAnyway(context: Context) {
    // A pending stop cancels the start job and waits for it to finish before stopping with reason
    // 5, so the stop does not overlap a running start.
    if (stopRequested.get()) {
        ChangeVpsAbortStopLog
        startServiceJob?.cancelAndJoin()
        stopVpnServiceInternal(context, 5)
        vpnConnectingState.tryReceive()
    }

    if (bypassRequested.get()) {
        ChangeVpsAbortBypassLog
        stopServiceJob?.join()
    }

    // stopVpnServiceFromAnyWhere returns at once if bypassRequested is already set.
    if (proxyHostMode.get()) {
        ChangeVpsAbortPreConnectionLog
        stopVpnServiceFromAnyWhere(context, 1)
        vpnConnectingState.tryReceive()
    }

    val serviceReady = ensureServiceBound()
    if (!serviceReady.await()) {
        ChangeVpsBindErrorLog
        stopVpnServiceInternal(context, 10)
    }
}
