/*
 * Picks whitelist or blacklist app routing and passes the chosen list to changeVpnApps.
 */
package com.miderex.core

import com.miderex.core.ProxyListModeMessage

internal fun BaseVpnService.changeProxyAppsCoroutine(
    whiteList: List<String>?,
    service: BaseVpnService,
    blackList: List<String>?,
    restart: Boolean
) {
    // A null or empty whitelist falls back to the blacklist, so whiteList = [] sends blackList
    // with useWhiteList false.
    val useWhiteList = whiteList?.isNotEmpty() == true
    ProxyListModeMessage(useWhiteList, whiteList, blackList, restart)
    service.changeVpnApps(if (useWhiteList) whiteList else blackList, useWhiteList, restart)
}
