/*
 * Holds one share-space message: the users who acted on it, its related video and its time fields.
 * readStatus is the only field that can change.
 */
package com.cytelix.piaoquanvideoplus.bean.message

import com.cytelix.piaoquanvideoplus.util.ExposureBean

data class ShareSpaceMessage(
    val shareId: String = "",
    val bizActionUserDatas: List<BizActionUserData>,
    val createTimeDesc: String = "",
    val createTimestamp: Long = 0,
    val msgType: Int = 0,
    var readStatus: Int = 0,
    val userCount: Int = 0,
    val relVideoData: RelVideoData,
    val relVideoId:Long = 0
):ExposureBean()
