package app.connection.selection

import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

/**
 * Deferred log message of one server's rating and the rates it was computed from.
 */
class EfficiencyScore(
    private val server: Triple<Proxy, CityWithOneServerVo, ServersList.Server>?
) : () -> Any? {
    override fun invoke(): Any? =
        "server=${server?.third?.serverId} city=${server?.second?.cityName} rating=${server?.second?.tempRating} " +
            "drop=${server?.second?.dropRate} error=${server?.second?.errorRate} tcpFail=${server?.second?.tcpFailRate} ping=${server?.second?.testPing}"
}
