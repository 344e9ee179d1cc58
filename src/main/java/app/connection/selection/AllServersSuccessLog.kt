/*
 * Lazily formats the fetched AllServers for logging, reading the holder only when invoked so it
 * shows its latest value.
 */
package app.connection.selection

import com.miderex.sdk.connection.model.AllServers
import kotlin.jvm.internal.Ref

class AllServersSuccessLog(
    private val allServers: Ref.ObjectRef<AllServers?>
) : () -> Any? {

    override fun invoke(): Any? =
        "AllServers get success=" + allServers.element
}
