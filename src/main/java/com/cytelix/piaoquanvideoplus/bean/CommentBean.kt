/*
 * Holds one top-level comment with its loaded replies, writes it into a Parcel and rebuilds it in
 * the same field order, and reports view type 1 to a multi-type list adapter. writeToParcel and
 * the private Parcel constructor must stay in step: replies are stored as a count followed by each
 * reply, and are read back through SecondCommentBean.CREATOR. The companion's filter drops fetched
 * comments whose id is already in the shown list.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.chad.library.adapter.base.entity.MultiItemEntity

data class CommentBean(
    var avatarUrl: String = "",
    var commentType: Int = 0,
    var content: String = "",
    var god: Int = 0,
    var id: String = "",
    var nickName: String = "",
    var praise: Int = 0,
    var praiseNumber: Int = 0,
    var secondNumber: Int = 0,
    var secondVOs: MutableList<SecondCommentBean> = mutableListOf(),
    var sendTimeDescr: String = "刚刚",
    var stamp: Int = 0,
    var stampNumber: Int = 0,
    var uid: Long = 0,
    var videoId: Long = 0,
    var visibleCount: Int = 1,
    //二级评论页码
    var secondCommentPageNum: Int = 1,
    var expandStatus: Int = 0
) : Parcelable, MultiItemEntity {
    /**
     * Only trailing whitespace is cut and leading spaces stay, so "  hi \n" gives "  hi".
     */
    val trimContent: String
        get() = content.trimEnd().toString()

    /**
     * Reads values in exactly the order writeToParcel writes them, and any mismatch shifts every
     * later field; each readString()!! throws if its slot holds null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        mutableListOf<SecondCommentBean>().apply {
            // 读取二级评论的个数
            val size = parcel.readInt()
            // A stored size of 0 leaves the reply list empty.
            for (i in 0 until size) {
                this.add(SecondCommentBean.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatarUrl)
        parcel.writeInt(commentType)
        parcel.writeString(content)
        parcel.writeInt(god)
        parcel.writeString(id)
        parcel.writeString(nickName)
        parcel.writeInt(praise)
        parcel.writeInt(praiseNumber)
        parcel.writeInt(secondNumber)
        // The count tells the constructor how many replies to read back.
        parcel.writeInt(secondVOs.size)
        secondVOs.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeString(sendTimeDescr)
        parcel.writeInt(stamp)
        parcel.writeInt(stampNumber)
        parcel.writeLong(uid)
        parcel.writeLong(videoId)
        parcel.writeInt(visibleCount)
        parcel.writeInt(secondCommentPageNum)
        parcel.writeInt(expandStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every CommentBean reports type 1, whatever its commentType.
     */
    override val itemType: Int
        get() = 1

    class Creator : Parcelable.Creator<CommentBean> {
        override fun createFromParcel(parcel: Parcel): CommentBean {
            return CommentBean(parcel)
        }

        override fun newArray(size: Int): Array<CommentBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentBean> = Creator()

        //过滤掉获取到的评论中已经添加到列表中的评论
        fun filterDuplicateComments(
            exist: List<CommentBean>,
            comments: MutableList<CommentBean>?
        ): List<CommentBean> {
            // Null or empty input yields a new empty list rather than null.
            if (comments.isNullOrEmpty()) return mutableListOf()
            //筛选重复的一级评论
            val firstCommentIterator = comments.iterator()
            while (firstCommentIterator.hasNext()){
                val comment = firstCommentIterator.next()
                //获取到的评论是否存在已添加的列表中
                var position=exist.indexOfFirst { commentBean ->
                    commentBean.id==comment.id
                }
                if (position!=-1){
                    Log.e("comment","找到重复的一级评论 ${comment.content}")
                    // Removing through the iterator changes the caller's list in place, so the
                    // returned list is the same object as comments.
                    firstCommentIterator.remove()
                }
            }
            return comments
        }
    }
}
