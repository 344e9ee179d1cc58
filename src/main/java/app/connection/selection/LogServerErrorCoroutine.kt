/*
 * Reports a failed server to an optional callback and does nothing when the callback is null. It
 * rebuilds a public Server from the city entry and the chosen server in the triple, then passes
 * the city's drop, error and TCP failure rates as floats. The proxy in the triple is not used.
 */
package app.connection.selection

import com.miderex.sdk.exposed.ServerResultCallback
import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.exposed.model.Server

internal fun logServerErrorCoroutine(
    serverResultCallback: ServerResultCallback?,
    it: Triple<Proxy?, CityWithOneServerVo, ServersList.Server>
) {
    val error = serverResultCallback
    error?.onServerError(
        Server(
            it.second.cityId, it.second.cityName,
            it.second.nation, it.second.abbreviation, it.second.isPremium,
            it.third.serverId, it.third.config,
            it.third.rating,groupId = it.second.groupId
        ),
        it.second.dropRate.toFloat(),
        it.second.errorRate.toFloat(),
        it.second.tcpFailRate.toFloat(),
    )
}
