/*
 * Disconnects the VPN service with bypassRequested acting as a guard. It dispatches the
 * disconnecting action, stops the service and clears both flags on either path.
 */
package com.miderex.sdk

import android.content.Context

internal suspend fun VpnRepository.stopVpnServiceFromAnyWhere(context: Context, reason: Int) {
    // Only the caller that flips the flag from false to true proceeds; a repeated call returns
    // immediately.
    if (!bypassRequested.compareAndSet(false, true)) return

    dispatchAction("com.miderex.vpnsdk.ACTION_VPN_DISCONNECTING")

    val bound = ensureServiceBound()
    if (!bound.await()) {
        // This early return clears bypassRequested and proxyHostMode like the normal path.
        stopVpnServiceInternal(context, 10)
        bypassRequested.set(false)
        proxyHostMode.set(false)
        return
    }

    stopVpnServiceInternal(context, reason)

    bypassRequested.set(false)
    proxyHostMode.set(false)
}
