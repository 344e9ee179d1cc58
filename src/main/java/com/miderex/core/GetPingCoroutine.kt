/*
 * Suspending wrapper that returns the given service's testPing result for proxy.
 */
package com.miderex.core

import com.miderex.core.model.Proxy

internal suspend fun BaseVpnService.getPingCoroutine(
    service: BaseVpnService,
    proxy: Proxy
) = service.testPing(proxy)
