package com.miderex.sdk

import app.analysis.BuryingPoint
import com.miderex.core.IVpnServiceCallback
import com.miderex.core.model.ProxyQos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The client's callback in the VPN service: turns running states into action strings for the
 * status listeners (and a connect's success, failure and end into the connection logs), hands them the tunnel's
 * traffic, and routes each QoS reply to the channel of its request.
 */
class AtLeastOneRunningStateListener(private val repository: VpnRepository) : IVpnServiceCallback.Stub() {

    override fun onRunningStateChanged(state: Int) {
        // The mapping of the state query after binding, except that a live change to 4 is a
        // failed connect.
        when (state) {
            4 -> {
                repository.proxyHostMode.set(false)
                repository.stopRequested.set(false)
                repository.dispatchAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
                BuryingPoint.instance.establishServiceFail()
            }
            0 -> {
                repository.proxyHostMode.set(false)
                repository.stopRequested.set(false)
                repository.dispatchAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
                BuryingPoint.instance.disconnectEnd(null, 0)
            }
            2 -> {
                repository.proxyHostMode.set(true)
                repository.stopRequested.set(false)
                repository.dispatchAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
                BuryingPoint.instance.success()
            }
            1 -> {
                repository.stopRequested.set(true)
                repository.dispatchAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
            }
        }
    }

    override fun onTrafficChanged(sentBytes: Long, receivedBytes: Long, durationMs: Long) {
        // The status listeners are read only on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            repository.statusListeners.forEach {
                it.onVpnStatusUpdate(sentBytes, receivedBytes, null, null, null, null, true, durationMs)
            }
        }
    }

    override fun onQosResult(requestId: String?, result: MutableList<ProxyQos>?) {
        val request = synchronized(repository.pendingQosRequests) {
            repository.pendingQosRequests.firstOrNull { it.first == requestId }
                ?.also { repository.pendingQosRequests.remove(it) }
        } ?: return
        // The channel is a rendezvous one: the send waits for the requester's receive.
        GlobalScope.launch { request.second.send(result ?: listOf()) }
    }
}
