/*
 * Models one share record as an immutable data class and marks it as an entry for the multi-item
 * adapter library. The adapter reads the fixed itemType to pick a view for it, so every instance
 * is routed the same way.
 */
package com.cytelix.piaoquanvideoplus.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every constructor property is non-null and has no default, so each one must be supplied when
 * building an instance. Equality, hashCode, toString and copy cover only these constructor
 * properties.
 */
data class ShareRecordBean(
    val appAuditStatus: Int,
    val appRecommendStatus: Int,
    val auditStatus: Int,
    val barrage: List<Any>,
    val barrageCount: Int,
    val barrageSwitch: Int,
    val chargeDetail: ChargeDetail,
    val commentCount: Int,
    val coverImg: CoverImg,
    val encryption: Int,
    val favorited: Boolean,
    val favoriteds: Int,
    val fileExtensions: String,
    val firstPicture: Boolean,
    val frozenStatus: Int,
    val friendPlayCount: Int,
    val gmtCreate: Long,
    val gmtCreateDescr: String,
    val gmtCreateTimestamp: Long,
    val h5ShareImgPath: String,
    val h5ShareImgPathMap: H5ShareImgPathMap,
    val hasShareSpaceData: Boolean,
    val hasTailVideo: Int,
    val height: Int,
    val id: Long,
    val isRecommendShare: Int,
    val lastTimestamp: Long,
    val measure: Int,
    val measureType: Int,
    val playBeforeDay: Int,
    val playCount: Int,
    val playCountFormatStr: String,
    val playCountTotal: Int,
    val processShareTailLab: ProcessShareTailLab,
    val recommendSource: Int,
    val recommendStatus: Int,
    val rotate: String,
    val sampleTotalTime: Int,
    val sampleTranscodeStatus: Int,
    val sendBeforeDay: Int,
    val sensitiveMsg: String,
    val sensitiveStatus: Int,
    val shareCount: Int,
    val shareCountFriend: Int,
    val shareId: String,
    val shareImgPath: String,
    val shareLinkType: Int,
    val showHotRecommend: Boolean,
    val size: Int,
    val status: Int,
    val tabShareImgPath: String,
    val tailType: Int,
    val title: String,
    val totalTime: Int,
    val transcodeStatus: Int,
    val uid: Long,
    val user: User,
    val videoCollectionId: Int,
    val videoCoverSnapshotPath: String,
    val videoPath: String,
    val videoReportMeta: String,
    val width: Int
):MultiItemEntity{
    // This is a body property, not a constructor one, so it is left out of equals and copy and
    // stays 1102 for every instance.
    override val itemType: Int = 1102
}
