/*
 * Supplies a fixed log message for a server change aborted before connection.
 */
package com.miderex.sdk

internal object ChangeVpsAbortPreConnectionLog : () -> Any {
    override fun invoke(): Any = "change vps abort pre connection"
}
