package com.miderex.sdk.connection.model

import androidx.annotation.Keep

/**
 * One city of the server list with its servers. The rates, status and ratings are filled by the
 * server tests and start at their worst values.
 */
@Keep
data class CityWithOneServerVo(
    var cityId: Int,
    var serversList: List<ServersList.Server>?,
    var cityName: String?,
    var nation: String?,
    var abbreviation: String?,
    var testPing: Int?,
    var isPremium: Boolean,
    var groupId: Int
) {
    var status: Int = 2
    var dropRate: Float = 1f
    var errorRate: Float = 1f
    var tcpFailRate: Float = 1f
    var tempRating: Int? = null

    fun getDisplayCityName(): String = cityName ?: ""
}
