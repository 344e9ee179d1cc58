/*
 * Stops the VPN with the given reason only when the service state is 2 or 0; any other state does
 * nothing.
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope

class StopVpnAction(
    private val service: BaseVpnService,
    private val reason: Int
) {
    fun run(scope: CoroutineScope) {
        if (service.getState() == 2 || service.getState() == 0) {
            DPCore.logger.log(BaseVpnService.TAG, DisconnectLog(scope))
            service.stopVpn(reason)
        }
    }
}
