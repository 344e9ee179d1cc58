package com.miderex.sdk

/**
 * Message supplier for the log. The text is built only when invoke() runs.
 */
internal object ToggleBindFailedLog : () -> Any {
    override fun invoke(): Any = "toggling... can not bind service return"
}
