/*
 * Holds the fields of one comment so it can be passed between Android components as a Parcelable
 * and shown in a multi-type list adapter under a fixed item type. The field order in writeToParcel
 * is the layout that CREATOR reads back, so the two must change together. A companion helper drops
 * incoming comments whose id already appears in an existing list, and it edits the incoming list
 * in place.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every property has a default, so a construction with no arguments yields empty strings and
 * zeros.
 */
data class SecondCommentBean(
    var avatarUrl: String = "",
    var commentType: Int = 0,
    var content: String = "",
    var id: String = "",
    var nickName: String = "",
    var repliedNickName: String = "",
    var repliedUid: Long = 0,
    var uid: Long = 0,
    var topCommentId: String = "",
    var sendTimeDescr: String = "",
    var praiseNumber: Int = 0,
    var praise: Int = 0, //站内点赞
    var videoId: Long = 0
) : Parcelable, MultiItemEntity {
    companion object {
        /**
         * Exposed as a static field so the Android Parcelable machinery can find CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SecondCommentBean> =
            object : Parcelable.Creator<SecondCommentBean> {
                override fun createFromParcel(parcel: Parcel): SecondCommentBean {
                    // Values are read in the exact order writeToParcel writes them, and any
                    // reordering shifts every later value into the wrong property. The !! holds
                    // because each String property is non-null when written.
                    return SecondCommentBean(
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readLong()
                    )
                }

                override fun newArray(size: Int): Array<SecondCommentBean?> {
                    return arrayOfNulls(size)
                }

            }


        /**
         * 过滤重复的二级评论
         */
        fun filterDuplicateSecondComments(
            existSecondComments: MutableList<SecondCommentBean>?,
            secondComments: MutableList<SecondCommentBean>?
        ): MutableList<SecondCommentBean> {
            // If secondComments is null or empty, an empty new list comes back; when nothing
            // exists yet, secondComments is returned as it is.
            if (secondComments.isNullOrEmpty()) {
                return mutableListOf()
            }
            if (existSecondComments.isNullOrEmpty()) {
                return secondComments
            }
            // Removal goes through the iterator, so the list shrinks during the loop without a
            // ConcurrentModificationException. The caller's own secondComments list is changed.
            val iterator = secondComments.iterator()
            while (iterator.hasNext()) {
                val commentBean = iterator.next()
                // Matching is by id alone, so an item with edited content still counts as a
                // duplicate. For example, existing ids [a, b] and incoming ids [b, c] leave
                // incoming as [c]. Repeats within the incoming list are kept.
                val index = existSecondComments.indexOfFirst { it.id == commentBean.id }
                if (index != -1) {
                    //重复，移除
                    Log.e("comment", "找到重复的二级评论 ${commentBean.content}")
                    iterator.remove()
                }
            }
            return secondComments
        }
    }

    /**
     * Strips only trailing whitespace, so "hi \n" becomes "hi" and leading spaces stay.
     */
    fun getTrimContent(): String = content.trimEnd()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the wire format that CREATOR reads, so adding or moving a property needs the
     * same edit there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatarUrl)
        parcel.writeInt(commentType)
        parcel.writeString(content)
        parcel.writeString(id)
        parcel.writeString(nickName)
        parcel.writeString(repliedNickName)
        parcel.writeLong(repliedUid)
        parcel.writeLong(uid)
        parcel.writeString(topCommentId)
        parcel.writeString(sendTimeDescr)
        parcel.writeInt(praiseNumber)
        parcel.writeInt(praise)
        parcel.writeLong(videoId)
    }

    /**
     * Compares all thirteen constructor properties, so beans with the same id but different praise
     * values are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecondCommentBean) return false
        if (avatarUrl != other.avatarUrl) return false
        if (commentType != other.commentType) return false
        if (content != other.content) return false
        if (id != other.id) return false
        if (nickName != other.nickName) return false
        if (repliedNickName != other.repliedNickName) return false
        if (repliedUid != other.repliedUid) return false
        if (uid != other.uid) return false
        if (topCommentId != other.topCommentId) return false
        if (sendTimeDescr != other.sendTimeDescr) return false
        if (praiseNumber != other.praiseNumber) return false
        if (praise != other.praise) return false
        if (videoId != other.videoId) return false
        return true
    }

    /**
     * Mixes the same properties as equals with factor 31, so equal beans hash equally, and Int
     * overflow wraps.
     */
    override fun hashCode(): Int {
        var result = avatarUrl?.hashCode() ?: 0
        result = 31 * result + commentType
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (repliedNickName?.hashCode() ?: 0)
        result = 31 * result + repliedUid.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + (topCommentId?.hashCode() ?: 0)
        result = 31 * result + (sendTimeDescr?.hashCode() ?: 0)
        result = 31 * result + praiseNumber
        result = 31 * result + praise
        result = 31 * result + videoId.hashCode()
        return result
    }

    /**
     * Every instance reports item type 2, which a multi-type adapter uses to choose this row's
     * layout.
     */
    override val itemType: Int get() = 2
}
