/*
 * Mutable holder for a followed user's avatar, nickname and uid, made Parcelable by writing two
 * strings then a Long and reading them back in that order.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable

data class UserIdolVO(
        var avatarUrl: String = "",       //用户头像
        var nickName: String = "",        //用户昵称
        var uid: Long = 0                 //uid
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatarUrl)
        parcel.writeString(nickName)
        parcel.writeLong(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserIdolVO> {
        override fun createFromParcel(parcel: Parcel): UserIdolVO {
            // The !! asserts both strings are non-null, which holds for parcels written by
            // writeToParcel; a parcel holding null there throws NullPointerException.
            return UserIdolVO(parcel.readString()!!, parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<UserIdolVO?> {
            return arrayOfNulls(size)
        }
    }
}
