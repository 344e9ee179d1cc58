package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Host proxy settings sent with connectVpn: the mode (100 black list, 101 white list, 102
 * transparent), the listed hosts, and the remote and local IP lists.
 */
class ProxyHostConfig(
    val mode: Int,
    val hosts: List<String>,
    val remoteIps: List<String>,
    val localIps: List<String>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mode)
        dest.writeStringList(hosts)
        dest.writeStringList(remoteIps)
        dest.writeStringList(localIps)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProxyHostConfig> = object : Parcelable.Creator<ProxyHostConfig> {
            override fun createFromParcel(source: Parcel): ProxyHostConfig = ProxyHostConfig(
                source.readInt(),
                source.createStringArrayList() ?: arrayListOf(),
                source.createStringArrayList() ?: arrayListOf(),
                source.createStringArrayList() ?: arrayListOf()
            )

            override fun newArray(size: Int): Array<ProxyHostConfig?> = arrayOfNulls(size)
        }
    }
}
