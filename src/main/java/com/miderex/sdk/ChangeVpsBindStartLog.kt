/*
 * Supplies a fixed log message when a server change starts binding the service.
 */
package com.miderex.sdk

internal object ChangeVpsBindStartLog : () -> Any {
    override fun invoke(): Any = "change vps bind vpn service start"
}
