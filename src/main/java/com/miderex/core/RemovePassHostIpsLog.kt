/*
 * Supplies a constant log message as a string-producing function.
 */
package com.miderex.core

class RemovePassHostIpsLog : () -> String{
    override fun invoke(): String {
        return "start remove all added pass-only host ips"
    }

}
