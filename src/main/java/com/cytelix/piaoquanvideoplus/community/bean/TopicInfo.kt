/*
 * Carries a topic's display fields and numeric state codes and exposes the codes as booleans.
 * Parcelable is implemented by hand, so the Parcel constructor and writeToParcel must agree on
 * field order.
 */
package com.cytelix.piaoquanvideoplus.community.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A community topic. status: 1 available, 0 being made, 2 failed its audit; isSubscribed and
 * isParticipatory are 1 for yes.
 */
data class TopicInfo(
    val id: Int = 0,
    val name: String = "",
    val introduction: String = "",
    val image11Path: String = "",
    val image916Path: String = "",
    var participantNum: Int = 0,
    var isSubscribed: Int = 0,
    val isParticipatory: Int = 1,
    val status: Int = 1
) : Parcelable {
    val isAvailable: Boolean get() = status == 1
    val isProcessingStatus: Boolean get() = status == 0
    val isAuditFail: Boolean get() = status == 2
    fun hasSubscribed() = isSubscribed == 1

    /**
     * Reads id, then four strings, then participantNum, isSubscribed, isParticipatory and status,
     * matching writeToParcel. A null string becomes empty.
     */
    constructor(p: Parcel) : this(p.readInt(), p.readString() ?: "", p.readString() ?: "", p.readString() ?: "",
        p.readString() ?: "", p.readInt(), p.readInt(), p.readInt(), p.readInt())

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeInt(id); p.writeString(name); p.writeString(introduction); p.writeString(image11Path)
        p.writeString(image916Path); p.writeInt(participantNum); p.writeInt(isSubscribed); p.writeInt(isParticipatory); p.writeInt(status)
    }

    override fun describeContents() = 0

    /**
     * The companion's name becomes the static CREATOR field through which Parcel rebuilds
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<TopicInfo> {
        override fun createFromParcel(p: Parcel) = TopicInfo(p)
        override fun newArray(size: Int) = arrayOfNulls<TopicInfo>(size)
    }
}
