package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The Parcelable code covers every constructor property, so userExtInfoVO must itself be
 * Parcelable. The default nickname is a load-failure prompt, so an object built without
 * server data shows a retry message.
 */
data class UserMainHeaderBean(

    //用户头像
    var avatarUrl: String = "",
    //粉丝数
    var fans: Int = 0,
    //关注数
    var idols: Int = 0,
    //是否已关注
    var isFollowed: Boolean = false,
    //用户昵称
    var nickName: String = "加载失败，请重试",
    //用户UID
    var uid: Long = 0,
    //发布数
    var videos: Int = 0,
    //订阅、关注列表的订阅数
    var mySubscribes: Int = 0,
    //订阅数（查看他人主页）
    var otherSubscribes: Int = 0,
    //是否是vip
    var vipStatus: Int = 0,
    //是否互相关注
    var isBothFollow: Boolean = false,
    var subscribeStatus: Int = 0,
    //总的播放数
    var playCountFormatStr: String = "0",

    var userExtInfoVO: UserExtInfoVO = UserExtInfoVO()
) : Parcelable {
    constructor(p: Parcel) : this(p.readString()!!, p.readInt(), p.readInt(), p.readInt() != 0, p.readString()!!, p.readLong(),
        p.readInt(), p.readInt(), p.readInt(), p.readInt(), p.readInt() != 0, p.readInt(), p.readString()!!, UserExtInfoVO.createFromParcel(p))

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(avatarUrl); p.writeInt(fans); p.writeInt(idols); p.writeInt(if (isFollowed) 1 else 0); p.writeString(nickName)
        p.writeLong(uid); p.writeInt(videos); p.writeInt(mySubscribes); p.writeInt(otherSubscribes); p.writeInt(vipStatus)
        p.writeInt(if (isBothFollow) 1 else 0); p.writeInt(subscribeStatus); p.writeString(playCountFormatStr); userExtInfoVO.writeToParcel(p, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UserMainHeaderBean> {
        override fun createFromParcel(p: Parcel) = UserMainHeaderBean(p)
        override fun newArray(size: Int) = arrayOfNulls<UserMainHeaderBean>(size)
    }
}
