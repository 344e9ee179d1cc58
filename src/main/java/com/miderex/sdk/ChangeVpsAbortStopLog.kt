package com.miderex.sdk

/**
 * Message supplier for the log. The text is built only when invoke() runs.
 */
internal object ChangeVpsAbortStopLog : () -> Any {
    override fun invoke(): Any = "change vps abort stop"
}
