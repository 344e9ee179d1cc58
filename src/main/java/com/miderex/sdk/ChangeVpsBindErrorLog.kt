/*
 * Supplies a fixed log message for a failed service bind during server change.
 */
package com.miderex.sdk

internal object ChangeVpsBindErrorLog : () -> Any {
    override fun invoke(): Any = "change vps bind vpn service error"
}
