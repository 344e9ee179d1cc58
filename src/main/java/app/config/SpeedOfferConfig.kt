package app.config

import app.support.RemoteConfigReader

/**
 * Remote settings of the speed-up offer made after a connect (a reward ad), and of the connect
 * countdown: connect_time and first_connect_time are the connect durations in seconds, the first
 * one for a user's first connect.
 */
class SpeedOfferConfig private constructor() : RemoteConfigReader("fun_speed_offer") {

    private val connectTime by provideInt("connect_time", 40)
    private val firstConnectTime by provideInt("first_connect_time", 40)
    private val mode by provideInt("mode", 1)
    private val interval by provideInt("interval", 2)
    private val type by provideString("type", "normal")

    fun getConnectTime(): Int = connectTime

    fun getFirstConnectTime(): Int = firstConnectTime

    /**
     * The offer settings as read now: mode 0 turns the offer off; it is made on every
     * (interval + 1)-th connect; type is "normal", "vip" or "normal,vip", the servers it is made on.
     */
    fun getConfig(): Config = Config(mode, interval, type)

    class Config(val mode: Int, var interval: Int, val type: String)

    companion object {
        val instance = SpeedOfferConfig()
    }
}
