/*
 * Carries a tab index, a child index, a video id and a share id between screens, and it can be
 * written to a Parcel.
 */
package com.cytelix.piaoquanvideoplus.common

import android.os.Parcel
import android.os.Parcelable

data class Main2ChildEvent(
        var index: Int,
        var toChild: Int = 0,
        val videoId: Long = 0,
        val shareId: String = ""
) : Parcelable {

    /**
     * The write order of int, int, long and string must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeInt(toChild)
        parcel.writeLong(videoId)
        parcel.writeString(shareId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Main2ChildEvent> {
        override fun createFromParcel(parcel: Parcel): Main2ChildEvent {
            // readString() is forced non-null because shareId is non-null and always written as a
            // string.
            return Main2ChildEvent(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Main2ChildEvent?> {
            return arrayOfNulls(size)
        }
    }

}
