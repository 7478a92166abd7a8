package com.cytelix.core.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** A Parcelable written as its JSON; each subclass adds `@JvmField val CREATOR = jsonCreator<T>()`. */
abstract class JsonParcelable : Parcelable {
    override fun describeContents() = 0

    /**
     * The whole object travels as one JSON string, so fields Gson skips, such as transient ones,
     * do not survive.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))
}

inline fun <reified T : JsonParcelable> jsonCreator() = object : Parcelable.Creator<T> {
    // The reified T lets Gson rebuild the concrete subclass, not the abstract base.
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), T::class.java)

    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}
