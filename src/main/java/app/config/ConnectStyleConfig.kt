package app.config

import app.support.RemoteConfigReader

/**
 * The load mode of the connect-time interstitial race, from the "connect_int_load_strategy"
 * function of the "buss" section (the one AdConfig reads the race style from). Mode 1 makes a race
 * cancel the ad loads still running before it starts its own.
 */
class ConnectStyleConfig private constructor() : RemoteConfigReader("connect_int_load_strategy", "buss") {

    private val mode by provideInt("mode", 0)

    fun current(): Style = Style(mode)

    class Style(private val value: Int) {
        fun value(): Int = value
    }

    companion object {
        val instance = ConnectStyleConfig()
    }
}
