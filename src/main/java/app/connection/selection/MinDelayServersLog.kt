/*
 * Lazily builds a log line listing the selected minimum-delay servers, with each Triple formatted
 * by ServerLogFormatters.MinDelayServer and joined with spaces.
 */
package app.connection.selection

import app.connection.ServerLogFormatters
import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

class MinDelayServersLog(
    private val servers: ArrayList<Triple<Proxy, CityWithOneServerVo, ServersList.Server?>>
) : () -> Any? {

    /**
     * An empty list yields the prefix followed by nothing.
     */
    override fun invoke(): Any? =
        "the minimum delay servers is " +
            servers.joinToString(
                separator = " ",
                transform = ServerLogFormatters.MinDelayServer
            )
}
