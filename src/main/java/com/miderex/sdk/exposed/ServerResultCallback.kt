package com.miderex.sdk.exposed

import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.channels.Channel

/**
 * Callbacks of one connect: a server that failed its test with its drop, error and TCP failure
 * rates, the request for the VPN permission (answered through the channel), stop and start.
 */
interface ServerResultCallback {
    fun onServerError(server: Server, dropRate: Float?, errorRate: Float?, tcpFailRate: Float?)

    fun onFetchVpnPermission(callback: Channel<Boolean>)

    fun onStop()

    fun onStart()
}
