/*
 * Gives the same no-earlier-DNS-request log text. A null host prints as null.
 */
package com.miderex.core

internal class UnresolvedHostStringMessage(private val host: String?): () -> Any? {
    override fun invoke() = "host: $host hasn't requested dns before"
}
