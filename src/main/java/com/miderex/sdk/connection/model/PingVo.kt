/*
 * Ping reply read by Gson, where status 1 means available and group 1 means premium.
 */
package com.miderex.sdk.connection.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlin.math.pow

@Keep
data class PingVo(

    @SerializedName("status")
    var status: Int,

    @SerializedName("group")
    var group: Int,

    @SerializedName("waiting")
    var rating: Int = 0

) {

    /**
     * Divides rating by EXP, raises the result to EXT, then truncates, so a rating of 0 yields 0.
     */
    fun getRealRating(): Int = (rating / EXP).pow(EXT).toInt()
    fun isAvailable() = status == 1
    fun isPremium() = group == 1

    override fun toString(): String {
        return "PingVo(status=$status, group=$group)"
    }

    companion object {
        private const val EXP = 3.981f
        private const val EXT = 1.4286f
    }
}
