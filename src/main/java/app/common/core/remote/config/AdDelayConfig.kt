package app.common.core.remote.config

import app.support.RemoteConfigReader

/**
 * Timing of the connect-time ad wait and the countries auto-connect prefers, from the
 * "connect_ad_delay" function of the "buss" section. The delays are in seconds: A is the wait
 * before the connect ads are requested, B the whole wait on the first connect of the device and C
 * the whole wait on later ones.
 */
class AdDelayConfig private constructor() : RemoteConfigReader("connect_ad_delay", "buss") {

    class PriorityCountryConfig(val status: Int, val countries: List<String>?)

    private val delayA by provideInt("delay_a", 2)
    private val delayB by provideInt("delay_b", 10)
    private val delayC by provideInt("delay_c", 5)
    private val priorityStatus by provideInt("priority_status", 0)
    private val priorityCountries by provideString("priority_countries", "")

    fun getDelayA(): Int = delayA

    fun getDelayB(): Int = delayB

    fun getDelayC(): Int = delayC

    // The countries come as one comma-separated string, e.g. "us,gb".
    fun getPriorityCountryConfig(): PriorityCountryConfig {
        val countries = priorityCountries.split(",").filter { it.isNotEmpty() }
        return PriorityCountryConfig(priorityStatus, countries)
    }

    companion object {
        val instance = AdDelayConfig()
    }
}
