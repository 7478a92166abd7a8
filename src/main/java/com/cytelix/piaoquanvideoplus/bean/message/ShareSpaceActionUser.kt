/*
 * Holds one user's action entry for the share-space sub-message list, where only msgDescInfo can
 * change after creation.
 */
package com.cytelix.piaoquanvideoplus.bean.message

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.piaoquanvideoplus.adapter.message.ShareSpaceSubMsgAdapter

data class ShareSpaceActionUser(
    val avatarUrl: String = "",
    val nickName: String = "",
    val uid:Long? = 0,
    val timestampDesc:String = "",
    var msgDescInfo:String = "",

):MultiItemEntity{
    /**
     * This constant Simple ordinal tells the multi-type adapter which layout to use.
     */
    override val itemType: Int get() {
        return ShareSpaceSubMsgAdapter.Companion.ItemType.Simple.ordinal
    }
}
