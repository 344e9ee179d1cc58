/*
 * Rebuilds the tunnel in a fixed order: close the old descriptor, stop tun2socks, start a pooled
 * process, then store the newly established descriptor in the shared reference.
 */
package com.miderex.core

import android.os.ParcelFileDescriptor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChangeVpnAppsAction(
    private val service: BaseVpnService,
    private val fd: Ref.ObjectRef<ParcelFileDescriptor?>
) {
    suspend fun run(scope: CoroutineScope) {
        val job = scope.launch(Dispatchers.IO) { CloseTunFdAction(service).run() }
        // Waiting here means the old descriptor is closed before establishVpn runs.
        job.join()
        service.tun2socksServer?.stop(scope)
        service.processPool?.start(
            "libbcde.so"
        )
        fd.element =  service.establishVpn().await()
    }
}
