/*
 * Fixed log text announcing removal of all added host IPs.
 */
package com.miderex.core

internal object RemoveAllHostIpsMessage: () -> Any? {
    override fun invoke(): Any = "start remove all added host ips"
}
