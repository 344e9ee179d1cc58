/*
 * Gson model of one server entry that maps short JSON keys to readable properties; @Keep stops
 * shrinking tools from removing or renaming it.
 */
package com.miderex.sdk.exposed.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only isPremium has a Kotlin default, false, so the other parameters must be passed when
 * constructing in code.
 */
@Keep
data class Server(
    @SerializedName(value = "cid") var cityId: Int,
    @SerializedName(value = "cty") var cityName: String?,
    @SerializedName(value = "crty") var nation: String?,
    @SerializedName(value = "abrv") var abbreviation: String?,
    @SerializedName(value = "isp") var isPremium: Boolean = false,
    @SerializedName(value = "id") var serverId: Int,
    @SerializedName(value = "conf") var config: String?,
    @SerializedName(value = "ss") var rating : String?,
    @SerializedName(value = "groudId") var groupId : Int
) {
    @Keep
    companion object {
        const val GROUP_NORMAL = 1
        const val GROUP_PREMIUM = 2
        const val GROUP_VIP = 3
        const val GROUP_ADS = 4
    }
}
