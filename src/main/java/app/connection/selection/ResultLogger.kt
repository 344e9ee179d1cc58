package app.connection.selection

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

/**
 * Deferred log message of the sorted servers, best first, as city:rating pairs.
 */
class ResultLogger(
    private val servers: List<Triple<Proxy, CityWithOneServerVo, ServersList.Server>?>
) : () -> Any? {
    override fun invoke(): Any? =
        "sorted servers is " + servers.joinToString(" ") { "${it?.second?.cityName}:${it?.second?.tempRating}" }
}
