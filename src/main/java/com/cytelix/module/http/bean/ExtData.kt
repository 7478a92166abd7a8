/*
 * Carries the server's optional preRequestSize and lets it pass between components as a
 * Parcelable.
 */
package com.cytelix.module.http.bean

import android.os.Parcel
import android.os.Parcelable

/** Extra data the server sends beside a response's data. */
data class ExtData(val preRequestSize: Int? = null) : Parcelable {
    /**
     * readValue and writeValue keep null apart from a number, so an absent size stays null after a
     * round trip.
     */
    constructor(parcel: Parcel) : this(parcel.readValue(Int::class.java.classLoader) as Int?)

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeValue(preRequestSize)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ExtData> {
        override fun createFromParcel(parcel: Parcel) = ExtData(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ExtData>(size)
    }
}
