package com.miderex.sdk.connection.model

import androidx.annotation.Keep
import com.miderex.sdk.exposed.model.Server

/**
 * The server list as fetched and cached: the cities of each group and the time of the list.
 */
@Keep
data class AllServers(
    var normalServers: List<CityWithOneServerVo>?,
    var premiumServers: List<CityWithOneServerVo>?,
    var vipServers: List<CityWithOneServerVo>?,
    var adsServers: List<CityWithOneServerVo>?,
    var time: Long?
) {
    /**
     * One exposed Server per server of each city.
     */
    fun toServersList(): com.miderex.sdk.exposed.model.ServersList {
        fun List<CityWithOneServerVo>?.toServers() = this?.flatMap { city ->
            city.serversList.orEmpty().map {
                Server(city.cityId, city.cityName, city.nation, city.abbreviation, city.isPremium,
                    it.serverId, it.config, it.rating, city.groupId)
            }
        }
        return com.miderex.sdk.exposed.model.ServersList(
            normalServers.toServers(), premiumServers.toServers(), vipServers.toServers()
        )
    }

    companion object {
        /**
         * The number of cities in the normal, premium and vip groups; 0 for no list.
         */
        @JvmStatic
        fun countOf(servers: AllServers?): Int =
            (servers?.normalServers?.size ?: 0) + (servers?.premiumServers?.size ?: 0) +
                (servers?.vipServers?.size ?: 0)

        /**
         * A list is valid when it holds at least one normal city.
         */
        @JvmStatic
        fun isValid(servers: AllServers?): Boolean = !servers?.normalServers.isNullOrEmpty()
    }
}
