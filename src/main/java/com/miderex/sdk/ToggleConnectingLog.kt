package com.miderex.sdk

/**
 * Message supplier for the log. The text is built only when invoke() runs.
 */
internal object ToggleConnectingLog : () -> Any {
    override fun invoke(): Any = "toggling... connecting return"
}
