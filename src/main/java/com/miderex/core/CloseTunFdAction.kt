/*
 * Closes the service's tun descriptor, if one is set, and clears the field.
 */
package com.miderex.core

class CloseTunFdAction(private val service: BaseVpnService) {
    fun run() {
        service.tunfd?.close()
        service.tunfd = null
    }
}
