/*
 * Holds a video creator's profile, counters and follow flags, and passes them between Android
 * components as a Parcelable. writeToParcel writes every field in constructor order, and
 * CREATOR.createFromParcel reads them back by position in that same order. Adding, removing or
 * reordering a field therefore means changing the constructor, both lists and the read and write
 * types together. getRealAvatar and getRealNickName prefer the logged-in user's values whenever
 * that user's uid equals this bean's uid.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable
import com.cytelix.piaoquanvideoplus.util.getCurrentUser

class VideoCreatorBean(
    var accessToken: String? = null,
    var avatarUrl: String? = null,
    var bothFollow: Boolean = false,
    var fans: Int = 0,
    var followed: Boolean = false,
    var followedTimestamp: Int = 0,
    var forbidden: Boolean = false,
    var form: Int = 0,
    var gmtCreate: String? = null,
    var gmtCreateTimestamp: Long = 0L,
    var gmtModified: String? = null,
    var gmtModifiedTimestamp: Long = 0L,
    var id: Long = 0L,
    var idols: Int = 0,
    var lastLoginDatetime: String? = null,
    var lastLoginTimestamp: Long = 0L,
    var nickName: String? = null,
    var openId: String? = null,
    var status: Int = 0,
    var vipStatus: Int = 0,
    var subscribeStatus: Int = 0,
    var uid: Long = 0L,
    var unionId: String? = null,
    var videos: Int = 0
) : Parcelable {
    /**
     * Named CREATOR so the Parcelable mechanism can find it on the class.
     */
    companion object CREATOR : Parcelable.Creator<VideoCreatorBean> {
        override fun createFromParcel(src: Parcel): VideoCreatorBean {
            // Each read is taken by position and must match writeToParcel in type and order;
            // reading an Int where a Long was written would shift every later field.
            return VideoCreatorBean(
                src.readString(),
                src.readString(),
                src.readInt() != 0,
                src.readInt(),
                src.readInt() != 0,
                src.readInt(),
                src.readInt() != 0,
                src.readInt(),
                src.readString(),
                src.readLong(),
                src.readString(),
                src.readLong(),
                src.readLong(),
                src.readInt(),
                src.readString(),
                src.readLong(),
                src.readString(),
                src.readString(),
                src.readInt(),
                src.readInt(),
                src.readInt(),
                src.readLong(),
                src.readString(),
                src.readInt()
            )
        }

        override fun newArray(size: Int): Array<VideoCreatorBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0, meaning no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeString(avatarUrl)
        // Booleans are written as 1 or 0 and read back as readInt() != 0, so any nonzero value
        // becomes true.
        dest.writeInt(if (bothFollow) 1 else 0)
        dest.writeInt(fans)
        dest.writeInt(if (followed) 1 else 0)
        dest.writeInt(followedTimestamp)
        dest.writeInt(if (forbidden) 1 else 0)
        dest.writeInt(form)
        dest.writeString(gmtCreate)
        dest.writeLong(gmtCreateTimestamp)
        dest.writeString(gmtModified)
        dest.writeLong(gmtModifiedTimestamp)
        dest.writeLong(id)
        dest.writeInt(idols)
        dest.writeString(lastLoginDatetime)
        dest.writeLong(lastLoginTimestamp)
        dest.writeString(nickName)
        dest.writeString(openId)
        dest.writeInt(status)
        dest.writeInt(vipStatus)
        dest.writeInt(subscribeStatus)
        dest.writeLong(uid)
        dest.writeString(unionId)
        dest.writeInt(videos)
    }

    /**
     * 自己，获取当前登录
     * 不然取 avatarUrl
     */
    fun getRealAvatar(): String? {
        // With no logged-in user the left side is null, never equal to uid, so avatarUrl is used;
        // for example, current uid 42 and bean uid 42 return the current user's avatar.
        return if (getCurrentUser()?.uid == uid) {
            getCurrentUser()?.avatarUrl
        } else {
            avatarUrl
        }
    }

    /**
     * 自己，获取当前登录
     * 不然取 nickName
     */
    fun getRealNickName(): String? {
        // Same rule as getRealAvatar: a matching uid returns the logged-in nickname, otherwise
        // this bean's nickName.
        return if (getCurrentUser()?.uid == uid) {
            getCurrentUser()?.nickName
        } else {
            nickName
        }
    }
}
