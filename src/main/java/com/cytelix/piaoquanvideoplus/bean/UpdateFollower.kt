/*
 * Stores a follower record with mutable fields and lets it pass between Android components through
 * a Parcel. writeToParcel and Creator.createFromParcel must handle the same ten fields in the same
 * order. Booleans are written as 1 or 0 and read back as true for any nonzero value.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable

data class UpdateFollower(
        /**
         * 用户头像
         */
        var avatarUrl: String = "",

        var vipStatus: Int = 0,

        /**
         * 是否已关注
         */
        var isFollowed: Boolean = false,

        /**
         * 用户昵称
         */
        var nickName: String = "",

        /**
         * 用户id
         */
        var uid: Long = 0,

        /**
         * 是否互相关注
         */
        var isBothFollow: Boolean = false,

        var updated: Int = 0,
        var hasUpdate: Int = 0,
        var lastTimestamp: Long = 0,
        var selected: Boolean = false
) : Parcelable {

    /**
     * This field order is the parcel format. Adding or reordering a field requires the same change
     * in createFromParcel, or later values are misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(avatarUrl)
            writeInt(vipStatus)
            writeInt(if (isFollowed) 1 else 0)
            writeString(nickName)
            writeLong(uid)
            writeInt(if (isBothFollow) 1 else 0)
            writeInt(updated)
            writeInt(hasUpdate)
            writeLong(lastTimestamp)
            writeInt(if (selected) 1 else 0)
        }
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<UpdateFollower> {
        override fun createFromParcel(parcel: Parcel): UpdateFollower {
            // Values go into the constructor by position, so the read order must also match the
            // declaration order. The !! only asserts that the strings written above are non-null.
            return UpdateFollower(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<UpdateFollower?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateFollower> = Creator()
    }
}
