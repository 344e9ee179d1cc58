/*
 * Stores the flag in the shared companion field first, then applies the VPN settings using that
 * stored value.
 */
package com.miderex.core

internal class SmoothCastingUpdate(
    private val isEnable: Boolean,
    private val service: BaseVpnService,
    private val addProcessRouteUsers: Boolean
) {
    fun run() {
        BaseVpnService.smoothCasting = isEnable
        service.changeVpnSettings(BaseVpnService.smoothCasting, addProcessRouteUsers)
    }
}
