/*
 * Holds one cover image path, nullable and mutable, and moves it between screens as a Parcelable.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable

data class CoverImageBean(var coverImgPath: String? = null) : Parcelable {
    /**
     * Reads back the single string written below, so a null path stays null.
     */
    constructor(p: Parcel) : this(p.readString())

    override fun writeToParcel(p: Parcel, flags: Int) = p.writeString(coverImgPath)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CoverImageBean> {
        override fun createFromParcel(p: Parcel) = CoverImageBean(p)
        override fun newArray(size: Int) = arrayOfNulls<CoverImageBean>(size)
    }
}
