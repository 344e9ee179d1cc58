/*
 * Log text listing the space-separated hosts that were added to the whitelist.
 */
package com.miderex.core

internal class WhiteListAddedMessage(private val hosts: List<String>): () -> Any? {
    override fun invoke() = "added ${hosts.joinToString(" ")} to white list"
}
