/*
 * Supplies a constant log message as a string-producing function for the logger.
 */
package com.miderex.core

object ProcessPollExitLog:()->String {
    override fun invoke(): String {
        return "guarded process poll exit"
    }
}
