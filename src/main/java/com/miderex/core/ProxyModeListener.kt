/*
 * Forwards each reported mode into a channel without suspending; the result of trySend is ignored.
 */
package com.miderex.core

import dns.NetworkGuard
import kotlinx.coroutines.channels.Channel

class ProxyModeListener(private val channel: Channel<Int>) : NetworkGuard.Listener {
    override fun onModeChanged(mode: Int) {
        channel.trySend(mode)
    }
}
