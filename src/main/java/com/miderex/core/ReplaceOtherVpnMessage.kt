/*
 * Log text noting replacement of another VPN, with the current thread id.
 */
package com.miderex.core

internal object ReplaceOtherVpnMessage: () -> Any? {
    override fun invoke() = "replace other vpn on thread: ${Thread.currentThread().id}"
}
