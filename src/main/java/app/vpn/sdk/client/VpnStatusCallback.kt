package app.vpn.sdk.client

import com.miderex.sdk.exposed.model.Server

/**
 * Status listener of the VPN SDK: action strings (com.miderex.vpnsdk.ACTION_VPN_*), traffic
 * updates, the selected server and the end of a connection.
 */
interface VpnStatusCallback {
    fun onActionChanged(action: String)

    fun onVpnStatusUpdate(
        sentBytes: Long?,
        receivedBytes: Long?,
        country: String?,
        signalStrength: Int?,
        city: String?,
        latency: Int?,
        isConnected: Boolean?,
        durationMs: Long,
    )

    fun onServerSelected(server: Server)

    fun onConnectionClosed(
        sent: Long?,
        connectedMs: Long?,
        totalSent: Long?,
        totalReceived: Long?,
        country: String?,
        score: Int?,
        protocol: String?,
        tier: Int?,
        premiumUsed: Boolean?,
        reason: Int,
        state: Long
    )
}
