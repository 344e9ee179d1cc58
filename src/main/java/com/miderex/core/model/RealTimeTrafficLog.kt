package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The traffic log handle sent with connectVpn; the service keeps it for the session. It carries no
 * values across the binder.
 */
class RealTimeTrafficLog() : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RealTimeTrafficLog> = object : Parcelable.Creator<RealTimeTrafficLog> {
            override fun createFromParcel(source: Parcel): RealTimeTrafficLog = RealTimeTrafficLog()

            override fun newArray(size: Int): Array<RealTimeTrafficLog?> = arrayOfNulls(size)
        }
    }
}
