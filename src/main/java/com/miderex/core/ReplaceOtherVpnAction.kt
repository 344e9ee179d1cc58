/*
 * Only when the service state is 0, logs a message and asks the service to replace another VPN.
 */
package com.miderex.core

internal class ReplaceOtherVpnAction(private val service:BaseVpnService) {
    fun run(){
        if(service.getState() == 0){
            DPCore.logger.log(BaseVpnService.TAG, ReplaceOtherVpnMessage)
            service.replaceOtherVpn()
        }
    }
}
