package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The service's UDP line quality for one proxy endpoint, sent back to the client for each entry of
 * a QoS request. The short field names are the ones the selection code reads.
 */
class ProxyQos(
    // host
    @JvmField var a: String?,
    // port
    @JvmField var c: Int,
    // error rate, 0..1
    @JvmField var h: Float,
    // drop rate, 0..1
    @JvmField var i: Float,
    // TCP fail rate, 0..1
    @JvmField var j: Float,
    // ping in milliseconds, null when no probe answered
    @JvmField var k: Long?,
    // status: 0 unavailable, 1 available, 2 not measured
    @JvmField var l: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(a)
        dest.writeInt(c)
        dest.writeFloat(h)
        dest.writeFloat(i)
        dest.writeFloat(j)
        dest.writeValue(k)
        dest.writeInt(l)
    }

    override fun toString(): String = "ProxyQos(host=$a, port=$c, error=$h, drop=$i, tcpFail=$j, ping=$k, status=$l)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProxyQos> = object : Parcelable.Creator<ProxyQos> {
            override fun createFromParcel(source: Parcel): ProxyQos = ProxyQos(
                source.readString(),
                source.readInt(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readInt()
            )

            override fun newArray(size: Int): Array<ProxyQos?> = arrayOfNulls(size)
        }
    }
}
