/*
 * Resolves per-country server limits from remote config, falling back to a built-in table.
 * getCountryConfig reads a JSON string stored under the country code itself and parses it with
 * parseConfig. When that string is empty or parsing fails, it uses lookupCountryConfig instead.
 * The three provideInt properties are read separately.
 */
package app.config

import app.support.LogManager
import app.support.RemoteConfigReader
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import org.json.JSONException
import org.json.JSONObject

object ServerConfig: RemoteConfigReader("fun_server_list") {

    data class Config(
        val normalMax: Int,
        val premiumMax: Int,
        val recommendNormalMax: Int,
        val recommendPremiumMax: Int,
        val level: Int
    )

    /**
     * Keys are lowercase, so a code such as "US" finds no entry here and gets the all-zero Config.
     */
    private val countryLevels = mapOf(
        "us" to 260,
        "de" to 250,
        "gb" to 240,
        "uk" to 240,
        "nl" to 230,
        "sg" to 210,
        "jp" to 200,
        "es" to 190,
        "it" to 180,
        "fr" to 170,
        "ca" to 160,
        "in" to 150,
        "au" to 140,
        "za" to 130,
        "tr" to 120,
        "il" to 110
    )

    val serverSort by provideInt("server_sort", 0)
    val recommendNormalTotal by provideInt("recommend_normal_total", 3)
    val recommendPremiumTotal by provideInt("recommend_premium_total", 3)

    private fun lookupCountryConfig(country: String): Config {
        return countryLevels[country]?.let {
            // A known country gets the fixed limits 4, 3, 1, 1 with its table level; for example
            // "de" gives Config(4, 3, 1, 1, 250).
            Config(4, 3, 1, 1, it)
        } ?: Config(0, 0, 0, 0, 0)
    }

    @Throws(JSONException::class)
    private fun parseConfig(json: String): Config {
        val jo = JSONObject(json)

        // Missing fields take defaults, so "{}" yields Config(4, 3, 1, 1, 100), whose level
        // differs from any table entry.
        return Config(
            jo.optInt("normal_max", 4),
            jo.optInt("premium_max", 3),
            jo.optInt("recommend_normal_max", 1),
            jo.optInt("recommend_premium_max", 1),
            jo.optInt("level", 100),
        )
    }

    fun isServerSortDefault() = serverSort == 0

    suspend fun getCountryConfig(countryCode: String) = withContext(Dispatchers.IO) {
        val rc = remoteConfig
        val json = rc.getString(countryCode, "") ?: ""

        if (json.isEmpty()) {
            // use default config
            lookupCountryConfig(countryCode)
        } else {
            try {
                parseConfig(json)
            } catch (e: Throwable) {
                LogManager.instance.logErrorMessage("server-config", "json error[$countryCode]", e)
                lookupCountryConfig(countryCode)
            }
        }
    }

}
