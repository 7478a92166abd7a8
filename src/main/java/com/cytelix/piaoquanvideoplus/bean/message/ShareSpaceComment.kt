/*
 * Holds one immutable comment entry, with its author, time text, content and id, for the
 * share-space sub-message list.
 */
package com.cytelix.piaoquanvideoplus.bean.message

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.piaoquanvideoplus.adapter.message.ShareSpaceSubMsgAdapter

data class ShareSpaceComment(
    val avatarUrl: String = "",
    val nickName: String = "",
    val uid:Long? = 0,
    val timestampDesc:String = "",
    val commentContent:String = "",
    val commentId:String = "",

):MultiItemEntity{
    /**
     * Returns the Comment ordinal as its view type.
     */
    override val itemType: Int get() {
        return ShareSpaceSubMsgAdapter.Companion.ItemType.Comment.ordinal
    }
}
