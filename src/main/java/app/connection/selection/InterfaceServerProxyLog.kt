/*
 * Lazily formats a log line showing the interface server proxy, or null.
 */
package app.connection.selection

import com.miderex.core.model.Proxy

class InterfaceServerProxyLog(
    private val proxy: Proxy?,
) : Function0<String> {
    override fun invoke(): String {
        return "get the interface server $proxy"
    }
}
