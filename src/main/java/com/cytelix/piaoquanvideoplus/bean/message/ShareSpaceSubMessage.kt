/*
 * Carries one share-space sub-message row. readStatus and msgDescInfo are var, so they can change
 * after the object is built.
 */
package com.cytelix.piaoquanvideoplus.bean.message

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.piaoquanvideoplus.adapter.message.ShareSpaceSubMsgAdapter.Companion.ItemType

data class ShareSpaceSubMessage(
    val bizActionUserData: BizActionUserData?,
    val id: Long,
    val msgSubType: Int,
    val relCommentData: RelCommentData? = null,
    var readStatus: Int,
    val createTimeDesc: String,
    var msgDescInfo: String = "",
    ) : MultiItemEntity {

    /**
     * Always the SubMessage ordinal, so every instance uses that adapter view type.
     */
    override val itemType: Int get() {
        return ItemType.SubMessage.ordinal
    }
}
