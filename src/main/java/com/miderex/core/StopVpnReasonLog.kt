/*
 * Formats the stop reason into a log message, e.g. "stopVpn: reason is 3".
 */
package com.miderex.core

internal class StopVpnReasonLog(private val reason:Int):() -> String{
    override fun invoke(): String {
        return "stopVpn: reason is $reason"
    }
}
