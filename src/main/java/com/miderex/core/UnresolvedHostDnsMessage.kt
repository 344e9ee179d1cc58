/*
 * Log text reporting that a host has no earlier DNS request.
 */
package com.miderex.core

internal class UnresolvedHostDnsMessage(private val host: String): () -> Any?{
    override fun invoke() = "host: $host hasn't requested dns before"
}
