/*
 * Carries a user's sex, introduction and age region code between Android components by writing
 * them to a Parcel and reading them back in the same order.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable

data class UserExtInfoVO(
        val sex: Int = 1, //性别
        val introduction: String? = "",  //用户简介
        val ageRegionCode: Int = 1    //年龄区间
):Parcelable{
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The write order Int, String, Int must match the reads in createFromParcel;
                // reordering either side shifts every later value.
                parcel.writeInt(sex)
                parcel.writeString(introduction)
                parcel.writeInt(ageRegionCode)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<UserExtInfoVO> {
                override fun createFromParcel(parcel: Parcel): UserExtInfoVO {
                        // introduction stays nullable because readString returns null when a null
                        // was written.
                        return UserExtInfoVO(parcel.readInt(), parcel.readString(), parcel.readInt())
                }

                override fun newArray(size: Int): Array<UserExtInfoVO?> {
                        return arrayOfNulls(size)
                }
        }

}
