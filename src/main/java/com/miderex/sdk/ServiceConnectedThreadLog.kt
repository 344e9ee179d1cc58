/*
 * Builds a log message with the id of the thread running onServiceConnected.
 */
package com.miderex.sdk

internal object ServiceConnectedThreadLog : () -> Any {
    override fun invoke(): Any = "onServiceConnected thread=${Thread.currentThread().id}"
}
