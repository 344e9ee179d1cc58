package com.miderex.sdk.connection.model

import androidx.annotation.Keep

/**
 * One city of the server list with its servers. The rates, status and ratings are filled by the
 * server tests and start at their worst values. Every parameter has a default, so Gson builds it
 * through the no-arg constructor and these start values hold for parsed cities too.
 */
@Keep
data class CityWithOneServerVo(
    var cityId: Int = 0,
    var serversList: List<ServersList.Server>? = null,
    var cityName: String? = null,
    var nation: String? = null,
    var abbreviation: String? = null,
    var testPing: Int? = null,
    var isPremium: Boolean = false,
    var groupId: Int = 0
) {
    var status: Int = 2
    var dropRate: Float = 1f
    var errorRate: Float = 1f
    var tcpFailRate: Float = 1f
    var tempRating: Int? = null

    fun getDisplayCityName(): String = cityName ?: ""
}
