/*
 * Log text stating whitelist or blacklist mode, listing only the chosen list's entries, and the
 * restart flag. A null list prints as null.
 */
package com.miderex.core

internal class ProxyListModeMessage(
    private val useWhiteList: Boolean,
    private val whiteList: List<String>?,
    private val blackList: List<String>?,
    private val restart: Boolean
): () -> Any? {
    override fun invoke(): Any = "using proxy list mode is ${
        if (useWhiteList) "whiteList" else "blackList"
    } ${if (useWhiteList) whiteList?.joinToString(" ") else blackList?.joinToString(" ")} restart=$restart"
}
