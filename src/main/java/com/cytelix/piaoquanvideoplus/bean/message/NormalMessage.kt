/*
 * One message row in a multi-type list, whose item type is its msgType; it also extends
 * ExposureBean.
 */
package com.cytelix.piaoquanvideoplus.bean.message

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.piaoquanvideoplus.util.ExposureBean

data class NormalMessage(
    val bizActionUid: Long,
    val bizActionUserData: BizActionUserData? = BizActionUserData(),
    val bizExtData: String,
    val createTimeDesc: String,
    val createTimestamp: String,
    val id: Long,
    val msgSubType: Int,
    val msgType: Int,
    var readStatus: Int,
    val relVideoData: RelVideoData?,
    val relVideoId: Long,
    val targetUid: Long
) : ExposureBean(), MultiItemEntity {
    /**
     * The multi-item list adapter uses this value to choose a layout for each message.
     */
    override val itemType: Int
        get() = msgType

    /**
     * Lists every constructor property; bizExtData and createTimeDesc appear in single quotes.
     */
    override fun toString(): String {
        return "NormalMessage(bizActionUid=$bizActionUid, bizActionUserData=$bizActionUserData, bizExtData='$bizExtData', createTimeDesc='$createTimeDesc', createTimestamp=$createTimestamp, id=$id, msgSubType=$msgSubType, msgType=$msgType, readStatus=$readStatus, relVideoData=$relVideoData, relVideoId=$relVideoId, targetUid=$targetUid)"
    }
}
