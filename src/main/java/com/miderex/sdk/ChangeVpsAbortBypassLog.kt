package com.miderex.sdk

/**
 * Message supplier for the log. The text is built only when invoke() runs.
 */
internal object ChangeVpsAbortBypassLog : () -> Any {
    override fun invoke(): Any = "change vps abort bypass"
}
