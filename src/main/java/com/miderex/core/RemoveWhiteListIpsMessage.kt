/*
 * Log text naming hosts whose whitelist IPs are being removed. Null hosts print as null.
 */
package com.miderex.core

internal class RemoveWhiteListIpsMessage(private val hosts: List<String>?): () -> Any? {
    override fun invoke(): Any = "start remove ${hosts?.joinToString(" ")} added whitelist ips"
}
