/*
 * A red-packet activity bean that travels between screens as a Parcelable.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable

/** A red-packet activity; amounts are in fen. */
data class ActivityInfo(
    val appActivityId: Int = 0,
    val h5Url: String = "",
    val activityTotalAmount: Long = 0,
    val guessAmount: Long = 0,
    val preShareMoney: Long = 0,
    val preCalShareMoney: Long = 0,
    val preFinishStatus: Int = 0
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them, and a null h5Url becomes an empty
     * string.
     */
    constructor(p: Parcel) : this(p.readInt(), p.readString() ?: "", p.readLong(), p.readLong(), p.readLong(), p.readLong(), p.readInt())

    override fun writeToParcel(p: Parcel, flags: Int) {
        // The write order must match the Parcel constructor's read order, or values land in the
        // wrong fields.
        p.writeInt(appActivityId); p.writeString(h5Url); p.writeLong(activityTotalAmount); p.writeLong(guessAmount)
        p.writeLong(preShareMoney); p.writeLong(preCalShareMoney); p.writeInt(preFinishStatus)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android finds the required static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<ActivityInfo> {
        override fun createFromParcel(p: Parcel) = ActivityInfo(p)
        override fun newArray(size: Int) = arrayOfNulls<ActivityInfo>(size)
    }
}
