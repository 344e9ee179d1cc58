/*
 * Binds the VPN service once per context and reports whether the bind produced a working client.
 * The first caller takes the class lock, sets firstRun and starts the bind. It then blocks until
 * the connect, disconnect or binder-death callback posts a result to a one-slot channel. Next it
 * maps the queried running state onto the stopRequested and proxyHostMode flags and broadcasts a
 * matching action. Callers that already see a client poll until firstRun clears and then return
 * true.
 */
package app.connection

import app.stat.config.SdkContext
import com.miderex.sdk.VpnRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

suspend fun VpnRepository.bindVpnServiceJob(): Boolean {
    var isJobRunning = false
    // Unlocked lookup; a non-null client sends the caller straight to the polling branch at the
    // end.
    val client = serviceClients[SdkContext.provider.getInstance().getContext()]?.first
    if (client == null) {
        synchronized(VpnRepository::class.java) {
            // Check again under the lock, another caller may have bound the service meanwhile
            if (serviceClients[SdkContext.provider.getInstance().getContext()]?.first == null) {
                // Set before binding so fast-path callers keep polling until this bind and state
                // sync finish.
                firstRun.set(true)

                val bindStart = { "stat bind vpn service" }

                // With one buffered slot, the first callback's trySend succeeds even if receive
                // has not started yet; later sends fail while that value is unread.
                val channel: Channel<Boolean> = Channel(capacity = 1)

                bindVpnService(
                    context = SdkContext.provider.getInstance().getContext(),
                    onServiceConnected = { clientInter ->
                        try {
                            clientInter.register(atLeastOneRunningStateListener)
                            channel.trySend(element = true)
                        } catch (e: Exception) {
                            try {
                                clientInter.register(atLeastOneRunningStateListener)
                                channel.trySend(element = true)
                            } catch (e: Exception) {
                                channel.trySend(element = false)
                            }
                        }
                    },
                    onServiceDisconnected = {
                        channel.trySend(element = false)

                        stopRequested.getAndSet(false)
                        proxyHostMode.getAndSet(false)
                        bypassRequested.getAndSet(false)

                        // Touches the shared SDK context before dispatching
                        SdkContext.provider.getInstance().getContext()
                        dispatchAction(action = "com.miderex.vpnsdk.ACTION_VPN_STOP")
                    },
                    onBinderDied = {
                        channel.trySend(element = false)
                    }
                )

                runBlocking {
                    // Holds the lock while waiting; the result is true only when the listener was
                    // registered.
                    isJobRunning = channel.receive()

                    // Touches the shared SDK context before querying the state
                    SdkContext.provider.getInstance().getContext()
                    val state = queryRunningState()

                    if (state != null) {
                        val stateLog = { "running state $state" }
                        // Example: a state of 2 sets proxyHostMode to true, clears stopRequested
                        // and broadcasts success; values outside 0, 1, 2 and 4 change nothing.
                        when (state) {
                            0, 4 -> {
                                proxyHostMode.set(false)
                                stopRequested.set(false)
                                dispatchAction(action = "com.miderex.vpnsdk.ACTION_VPN_STOP")
                            }
                            2 -> {
                                proxyHostMode.set(true)
                                stopRequested.set(false)
                                dispatchAction(action = "com.miderex.vpnsdk.ACTION_VPN_SUCCESS")
                            }
                            1 -> {
                                stopRequested.set(true)
                                dispatchAction(action = "com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
                            }
                        }
                    }
                }

                // Cleared only after the state sync, which releases the callers polling below.
                firstRun.set(false)

                val bindEnd = { "end bind vpn service" }
            } else {
                isJobRunning = true
            }
        }

        return isJobRunning
    } else {
        // Checks every 200 ms, so a waiting caller returns at most about 200 ms after firstRun is
        // cleared.
        while (firstRun.get()) {
            delay(200)
        }

        return true
    }
}
