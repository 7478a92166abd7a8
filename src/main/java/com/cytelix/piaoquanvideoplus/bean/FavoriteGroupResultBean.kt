package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The Parcelable code covers every constructor property, so videoId is written
 * to and read from the parcel.
 */
data class FavoriteGroupResultBean(
        val id: Long,
        val collectionName: String,
        var videoId: Long = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString()!!, parcel.readLong())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(collectionName)
        parcel.writeLong(videoId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FavoriteGroupResultBean> {
        override fun createFromParcel(parcel: Parcel) = FavoriteGroupResultBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<FavoriteGroupResultBean>(size)
    }
}
