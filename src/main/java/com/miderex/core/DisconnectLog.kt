/*
 * Builds a disconnect log message that includes the scope's string form.
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope

internal class DisconnectLog(private val scope:CoroutineScope) : () -> String{
    override fun invoke(): String {
        return "disconnect ${scope}"
    }
}
