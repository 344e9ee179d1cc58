/*
 * Lazily builds a log line showing the current match list and the distinct cities among normal and
 * premium servers, each formatted by ServerLogFormatters and joined with spaces.
 */
package app.connection.selection

import app.connection.ServerLogFormatters
import com.miderex.sdk.connection.model.AllServers
import kotlin.jvm.internal.Ref

class ServerCitiesLog(
    private val matchList: Ref.ObjectRef<List<Int>?>,
    private val servers: AllServers
) : () -> Any? {

    override fun invoke(): Any? {
        // distinctBy keeps the first server for each cityId, so each city is formatted once; a
        // null server list makes the concatenation below print "null".
        val normalCities =
            servers.normalServers?.distinctBy { it.cityId }
                ?.joinToString(
                    separator = " ",
                    transform = ServerLogFormatters.NormalServerCity
                )
        val premiumCities =
            servers.premiumServers?.distinctBy { it.cityId }
                ?.joinToString(
                    separator = " ",
                    transform = ServerLogFormatters.PremiumServerCity
                )

        return "match list is=" + matchList.element +
            " normalServerCities=" + normalCities +
            " premiumServerCities=" + premiumCities
    }
}
