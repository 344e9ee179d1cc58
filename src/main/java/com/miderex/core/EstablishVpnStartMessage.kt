/*
 * Log text naming the id of the thread that invokes it.
 */
package com.miderex.core

internal object EstablishVpnStartMessage: () -> Any? {
    override fun invoke(): Any = "start establishing the vpn service at thread: ${Thread.currentThread().id}"
}
