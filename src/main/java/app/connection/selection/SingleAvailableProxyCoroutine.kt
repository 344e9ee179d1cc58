/*
 * Turns the first server of a city entry into a parsed Proxy. It decodes the trimmed server
 * config, parses the decoded JSON into a Proxy with the shared Gson, and copies the city's
 * identifiers onto it. It returns null when the entry has no servers. Otherwise it returns a
 * triple whose proxy is null if parsing fails twice, so callers must check that proxy.
 */
package app.connection.selection

import android.content.Context
import app.connection.ConfigStore
import app.connection.ConnectionRepository
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList

private suspend fun singleAvailableProxyCoroutine(
    vo: CityWithOneServerVo,
    context: Context
): Triple<Proxy?, CityWithOneServerVo, ServersList.Server>? {
    // When the list is null or empty, this logs the unavailable flag, which is then always null,
    // and returns null early.
    vo.serversList?.firstOrNull().also {
        if (it == null) {
            ConnectionRepository.i(ConnectionRepository.TAG) { "服务器不可以用 unavailable=${vo.serversList?.firstOrNull()?.unavailable}" }
        }
    } ?: return null

    val pickAvailableServer = vo.serversList?.first()!!
    var proxy: Proxy? = null
    var config: String? = pickAvailableServer.config?.trim()
    var decodeData = Coder.decodeAsync(context, config, null).await()
    ConnectionRepository.e(ConnectionRepository.TAG) {
        "解密完成" }
    try {
        proxy = ConfigStore.INSTANCE.gson.fromJson(decodeData, Proxy::class.java)
    } catch (e: Exception) {
        // decode once more and retry parsing; a second failure leaves the proxy null
        try {
            config = pickAvailableServer.config?.trim()
            decodeData = Coder.decodeAsync(context, config, null).await()

            proxy = ConfigStore.INSTANCE.gson.fromJson(decodeData, Proxy::class.java)
        } catch (e: Exception) {}
    }
    // Copies the city and server identifiers from the entry onto the proxy; this is skipped when
    // parsing failed.
    proxy?.apply {
        abbreviation = vo.abbreviation
        isPremium = vo.isPremium
        cityId = vo.cityId
        serverId = pickAvailableServer.serverId
        groupId = vo.groupId
    }

    return Triple(proxy, vo, pickAvailableServer)
}
