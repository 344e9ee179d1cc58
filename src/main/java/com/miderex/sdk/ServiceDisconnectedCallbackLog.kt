/*
 * Supplies the fixed log message for onServiceDisconnected.
 */
package com.miderex.sdk

internal object ServiceDisconnectedCallbackLog : () -> Any {
    override fun invoke(): Any = "onServiceDisconnected"
}
