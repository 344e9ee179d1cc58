/*
 * Prepares host routing for a new VPN connection, then starts it with handleConnection. The
 * config's mode is stored on the service and is 100 when config is null. That mode decides how the
 * remote and local singleton lists in the dns package are filled, and whether bypass or whitelist
 * hosts go to impl. Each list taken from config drops empty strings first. An exception from
 * handleConnection is printed and not rethrown, so the caller sees no failure.
 */
package com.miderex.core

import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyHostConfig
import com.miderex.core.model.RealTimeTrafficLog

import dns.BypassPassList
import dns.LocalHostList
import dns.RemoteHostList

internal fun BaseVpnService.connectVpnCoroutine(
    service: BaseVpnService,
    log: RealTimeTrafficLog,
    config: ProxyHostConfig?,
    enableNotification: Boolean,
    impl: BaseVpnService.IToyVpnServiceInterfaceImpl,
    proxies: List<Proxy>
) {
    EstablishVpnStartMessage
    service.realTimeTrafficLog = log
    val mode = config?.mode ?: 100
    val whiteList = config?.hosts?.filter { it.isNotEmpty() }
    val remoteList = config?.remoteIps?.filter { it.isNotEmpty() }
    val localList = config?.localIps?.filter { it.isNotEmpty() }
    service.hostProxyMode = mode
    service.enableNotification = enableNotification
    // Each list is cleared before refilling. It gets entries only if its own mode matches the
    // wanted one: 2 for modes 101 and 102, 1 otherwise. For example, mode 100 against a list in
    // mode 2 leaves it empty.
    RemoteHostList.companion.getInstance().apply {
        hosts.clear()
        remoteList?.forEach {
            val wantMode: Int = if (mode == 101 || mode == 102) 2 else 1
            if (this.mode == wantMode) {
                hosts.add(it)
            }
        }
    }
    LocalHostList.companion.getInstance().apply {
        hosts.clear()
        localList?.forEach {
            val wantMode: Int = if (mode == 100) 1 else 0
            if (this.mode == wantMode) {
                hosts.add(it)
            }
        }
    }
    when (mode) {
        100 -> {
            BypassPassList.Companion.getInstance().entries.clear()
            // Mode 100 sends whitelist hosts plus local IPs. A null whitelist sends null even when
            // local IPs exist.
            impl.bypassHostsInternal(
                whiteList?.let { it + (localList ?: listOf()) },
                2
            )
        }
        101, 102 -> {
            BypassPassList.Companion.getInstance().entries.clear()
            AddWhiteListMessage(whiteList, mode)
            impl.addWhiteListHostsInternal(whiteList, 2)
        }
    }
    try {
        service.handleConnection(proxies)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
