/*
 * Carries a related video's metadata as a Parcelable so it can pass between Android components.
 * writeToParcel and the parcel constructor must handle the fields in the same order, with an int
 * flag ahead of the optional cover image.
 */
package com.cytelix.piaoquanvideoplus.bean.message

import android.os.Parcel
import android.os.Parcelable

data class RelVideoData(
    val coverImg: CoverImg?,
    val descr: String? = "",
    val height: Int,
    val id: Long,
    val rotate: String,
    val size: Long,
    val status: Int,
    val title: String,
    val width: Int
):Parcelable{
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A flag of 0 yields a null
     * cover, and a null rotate or title makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) CoverImg.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag marks whether the cover image is present
        if (coverImg != null) {
            parcel.writeInt(1)
            coverImg.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(descr)
        parcel.writeInt(height)
        parcel.writeLong(id)
        parcel.writeString(rotate)
        parcel.writeLong(size)
        parcel.writeInt(status)
        parcel.writeString(title)
        parcel.writeInt(width)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds instances through the parcel constructor, and newArray gives an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<RelVideoData> {
        override fun createFromParcel(parcel: Parcel): RelVideoData {
            return RelVideoData(parcel)
        }

        override fun newArray(size: Int): Array<RelVideoData?> {
            return arrayOfNulls(size)
        }
    }

}
