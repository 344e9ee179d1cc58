/*
 * Gives the same no-earlier-DNS-request log text for a non-null host.
 */
package com.miderex.core

internal class UnresolvedHostMessage(private val host: String): () -> Any? {
    override fun invoke() = "host: $host hasn't requested dns before"
}
