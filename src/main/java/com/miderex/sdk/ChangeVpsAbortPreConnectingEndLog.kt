/*
 * Supplies a fixed log message for ending an aborted pre-connecting server change.
 */
package com.miderex.sdk

internal object ChangeVpsAbortPreConnectingEndLog : () -> Any {
    override fun invoke(): Any = "change vps abort pre connecting end"
}
