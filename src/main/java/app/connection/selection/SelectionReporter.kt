package app.connection.selection

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

/**
 * Deferred log message of the picked server; null when no server qualified.
 */
class SelectionReporter(
    private val server: Triple<Proxy, CityWithOneServerVo, ServersList.Server>?
) : () -> Any? {
    override fun invoke(): Any? = "the selected server is ${server?.second}"
}
