/*
 * Turns one server entry into a proxy that can be connected to. Its config string is trimmed,
 * decoded and parsed into a Proxy with the shared Gson instance, then given the display fields of
 * the matching exposed server. The result bundles that proxy with a one-server city view and the
 * raw entry.
 */
package app.connection

import android.content.Context
import app.analysis.BuryingPoint
import com.miderex.core.model.Proxy
import com.miderex.sdk.Coder
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.connection.model.ServersList
import com.miderex.sdk.exposed.model.Server

object ConnectingResultCoroutine {
    /**
     * Suspends until the asynchronous decode finishes; when the entry has no config, null is
     * handed to the decoder.
     */
    private suspend fun decodeConfig(context: Context, server: ServersList.Server): String? =
        Coder.decodeAsync(context, server.config?.trim(), null)
            .await()

    class DecodedDataMessage(private val proxyData: String?) : () -> String {
        override fun invoke() = "解密之后的数据是: $proxyData"
    }

    suspend fun getConnectingResult(
        server: ServersList.Server,
        context: Context,
        server1: Server,
    ): Triple<Proxy?, CityWithOneServerVo, ServersList.Server?> {
        val json = decodeConfig(context, server)
        DecodedDataMessage(json)
        var proxy: Proxy? = null
        // If the decoded config can't be parsed, decode it once more and retry
        proxy = try {
            ConfigStore.INSTANCE.gson.fromJson(json, Proxy::class.java)
        } catch (e: Exception) {
            try {
                val newDecodedJson = decodeConfig(context, server)
                ConfigStore.INSTANCE.gson.fromJson(newDecodedJson, Proxy::class.java)
            } catch (e: Exception) {
                // If both attempts fail, proxy stays null, the safe calls below skip every field
                // copy, and the Triple still carries the city view and the server.
                null
            }
        }
        // set other param
        proxy?.abbreviation = server1.abbreviation
        proxy?.isPremium = server1.isPremium
        proxy?.cityId = server1.cityId
        proxy?.serverId = server1.serverId
        // 分组id
        proxy?.groupId = server1.groupId
        BuryingPoint.instance.auto(8)
        return Triple(
            proxy,
            CityWithOneServerVo(
                server1.cityId,
                listOf(server),
                server1.cityName,
                server1.nation,
                server1.abbreviation,
                null,
                server1.isPremium,
                server1.groupId,
            ),
            server,
        )
    }
}
