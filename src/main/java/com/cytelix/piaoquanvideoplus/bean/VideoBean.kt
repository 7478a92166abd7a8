/*
 * Holds one video's server fields together with client-side playback, reporting and comment-list
 * state, and carries it between Android components as a Parcelable. The constructor properties are
 * the ones written to and read from a Parcel, compared in equals and mixed into hashCode;
 * properties declared in the class body take no part in any of the three. The private Parcel
 * constructor and writeToParcel must keep the same field order: a nested nullable bean is written
 * as a 1/0 flag followed by its own data, and the recommendation list as a count followed by each
 * entry. Status predicates turn the audit, transcode and frozen codes into yes/no answers, and
 * isAuditAndTranscodeAvailable and canPlayInMineList combine them.
 */
package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcel
import android.os.Parcelable

import com.cytelix.module.http.bean.ExtData
import com.cytelix.piaoquanvideoplus.common.annotation.ReportField
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity

/**
 * Because equals, hashCode and toString are written out below, they replace the data-class
 * versions, while copy and componentN are still generated. copy carries only constructor
 * properties, so body state such as comments or recommendId goes back to its initial value in the
 * copy. Nested beans and lists are shared with the original, not duplicated.
 */
data class VideoBean(
    var sendBeforeDay: Int = 0,
    var playBeforeDay: Int = 0,
    var gmtCreateDescr: String = "",
    var changedBy: Int = 0,
    var coverImg: CoverImageBean? = null,
    var favorited: Boolean = false,
    var favoriteds: Int = 0,
    var fileExtensions: String? = null,
    var gmtCreate: String? = null, //Creation time
    var gmtCreateTimestamp: Long = 0, //Creation time timestamp
    var gmtModifie: String? = null,
    var gmtModifiedTimestamp: Long = 0,
    var descr: String = "", //description
    var height: Int = 0,
    var id: Long = 0, //ID
    var playCount: Int = 0,
    var playCountTotal: Int = 0,
    var playTime: Long = 0,
    var rotate: String? = null,
    val shareId: String? = null,
    var shareCount: Int = 0, //Share
    var shareCountFriend: Int = 0,
    var shareImgPath: String? = null,
    var status: Int = 0, //The status
    var thumbnailImagePath: String? = null,
    var title: String? = null, //The video title
    var totalTime: Int = 0, //Total video length
    var transcodeDoneDateTime: String? = null,
    var transcodeStatus: Int = 0,
    var auditStatus: Int = 0, //Audit status
    var appAuditStatus: Int = 0, //App audit status
    var auditReason: String = "", //Audit reasons
    var uid: Long = 0, //User id
    var firstPicture: Boolean = true,
    var frozenStatus: Int = -1, //Frozen status, -1 and 3 mean not frozen
    var user: VideoCreatorBean? = null, //User information
    var videoPath: String? = null, //Video address
    var width: Int = 0, //Video width
    var commentCount: Int = 0,
    var produceProjectDataV2: ProduceProjectData? = null, //Clip parameters
    var videoCoverSnapshotPath: String = "", //Video first frame snapshot
    var playingPosition: Int = 0, //Position of the current video
    var lastTimestamp: Long = 0, //last playing timestamp
    var listVisibleStartTime: Long = 0, //Detail page display start time
    var recommendVideos: List<VideoBean> = arrayListOf(), //Carousel recommendation video
    var recommendStatus: Int = 0, //Web control recommendation video
    var appRecommendStatus: Int = 0, //Client control of recommended video
    var extData: ExtData? = null, //Ad information
    var hasReportRealPlay: Boolean = false, //Whether the actual played video has been reported
    var hasReportSemiRealPlay: Boolean = false,
    var hasReportView: Boolean = false, //Whether exposure has been reported
    var hasPlayed: Boolean = false, //Whether the current card is already playing
    var hasRetryPlayPath: Boolean = false,
    var hasStaggeredView: Boolean = false,
    var isLastCachedVideo: Boolean = false, //Whether the last cache of data set
    var ignoreRecommendVideos: Boolean = false, //Whether the recommended video is ignored,
    var topicInfo: TopicInfo? = null, //Video corresponding topic
    var shareTitle: String = "", //Share Title
    @ReportField
    var headVideoId: Long = 0, //Headline video
    var localCoverPath: String = "", //Local video cover address
    var viewStatus: Int = 1, //Exposure state
    @ReportField
    var measureType: String = "", //Flow measurement type
    @ReportField
    var measureId: String = "", //Flow measurement ID
    @ReportField
    var flowPool: String = "", //Video originated from flow pool
    var abInfoData: String = "", //AB test information reported
    var categoryId: Int = 0,//分类id
    var categoryName: String = "",//分类的名称
    var categoryEmj: String = "",//分类的emoji
    var lehuoquanRecommendStatus: Int = 0,
    var belongPageSource: String = "speedApp-category", //视频归属页面
) : IBaseModelEntity(), Parcelable {

    // Holds the single creator used both by Android to rebuild beans and by the Parcel constructor
    // to rebuild each recommended video.
    companion object {
        /**
         * Exposes CREATOR as a static field on VideoBean so Android's Parcelable lookup by that
         * field name finds it; without this annotation it would sit only behind the Companion
         * object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VideoBean> = Creator()
    }


    // Reads every value in exactly the order writeToParcel writes it; one read out of place shifts
    // every later read and corrupts the rest of the bean. Non-null String properties use !!
    // because the writer only ever stores non-null values for them, so a parcel holding null at
    // one of those slots throws here. Booleans come back from ints, where any nonzero value is
    // true. For coverImg, user, produceProjectDataV2 and topicInfo a flag int is read first, and
    // the nested creator is called only when that flag is nonzero.
    private constructor(parcel: Parcel) : this(
        sendBeforeDay = parcel.readInt(),
        playBeforeDay = parcel.readInt(),
        gmtCreateDescr = parcel.readString()!!,
        changedBy = parcel.readInt(),
        coverImg = if (parcel.readInt() != 0) CoverImageBean.CREATOR.createFromParcel(parcel) else null,
        favorited = parcel.readInt() != 0,
        favoriteds = parcel.readInt(),
        fileExtensions = parcel.readString(),
        gmtCreate = parcel.readString(),
        gmtCreateTimestamp = parcel.readLong(),
        gmtModifie = parcel.readString(),
        gmtModifiedTimestamp = parcel.readLong(),
        descr = parcel.readString()!!,
        height = parcel.readInt(),
        id = parcel.readLong(),
        playCount = parcel.readInt(),
        playCountTotal = parcel.readInt(),
        playTime = parcel.readLong(),
        rotate = parcel.readString(),
        shareId = parcel.readString(),
        shareCount = parcel.readInt(),
        shareCountFriend = parcel.readInt(),
        shareImgPath = parcel.readString(),
        status = parcel.readInt(),
        thumbnailImagePath = parcel.readString(),
        title = parcel.readString(),
        totalTime = parcel.readInt(),
        transcodeDoneDateTime = parcel.readString(),
        transcodeStatus = parcel.readInt(),
        auditStatus = parcel.readInt(),
        appAuditStatus = parcel.readInt(),
        auditReason = parcel.readString()!!,
        uid = parcel.readLong(),
        firstPicture = parcel.readInt() != 0,
        frozenStatus = parcel.readInt(),
        user = if (parcel.readInt() != 0) VideoCreatorBean.CREATOR.createFromParcel(parcel) else null,
        videoPath = parcel.readString(),
        width = parcel.readInt(),
        commentCount = parcel.readInt(),
        produceProjectDataV2 = if (parcel.readInt() != 0) ProduceProjectData.CREATOR.createFromParcel(parcel) else null,
        videoCoverSnapshotPath = parcel.readString()!!,
        playingPosition = parcel.readInt(),
        lastTimestamp = parcel.readLong(),
        listVisibleStartTime = parcel.readLong(),
        // Size first, then each video in order
        recommendVideos = ArrayList<VideoBean>().apply { repeat(parcel.readInt()) { add(CREATOR.createFromParcel(parcel)) } },
        recommendStatus = parcel.readInt(),
        appRecommendStatus = parcel.readInt(),
        extData = parcel.readParcelable<ExtData>(VideoBean::class.java.classLoader),
        hasReportRealPlay = parcel.readInt() != 0,
        hasReportSemiRealPlay = parcel.readInt() != 0,
        hasReportView = parcel.readInt() != 0,
        hasPlayed = parcel.readInt() != 0,
        hasRetryPlayPath = parcel.readInt() != 0,
        hasStaggeredView = parcel.readInt() != 0,
        isLastCachedVideo = parcel.readInt() != 0,
        ignoreRecommendVideos = parcel.readInt() != 0,
        topicInfo = if (parcel.readInt() != 0) TopicInfo.CREATOR.createFromParcel(parcel) else null,
        shareTitle = parcel.readString()!!,
        headVideoId = parcel.readLong(),
        localCoverPath = parcel.readString()!!,
        viewStatus = parcel.readInt(),
        measureType = parcel.readString()!!,
        measureId = parcel.readString()!!,
        flowPool = parcel.readString()!!,
        abInfoData = parcel.readString()!!,
        categoryId = parcel.readInt(),
        categoryName = parcel.readString()!!,
        categoryEmj = parcel.readString()!!,
        lehuoquanRecommendStatus = parcel.readInt(),
        belongPageSource = parcel.readString()!!
    )

    // Width as it appears after rotation. For width 1920, height 1080 and rotate "90", realWidth
    // is 1080 and realHeight is 1920.
    val realWidth: Int
        get() {
            // Only the exact strings "90" and "270" swap the sides; null, "0", "180" or any other
            // text keeps the stored values.
            return if (rotate == "90" || rotate == "270") {
                height
            } else {
                width
            }
        }

    // Mirrors realWidth, so realWidth and realHeight always come from the same rotate check and
    // never disagree on orientation.
    val realHeight: Int
        get() {
            return if (rotate == "90" || rotate == "270") {
                width
            } else {
                height
            }
        }

    // Overrides the base entity's item type. Like every body property, it is not parcelled, so a
    // bean rebuilt from a Parcel gets this default back.
    override var itemType: Int = 2018

    // 推荐页面品类Id
    var pageCategoryId = 0

    //清单请求参数
    var extraReportData: Map<String, Any> = mutableMapOf()

    //清单/猜你喜欢返回数据
    var recommendLogVO = ""

    //猜你喜欢s返回数据
    var recommendId = "" //接口返回获取到的视频ID


    //评论区
    var hasRequestComment = false
    // Comment-area state lives only in memory: it is not parcelled and not compared in equals, so
    // a bean rebuilt from a Parcel starts with an empty list.
    var comments: MutableList<CommentBean> = arrayListOf()
    var commentDisplayPosition = 0
    // Starts at 1 rather than 0. Because it is not parcelled, a recreated bean restarts paging
    // from 1.
    var commentPageNum = 1

    //评论区数据时候全部加载完成
    var commentLoadEnd = false

    //是否显示滑动轻刷icon
    var showScrollGuideIcon = false

    // Not parcelled and not part of equals or hashCode, so two beans that differ only here compare
    // as equal.
    var followUserInfo: RecommendUser? = null// 关注用户的信息
    var autoShowFollowWindow = false//是否自动弹窗关注面板

    // True only when none of the four predicates holds; && stops at the first one that does. For
    // example, appAuditStatus 0 with transcodeStatus 3 passes all four and gives true,
    // appAuditStatus 3 fails isAuditFail and gives false, and transcodeStatus 4 fails
    // isTranscodeFail. isFrozen is not consulted here.
    fun isAuditAndTranscodeAvailable(): Boolean = !isProcessingStatus() && !isAuditFail() && !isVideoNeedDelete() && !isTranscodeFail()

    // 个人页，作品列表里，视频是否可以被播放
    fun canPlayInMineList(): Boolean {
        // The first clause holds only for appAuditStatus 5. auditStatus is looked at only when
        // appAuditStatus is 0, so any other nonzero or negative appAuditStatus goes straight to
        // false. For example, appAuditStatus 0 with auditStatus 5 passes, while appAuditStatus 1
        // with auditStatus 5 does not.
        if ((appAuditStatus > 0 && appAuditStatus == 5) || (appAuditStatus == 0 && auditStatus == 5)) {
            //App端审核通过 或者 后台也审核通过
            if (transcodeStatus == 3 || transcodeStatus == 1) {
                // Audit alone is not enough; transcodeStatus must also be 3 or 1. So
                // appAuditStatus 5 with transcodeStatus 2 still returns false.
                return true
            }
        }
        // Reached on every combination not matched above, including the all-zero defaults of a
        // freshly built bean.
        return false
    }

    /**
     * 审核中，转码中
     */
    fun isProcessingStatus() = appAuditStatus == 1 || transcodeStatus == 2 || transcodeStatus == 5

    /**
     * 审核失败
     */
    fun isAuditFail() = appAuditStatus == 2 || appAuditStatus == 3 || appAuditStatus == 4

    /**
     * 视频删除
     */
    fun isVideoNeedDelete() = appAuditStatus == 2 || appAuditStatus == 4

    /**
     * 禁投
     */
    fun isFrozen() = frozenStatus != -1 && frozenStatus != 3

    /**
     * 转码失败
     */
    fun isTranscodeFail() = transcodeStatus == 4

    // Builds the text with string templates. Nested beans, recommendVideos and comments print
    // through their own toString, so a bean with many recommendations or comments produces very
    // long output.
    override fun toString(): String {
        return "VideoBean(sendBeforeDay=$sendBeforeDay, playBeforeDay=$playBeforeDay, gmtCreateDescr='$gmtCreateDescr', changedBy=$changedBy, coverImg=$coverImg, favorited=$favorited, favoriteds=$favoriteds, fileExtensions=$fileExtensions, gmtCreate=$gmtCreate, gmtCreateTimestamp=$gmtCreateTimestamp, gmtModifie=$gmtModifie, gmtModifiedTimestamp=$gmtModifiedTimestamp, descr='$descr', height=$height, id=$id, playCount=$playCount, playTime=$playTime, rotate=$rotate, shareCount=$shareCount, shareCountFriend=$shareCountFriend, shareImgPath=$shareImgPath, status=$status, thumbnailImagePath=$thumbnailImagePath, title=$title, totalTime=$totalTime, transcodeDoneDateTime=$transcodeDoneDateTime, transcodeStatus=$transcodeStatus, auditStatus=$auditStatus, auditReason='$auditReason', uid=$uid, firstPicture=$firstPicture, frozenStatus=$frozenStatus, user=$user, videoPath=$videoPath, width=$width, commentCount=$commentCount, videoCoverSnapshotPath='$videoCoverSnapshotPath', playingPosition=$playingPosition, lastTimestamp=$lastTimestamp, listVisibleStartTime=$listVisibleStartTime, recommendVideos=$recommendVideos, extData=$extData, hasReportRealPlay=$hasReportRealPlay, hasReportSemiRealPlay=$hasReportSemiRealPlay, hasReportView=$hasReportView, hasPlayed=$hasPlayed, hasRetryPlayPath=$hasRetryPlayPath, hasStaggeredView=$hasStaggeredView, isLastCachedVideo=$isLastCachedVideo, ignoreRecommendVideos=$ignoreRecommendVideos, headVideoId=$headVideoId, localCoverPath='$localCoverPath', viewStatus=$viewStatus, measureType='$measureType', measureId='$measureId', belongPageSource='$belongPageSource', recommendLogVO='$recommendLogVO', recommendId='$recommendId', hasRequestComment=$hasRequestComment, comments=$comments, commentDisplayPosition=$commentDisplayPosition, commentPageNum=$commentPageNum, commentLoadEnd=$commentLoadEnd, showScrollGuideIcon=$showScrollGuideIcon, followUserInfo=$followUserInfo, autoShowFollowWindow=$autoShowFollowWindow, pageCategoryId=$pageCategoryId)"
    }

    // Compares constructor properties one by one in declaration order and returns false at the
    // first difference. Body properties such as comments, recommendId or itemType are ignored, so
    // beans that differ only there are equal.
    override fun equals(other: Any?): Boolean {
        // The identity check skips every field comparison when both references point at the same
        // bean.
        if (this === other) return true
        // The type check also smart-casts other, which lets the lines below read its properties
        // directly.
        if (other !is VideoBean) return false

        // Any new constructor property needs a matching line here and in hashCode, or equal beans
        // may hash differently.
        if (sendBeforeDay != other.sendBeforeDay) return false
        if (playBeforeDay != other.playBeforeDay) return false
        if (gmtCreateDescr != other.gmtCreateDescr) return false
        if (changedBy != other.changedBy) return false
        // Nested beans and nullable strings compare with ==, which treats two nulls as equal and
        // calls equals otherwise.
        if (coverImg != other.coverImg) return false
        if (favorited != other.favorited) return false
        if (favoriteds != other.favoriteds) return false
        if (fileExtensions != other.fileExtensions) return false
        if (gmtCreate != other.gmtCreate) return false
        if (gmtCreateTimestamp != other.gmtCreateTimestamp) return false
        if (gmtModifie != other.gmtModifie) return false
        if (gmtModifiedTimestamp != other.gmtModifiedTimestamp) return false
        if (descr != other.descr) return false
        if (height != other.height) return false
        if (id != other.id) return false
        if (playCount != other.playCount) return false
        if (playCountTotal != other.playCountTotal) return false
        if (playTime != other.playTime) return false
        if (rotate != other.rotate) return false
        if (shareId != other.shareId) return false
        if (shareCount != other.shareCount) return false
        if (shareCountFriend != other.shareCountFriend) return false
        if (shareImgPath != other.shareImgPath) return false
        if (status != other.status) return false
        if (thumbnailImagePath != other.thumbnailImagePath) return false
        if (title != other.title) return false
        if (totalTime != other.totalTime) return false
        if (transcodeDoneDateTime != other.transcodeDoneDateTime) return false
        if (transcodeStatus != other.transcodeStatus) return false
        if (auditStatus != other.auditStatus) return false
        if (appAuditStatus != other.appAuditStatus) return false
        if (auditReason != other.auditReason) return false
        if (uid != other.uid) return false
        if (firstPicture != other.firstPicture) return false
        if (frozenStatus != other.frozenStatus) return false
        if (user != other.user) return false
        if (videoPath != other.videoPath) return false
        if (width != other.width) return false
        if (commentCount != other.commentCount) return false
        if (produceProjectDataV2 != other.produceProjectDataV2) return false
        if (videoCoverSnapshotPath != other.videoCoverSnapshotPath) return false
        if (playingPosition != other.playingPosition) return false
        if (lastTimestamp != other.lastTimestamp) return false
        if (listVisibleStartTime != other.listVisibleStartTime) return false
        // List equality compares size and then each element with VideoBean.equals, so nested
        // recommendations are compared recursively.
        if (recommendVideos != other.recommendVideos) return false
        if (recommendStatus != other.recommendStatus) return false
        if (appRecommendStatus != other.appRecommendStatus) return false
        if (extData != other.extData) return false
        if (hasReportRealPlay != other.hasReportRealPlay) return false
        if (hasReportSemiRealPlay != other.hasReportSemiRealPlay) return false
        if (hasReportView != other.hasReportView) return false
        if (hasPlayed != other.hasPlayed) return false
        if (hasRetryPlayPath != other.hasRetryPlayPath) return false
        if (hasStaggeredView != other.hasStaggeredView) return false
        if (isLastCachedVideo != other.isLastCachedVideo) return false
        if (ignoreRecommendVideos != other.ignoreRecommendVideos) return false
        if (topicInfo != other.topicInfo) return false
        if (shareTitle != other.shareTitle) return false
        if (headVideoId != other.headVideoId) return false
        if (localCoverPath != other.localCoverPath) return false
        if (viewStatus != other.viewStatus) return false
        if (measureType != other.measureType) return false
        if (measureId != other.measureId) return false
        if (flowPool != other.flowPool) return false
        if (abInfoData != other.abInfoData) return false
        if (categoryId != other.categoryId) return false
        if (categoryName != other.categoryName) return false
        if (categoryEmj != other.categoryEmj) return false
        if (lehuoquanRecommendStatus != other.lehuoquanRecommendStatus) return false
        if (belongPageSource != other.belongPageSource) return false

        return true
    }

    // Uses the usual 31-multiplier fold over the same properties equals checks, in the same order,
    // so equal beans always hash alike. For sendBeforeDay 1 and playBeforeDay 2, the first two
    // steps give 31 * 1 + 2 = 33. Int overflow simply wraps. All fields are var, so changing one
    // while the bean sits in a hash-based set or map key leaves it in the wrong bucket.
    override fun hashCode(): Int {
        var result = sendBeforeDay
        result = 31 * result + playBeforeDay
        result = 31 * result + gmtCreateDescr.hashCode()
        result = 31 * result + changedBy
        // A null nested bean contributes 0, the same as the null case on every other nullable
        // line.
        result = 31 * result + (coverImg?.hashCode() ?: 0)
        // Booleans fold in as 1 or 0.
        result = 31 * result + (if (favorited) 1 else 0)
        result = 31 * result + favoriteds
        result = 31 * result + (fileExtensions?.hashCode() ?: 0)
        result = 31 * result + (gmtCreate?.hashCode() ?: 0)
        // Long.hashCode folds the upper and lower 32 bits together with xor, so large timestamps
        // still affect the result.
        result = 31 * result + gmtCreateTimestamp.hashCode()
        result = 31 * result + (gmtModifie?.hashCode() ?: 0)
        result = 31 * result + gmtModifiedTimestamp.hashCode()
        result = 31 * result + descr.hashCode()
        result = 31 * result + height
        result = 31 * result + id.hashCode()
        result = 31 * result + playCount
        result = 31 * result + playCountTotal
        result = 31 * result + playTime.hashCode()
        result = 31 * result + (rotate?.hashCode() ?: 0)
        result = 31 * result + (shareId?.hashCode() ?: 0)
        result = 31 * result + shareCount
        result = 31 * result + shareCountFriend
        result = 31 * result + (shareImgPath?.hashCode() ?: 0)
        result = 31 * result + status
        result = 31 * result + (thumbnailImagePath?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + totalTime
        result = 31 * result + (transcodeDoneDateTime?.hashCode() ?: 0)
        result = 31 * result + transcodeStatus
        result = 31 * result + auditStatus
        result = 31 * result + appAuditStatus
        result = 31 * result + auditReason.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + (if (firstPicture) 1 else 0)
        result = 31 * result + frozenStatus
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (videoPath?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + commentCount
        result = 31 * result + (produceProjectDataV2?.hashCode() ?: 0)
        result = 31 * result + videoCoverSnapshotPath.hashCode()
        result = 31 * result + playingPosition
        result = 31 * result + lastTimestamp.hashCode()
        result = 31 * result + listVisibleStartTime.hashCode()
        // List hashCode calls VideoBean.hashCode on each element, so hashing recurses through
        // nested recommendations just as equals does.
        result = 31 * result + recommendVideos.hashCode()
        result = 31 * result + recommendStatus
        result = 31 * result + appRecommendStatus
        result = 31 * result + (extData?.hashCode() ?: 0)
        result = 31 * result + (if (hasReportRealPlay) 1 else 0)
        result = 31 * result + (if (hasReportSemiRealPlay) 1 else 0)
        result = 31 * result + (if (hasReportView) 1 else 0)
        result = 31 * result + (if (hasPlayed) 1 else 0)
        result = 31 * result + (if (hasRetryPlayPath) 1 else 0)
        result = 31 * result + (if (hasStaggeredView) 1 else 0)
        result = 31 * result + (if (isLastCachedVideo) 1 else 0)
        result = 31 * result + (if (ignoreRecommendVideos) 1 else 0)
        result = 31 * result + (topicInfo?.hashCode() ?: 0)
        result = 31 * result + shareTitle.hashCode()
        result = 31 * result + headVideoId.hashCode()
        result = 31 * result + localCoverPath.hashCode()
        result = 31 * result + viewStatus
        result = 31 * result + measureType.hashCode()
        result = 31 * result + measureId.hashCode()
        result = 31 * result + flowPool.hashCode()
        result = 31 * result + abInfoData.hashCode()
        result = 31 * result + categoryId
        result = 31 * result + categoryName.hashCode()
        result = 31 * result + categoryEmj.hashCode()
        result = 31 * result + lehuoquanRecommendStatus
        result = 31 * result + belongPageSource.hashCode()
        return result
    }

    // Writes the layout that the private Parcel constructor reads back; keep both in the same
    // order when adding, removing or retyping a property. Body properties are not written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sendBeforeDay)
        parcel.writeInt(playBeforeDay)
        parcel.writeString(gmtCreateDescr)
        parcel.writeInt(changedBy)
        // Copies the property into a local val so Kotlin can smart-cast it to non-null; a mutable
        // property could change between the check and the use.
        val coverImg = this.coverImg
        if (coverImg != null) {
            // Flag 1 tells the reader that a CoverImageBean body follows; 0 means nothing follows
            // and the reader yields null.
            parcel.writeInt(1)
            // The nested bean writes its own fields inline, with flags 0 rather than the incoming
            // flags.
            coverImg.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (favorited) 1 else 0)
        parcel.writeInt(favoriteds)
        parcel.writeString(fileExtensions)
        parcel.writeString(gmtCreate)
        parcel.writeLong(gmtCreateTimestamp)
        parcel.writeString(gmtModifie)
        parcel.writeLong(gmtModifiedTimestamp)
        parcel.writeString(descr)
        parcel.writeInt(height)
        parcel.writeLong(id)
        parcel.writeInt(playCount)
        parcel.writeInt(playCountTotal)
        parcel.writeLong(playTime)
        parcel.writeString(rotate)
        parcel.writeString(shareId)
        parcel.writeInt(shareCount)
        parcel.writeInt(shareCountFriend)
        parcel.writeString(shareImgPath)
        parcel.writeInt(status)
        parcel.writeString(thumbnailImagePath)
        parcel.writeString(title)
        parcel.writeInt(totalTime)
        parcel.writeString(transcodeDoneDateTime)
        parcel.writeInt(transcodeStatus)
        parcel.writeInt(auditStatus)
        parcel.writeInt(appAuditStatus)
        parcel.writeString(auditReason)
        parcel.writeLong(uid)
        parcel.writeInt(if (firstPicture) 1 else 0)
        parcel.writeInt(frozenStatus)
        // Same flag-then-body layout as coverImg, read back through VideoCreatorBean.CREATOR.
        val user = this.user
        if (user != null) {
            parcel.writeInt(1)
            user.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(videoPath)
        parcel.writeInt(width)
        parcel.writeInt(commentCount)
        // Same flag-then-body layout, read back through ProduceProjectData.CREATOR.
        val produceProjectDataV2 = this.produceProjectDataV2
        if (produceProjectDataV2 != null) {
            parcel.writeInt(1)
            produceProjectDataV2.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(videoCoverSnapshotPath)
        parcel.writeInt(playingPosition)
        parcel.writeLong(lastTimestamp)
        parcel.writeLong(listVisibleStartTime)
        // The count must come first because the reader uses it to decide how many nested beans to
        // build; an empty list writes just 0.
        parcel.writeInt(recommendVideos.size)
        // Each recommended video writes its full layout, including its own recommendVideos, so the
        // parcel grows with every nesting level.
        recommendVideos.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(recommendStatus)
        parcel.writeInt(appRecommendStatus)
        // writeParcelable stores the class name before the content, so the reader can rebuild
        // extData, or null, with readParcelable and the given class loader. This is the only
        // nested value that receives the incoming flags.
        parcel.writeParcelable(extData, flags)
        parcel.writeInt(if (hasReportRealPlay) 1 else 0)
        parcel.writeInt(if (hasReportSemiRealPlay) 1 else 0)
        parcel.writeInt(if (hasReportView) 1 else 0)
        parcel.writeInt(if (hasPlayed) 1 else 0)
        parcel.writeInt(if (hasRetryPlayPath) 1 else 0)
        parcel.writeInt(if (hasStaggeredView) 1 else 0)
        parcel.writeInt(if (isLastCachedVideo) 1 else 0)
        parcel.writeInt(if (ignoreRecommendVideos) 1 else 0)
        // Same flag-then-body layout, read back through TopicInfo.CREATOR.
        val topicInfo = this.topicInfo
        if (topicInfo != null) {
            parcel.writeInt(1)
            topicInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(shareTitle)
        parcel.writeLong(headVideoId)
        parcel.writeString(localCoverPath)
        parcel.writeInt(viewStatus)
        parcel.writeString(measureType)
        parcel.writeString(measureId)
        parcel.writeString(flowPool)
        parcel.writeString(abInfoData)
        parcel.writeInt(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(categoryEmj)
        parcel.writeInt(lehuoquanRecommendStatus)
        // The last value written must match the last value read in the Parcel constructor;
        // anything appended here needs a matching read there.
        parcel.writeString(belongPageSource)
    }

    // Android calls createFromParcel to rebuild a bean, and the constructor also calls it for each
    // recommended video.
    class Creator : Parcelable.Creator<VideoBean> {
        override fun createFromParcel(parcel: Parcel): VideoBean {
            // Delegates to the private constructor, which can only be reached through this
            // creator.
            return VideoBean(parcel)
        }

        /**
         * Returns an array of nulls of the requested size, which Android fills when it unparcels
         * typed arrays.
         */
        override fun newArray(size: Int): Array<VideoBean?> {
            return arrayOfNulls(size)
        }
    }

}
