/*
 * Holds a server list reply parsed by Gson: an error code and a nullable list of servers. Each
 * Server can be passed as a Parcelable, writing four fields in the same order its Parcel
 * constructor reads them back. Identity rests on serverId alone.
 */
package com.miderex.sdk.connection.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ServersList(

    @SerializedName("e")
    var errno: Int,

    @SerializedName("sl")
    var data: List<Server>?
) {

    @Keep
    data class Server(

        @SerializedName("id")
        var serverId: Int,

        @SerializedName("conf")
        var config: String?,

        @SerializedName("204")
        var link: String?,

        @SerializedName("ss")
        var rating: String?

    ) : Parcelable {

        /**
         * Reads id, config, link, rating in the order writeToParcel writes them; changing one
         * order without the other mixes the fields up.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        /**
         * Not written to the Parcel, so a recreated Server starts as false; equals and hashCode
         * also ignore it.
         */
        var unavailable = false

        /**
         * Servers with the same serverId are equal whatever their other fields, so sets and list
         * lookups treat them as one.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (Server::class.java != other?.javaClass) return false

            other as Server

            return serverId == other.serverId
        }

        override fun hashCode(): Int {
            return serverId
        }

        override fun toString(): String {
            return "Server(serverId=$serverId, config=$config, link=$link, rating=$rating, unavailable=$unavailable)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(serverId)
            dest.writeString(config)
            dest.writeString(link)
            dest.writeString(rating)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Server> = object : Parcelable.Creator<Server> {
                override fun createFromParcel(source: Parcel): Server = Server(source)
                override fun newArray(size: Int): Array<Server?> = arrayOfNulls(size)
            }
        }
    }
}
