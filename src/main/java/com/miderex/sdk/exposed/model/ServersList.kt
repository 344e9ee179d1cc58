/*
 * Gson model that holds servers in three nullable lists read from the JSON keys "s", "p" and "v".
 */
package com.miderex.sdk.exposed.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServersList(
    @SerializedName(value = "s") var normalServers: List<Server>?,
    @SerializedName(value = "p") var premiumServers: List<Server>?,
    @SerializedName(value = "v") var vipServers: List<Server>?
)
