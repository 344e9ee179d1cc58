package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * One proxy server, parsed by Gson from a decoded server config. The city, premium, group and
 * server fields are filled afterwards from the server list.
 */
@Keep
class Proxy : Parcelable {
    var host: String? = null
    var port: Int = 0
    var isDefaultDirect: Boolean = false

    var abbreviation: String? = null
    var isPremium: Boolean = false
    var cityId: Int = 0
    var serverId: Int = 0
    var groupId: Int = 0
    var prepareTest: Boolean = false

    fun host(): String? = host

    fun hostName(): String? = host

    fun portNumber(): Int = port

    fun describe(): String = "$host:$port"

    override fun toString(): String =
        "Proxy(host=$host, port=$port, cityId=$cityId, serverId=$serverId, groupId=$groupId)"

    override fun describeContents(): Int = 0

    // Proxy lists cross the binder to the VPN service, so every field is written.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(host)
        dest.writeInt(port)
        dest.writeInt(if (isDefaultDirect) 1 else 0)
        dest.writeString(abbreviation)
        dest.writeInt(if (isPremium) 1 else 0)
        dest.writeInt(cityId)
        dest.writeInt(serverId)
        dest.writeInt(groupId)
        dest.writeInt(if (prepareTest) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Proxy> = object : Parcelable.Creator<Proxy> {
            override fun createFromParcel(source: Parcel): Proxy = Proxy().apply {
                host = source.readString()
                port = source.readInt()
                isDefaultDirect = source.readInt() != 0
                abbreviation = source.readString()
                isPremium = source.readInt() != 0
                cityId = source.readInt()
                serverId = source.readInt()
                groupId = source.readInt()
                prepareTest = source.readInt() != 0
            }

            override fun newArray(size: Int): Array<Proxy?> = arrayOfNulls(size)
        }
    }
}
