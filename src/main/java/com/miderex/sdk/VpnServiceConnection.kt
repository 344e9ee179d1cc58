/*
 * Tracks one bound VPN service for one context, keeping the current binder in the shared
 * serviceHolder and an entry in serviceClients. On connection it stores the binder, records it and
 * sets vpnSwitching. On disconnection or binder death it removes the serviceClients entry, sends
 * true to vpnConnectingState and resets vpnSwitching. Callers learn of each event through the
 * three callbacks.
 */
package com.miderex.sdk

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException

import com.miderex.core.IVpnServiceInterface

import kotlin.jvm.internal.Ref

internal class VpnServiceConnection(
    private val serviceHolder: Ref.ObjectRef<IVpnServiceInterface?>,
    private val repository: VpnRepository,
    private val onBinderDied: () -> Unit,
    private val context: Context,
    private val onConnected: (IVpnServiceInterface) -> Unit,
    private val onDisconnected: () -> Unit
) : ServiceConnection, IBinder.DeathRecipient {

    /**
     * Nulls the holder before calling onBinderDied, so the callback already sees no binder.
     */
    override fun binderDied() {
        BinderDiedLog
        serviceHolder.element = null
        repository.vpnConnectingState.trySend(true)
        onBinderDied()
        repository.serviceClients.remove(context)
        repository.vpnSwitching.set(false)
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        ServiceConnectedThreadLog

        try {
            serviceHolder.element = IVpnServiceInterface.Stub.asInterface(service)

            // Keeps any ServiceConnection already stored for this context, so a rebind replaces
            // only the binder; otherwise this object is stored.
            serviceHolder.element?.let { binder ->
                repository.serviceClients[context] =
                    Pair(binder, repository.serviceClients[context]?.second as ServiceConnection? ?: this)
                onConnected(binder)
            }

            // Set even when asInterface yields null, because it sits outside the let block.
            repository.vpnSwitching.set(true)
        } catch (e: RemoteException) {
        }
    }

    /**
     * Unlike binderDied, this leaves the holder's last binder in place and removes only the
     * serviceClients entry. vpnSwitching is reset after the try, so it also runs when a
     * RemoteException is caught.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        ServiceDisconnectedLog
        ServiceDisconnectedCallbackLog

        try {
            repository.vpnConnectingState.trySend(true)
            repository.serviceClients.remove(context)
            onDisconnected()
        } catch (e: RemoteException) {
        }
        repository.vpnSwitching.set(false)
    }
}
