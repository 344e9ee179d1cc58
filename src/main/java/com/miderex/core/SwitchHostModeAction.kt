/*
 * Sets the host proxy mode, reloads the host list through impl, then suspends until the network
 * guard reports a matching mode. The listener and its unlimited channel are registered first, and
 * the finally block removes the listener on return, failure or cancellation.
 */
package com.miderex.core

import dns.BypassPassList
import dns.NetworkGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay

internal class  SwitchHostModeAction(
    private val service: BaseVpnService,
    private val mode: Int,
    private val impl: BaseVpnService.IToyVpnServiceInterfaceImpl,
    private val list: List<String>
) {
    suspend fun run(scope: CoroutineScope): Boolean {
        val channel = Channel<Int>(Channel.UNLIMITED)
        val listener = ProxyModeListener(channel)
        // Registered before the mode is applied; reports are buffered until they are received.
        NetworkGuard.listeners +=  listener
        try {
        service.hostProxyMode = mode
        // Modes 100 to 102 clear the pass list before loading hosts; any other mode only sets
        // hostProxyMode.
        when (mode) {
            100 -> {
                BypassPassList.Companion.getInstance().entries.clear()
                impl.bypassHostsInternal(list, 2)
            }

            101, 102 ->{
                BypassPassList.Companion.getInstance().entries.clear()
                DPCore.logger.log(BaseVpnService.TAG, WhiteListLog(list,mode))
                impl.addWhiteListHostsInternal(list,2)
            }
        }
        // This local shadows the property, hence this.mode; e.g. request 101 ends on a report of
        // 4, request 100 on 1.
        var mode = channel.receive()
        var time = 0
        // Wait until the reported mode matches the requested host proxy mode; only the first retries are delayed
        while(!((mode == 1 && this.mode == 100) || (mode == 4 && this.mode != 100))) {
            if (time < 5) {
                time++
                delay(300)
            }
            mode = channel.receive()
        }
        return true
        } finally {
            NetworkGuard.listeners -= listener
        }
    }
}
