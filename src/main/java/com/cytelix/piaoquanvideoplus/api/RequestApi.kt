/*
 * Declares, in one Retrofit service interface, the app's HTTP calls for video feeds and details,
 * publishing and editing, favorites, follows, search, comments, playback and share reporting,
 * sharing-space records, incentive programs, activity payments and A/B test info. Most methods are
 * form-encoded POSTs whose Kotlin parameters map one-to-one onto @Field names. The incentive,
 * hot-list, unfreeze and debug calls instead send a single @Body object through the Retrofit
 * converter. Every method returns an RxJava 1 Observable of CoreResponse, and Retrofit's RxJava
 * adapter sends no request until a caller subscribes. The interface keeps no state and enforces no
 * call order; depending on the endpoint, paging uses either a page number or a lastTimestamp
 * cursor.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.bean.ABTestData
import com.cytelix.module.http.http.CoreResponse
import com.cytelix.module.http.http.Monitor
import com.cytelix.module.http.http.RequestBody
import com.cytelix.piaoquanvideoplus.activity.search.HotSearchWord
import com.cytelix.piaoquanvideoplus.bean.SearchAllResultBean
import com.cytelix.piaoquanvideoplus.activity.search.SearchHotVideo
import com.cytelix.piaoquanvideoplus.bean.SearchUserResultBean
import com.cytelix.piaoquanvideoplus.bean.SearchVideoResultBean
import com.cytelix.piaoquanvideoplus.bean.ActivityInfo
import com.cytelix.piaoquanvideoplus.bean.ActivityPaymentInfo
import com.cytelix.piaoquanvideoplus.bean.ActivityShareInfo
import com.cytelix.piaoquanvideoplus.bean.CategoryResponseBean
import com.cytelix.piaoquanvideoplus.bean.CommentBean
import com.cytelix.piaoquanvideoplus.bean.CommentBeanWrapper
import com.cytelix.piaoquanvideoplus.bean.FollowUpdateSummary
import com.cytelix.piaoquanvideoplus.bean.GroupBean
import com.cytelix.piaoquanvideoplus.bean.Mid
import com.cytelix.piaoquanvideoplus.bean.MinePageVideoAndFavoriteData
import com.cytelix.piaoquanvideoplus.bean.OssStsToken
import com.cytelix.piaoquanvideoplus.bean.OssToken
import com.cytelix.piaoquanvideoplus.bean.ReportReasonGroup
import com.cytelix.piaoquanvideoplus.bean.RewardJoinStatus
import com.cytelix.piaoquanvideoplus.bean.SecondCommentBean
import com.cytelix.piaoquanvideoplus.bean.SecondCommentBeanWrapper
import com.cytelix.piaoquanvideoplus.bean.SingleFollowData
import com.cytelix.piaoquanvideoplus.bean.SysConfig
import com.cytelix.piaoquanvideoplus.bean.UgcShareCheckResult
import com.cytelix.piaoquanvideoplus.bean.UgcShareInvitedResult
import com.cytelix.piaoquanvideoplus.bean.UgcShareJoinResult
import com.cytelix.piaoquanvideoplus.bean.UpdateFollower
import com.cytelix.piaoquanvideoplus.bean.UserRightCenter
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.bean.VideoChooseMusicCategoryNameBean
import com.cytelix.piaoquanvideoplus.bean.VideoFramesBean
import com.cytelix.piaoquanvideoplus.bean.VideoId
import com.cytelix.piaoquanvideoplus.bean.VideoShareWechatInfo
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceActionUser
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceComment
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceCountInfo
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface RequestApi {
    //获取app
    @FormUrlEncoded
    @POST("video/distribute/getAppInfo")
    fun getVideoCategories(@Field("pageSource") pageSource: String = "speedApp-category"): Observable<CoreResponse<CategoryResponseBean>>

    //获取分类信息
    @Monitor(true)
    @FormUrlEncoded
    @POST("video/distribute/category/videoList/v2")
    fun getCategoryVideoList(@Field("categoryJson") categoryIdJson: String, @Field("pageNo") pageNo: Int, @Field("pageSize") pageSize: Int, @Field("sceneType") sceneType: Int, @Field("pageSource") pageSource: String, @Field("h5MsgVid") h5MsgVid: Long, @Field("cutBoard") cutBoard: String, @Field("cutBoardInfo") cutBoardInfo: String, @Field("personalized") personalized: Int): Observable<CoreResponse<List<VideoBean>>>

    /**
     * isRecommendShare defaults to 1, so a caller that passes only videoId still sends
     * isRecommendShare=1.
     */
    @Monitor(true)
    //获取视频详情
    @FormUrlEncoded
    @POST("video/v2/detail")
    fun getVideoDetail(@Field("videoId") videoId: Long, @Field("isRecommendShare") isRecommendShare: Int = 1): Observable<CoreResponse<VideoBean>>


    /**
     * All three parameters are nullable, and Retrofit leaves out null fields; for example,
     * getCoverImagePaths(null, path, 30) posts videoPath and totalTime=30 with no id field at all.
     */
    @FormUrlEncoded
    @POST("video/getCoverImagePaths")
    fun getCoverImagePaths(@Field("id") id: Long?, @Field("videoPath") videoPath: String?, @Field("totalTime") totalTime: Int?): Observable<CoreResponse<VideoFramesBean>>

    /**
     * Posts to the same path as getVideoCategories but also sends pageNo and pageSize, and decodes
     * the reply as VideoChooseMusicCategoryNameBean. With all defaults, the form is
     * pageSource=speedApp-category, pageNo=1, pageSize=10.
     */
    @FormUrlEncoded
    @POST("video/distribute/getAppInfo")
    fun videoChooseMusicCategory(@Field("pageSource") pageSource: String = "speedApp-category", @Field("pageNo") pageNo: Int = 1, @Field("pageSize") pageSize: Int = 10): Observable<CoreResponse<VideoChooseMusicCategoryNameBean>>

    //修改视频信息
    @FormUrlEncoded
    @POST("video/updateVideo")
    fun updateVideo(@Field("videoId") videoId: Long, @Field("coverImgPath") coverImgPath: String): Observable<CoreResponse<VideoBean>>

    /**
     * Fuller overload on the same path as the two-field updateVideo above. A null coverImgPath is
     * left out of the form. viewStatus and barrageSwitch default to 1 and topicId to null, so a
     * call that skips them sends viewStatus=1 and barrageSwitch=1 with no topicId field.
     */
    @FormUrlEncoded
    @POST("video/updateVideo")
    fun updateVideo(@Field("videoId") videoId: Long, @Field("coverImgPath") coverImgPath: String?, @Field("coverImgWidth") coverImgWidth: Int, @Field("coverImgHeight") coverImgHeight: Int, @Field("title") title: String, @Field("descr") descr: String, @Field("viewStatus") viewStatus: Int = 1, @Field("barrageSwitch") barrageSwitch: Int = 1, @Field("topicId") topicId: Int? = null
    ): Observable<CoreResponse<VideoBean>>

    //==============================我的视频类接口====================================
    @FormUrlEncoded
    @POST("video/v2/app/loadHotsAndCountByCollectionId")
    fun getMinePageVideoAndFavoriteData(@Field("targetUid") targetUid: Long, @Field("sortFiled") sortType: Int, @Field("pageNo") pageNo: Int = 1, @Field("pageSize") pageSize: Int = 10): Observable<CoreResponse<MinePageVideoAndFavoriteData>>

    /**
     * Sends only videoId, and the reply's data is typed as a plain String rather than a model
     * bean.
     */
    @FormUrlEncoded
    @POST("video/deleteVideo")
    fun deleteVideo(@Field("videoId") videoId: Long): Observable<CoreResponse<String>>

    /**
     * videoIds is a single String field, so the caller must already have joined several ids into
     * one string; the reply is a list of VideoBean.
     */
    @Monitor(true)
    @FormUrlEncoded
    @POST("video/v2/appCache/detail")
    fun getVideosById(@Field("videoIds") videoIds: String): Observable<CoreResponse<List<VideoBean>>>
    //==============================我的视频类接口====================================


    //===============================收藏夹===========================================

    @FormUrlEncoded
    @POST("videoFavorite/loadUserVideoFavorites")
    fun getFavoriteFolder(@Field("loginUid") loginUid: Long): Observable<CoreResponse<MutableList<GroupBean>>>

    /**
     * Pages by the lastTimestamp cursor rather than a page number, with pageSize setting how many
     * items are requested; favoriteId is sent as an Int.
     */
    @FormUrlEncoded
    @POST("video/v2/favorite/list")
    fun getFavoriteList(@Field("favoriteId") favoriteId: Int, @Field("pageSize") pageSize: Int, @Field("lastTimestamp") lastTimestamp: Long): Observable<CoreResponse<List<VideoBean>>>

    /**
     * Like the other followed-list calls, this pages by lastTimestamp plus pageSize with no page
     * number, and each item decodes as a VideoBean.
     */
    @Monitor(true)
    //=============用户关注列表===========时间戳处理===========
    @FormUrlEncoded
    @POST("user/followed/list")
    fun getFollowList(@Field("lastTimestamp") lastTimestamp: Long, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<VideoBean>>>

    //用户当前关注列表
    @FormUrlEncoded
    @POST("user/followed/single")
    fun getFollowSingleList(@Field("targetUid") targetUid: Long, @Field("lastTimestamp") lastTimestamp: Long, @Field("pageSize") pageSize: Int): Observable<CoreResponse<SingleFollowData>>

    //关注用户列表入口
    @FormUrlEncoded
    @POST("user/followed/info")
    fun getFollowUpdateInfo(@Field("pageSource") pageSource: String = "speedApp-category"): Observable<CoreResponse<FollowUpdateSummary>>

    /**
     * pageSize defaults to 10, so getUpdateFollowers(ts) posts lastTimestamp=ts and pageSize=10.
     */
    @Monitor(true)
    @FormUrlEncoded
    @POST("user/idolsUpdated")
    fun getUpdateFollowers(@Field("lastTimestamp") lastTimestamp: Long, @Field("pageSize") pageSize: Int = 10): Observable<CoreResponse<List<UpdateFollower>>>

    /**
     * Besides videoId and pageSource, this carries recommendId, recommendLogVO, abInfoData and
     * extParams, the same context fields that the view, play and action reports below send. All
     * are non-null Strings, so each field is always present in the form.
     */
    @FormUrlEncoded
    @POST("video/favorite")
    fun favoriteVideo(@Field("pageSource") pageSource: String, @Field("videoId") videoId: Long, @Field("recommendId") recommendId: String, @Field("recommendLogVO") recommendLogVO: String, @Field("abInfoData") abInfoData: String, @Field("extParams") extParams: String): Observable<CoreResponse<String>>

    /**
     * Sends only videoId and pageSource, without any of the recommendation context fields that
     * favoriteVideo carries.
     */
    @FormUrlEncoded
    @POST("video/unfavorite")
    fun unFavoriteVideo(@Field("videoId") videoId: Long, @Field("pageSource") pageSource: String): Observable<CoreResponse<String>>

    //===============================收藏夹===========================================

    //===============================搜索影片===========================================
    @FormUrlEncoded
    @POST("search/app/video/list")
    fun searchVideo(@Field("keyWord") keyWord: String, @Field("pageSize") pageSize: Int, @Field("pageNo") pageNo: Int): Observable<CoreResponse<SearchVideoResultBean>>

    //===============================搜索用户===========================================
    @FormUrlEncoded
    @POST("search/app/user/list")
    fun searchUser(@Field("keyWord") keyWord: String, @Field("pageSize") pageSize: Int, @Field("pageNo") pageNo: Int): Observable<CoreResponse<SearchUserResultBean>>

    /**
     * Takes the same keyWord, pageSize and pageNo fields as searchVideo and searchUser, but the
     * reply decodes into the combined SearchAllResultBean.
     */
    @FormUrlEncoded
    @POST("search/app/userandvideo/list")
    fun searchKeyword(@Field("keyWord") keyWord: String, @Field("pageSize") pageSize: Int, @Field("pageNo") pageNo: Int): Observable<CoreResponse<SearchAllResultBean>>

    /**
     * Posts to the same path as getSearchRecommendVideos and differs only in the declared result
     * type. An identical request decodes as List<HotSearchWord> here and as List<SearchHotVideo>
     * there; pageNo defaults to 1.
     */
    @FormUrlEncoded
    @POST("search/app/hot/videos")
    fun getSearchHotWords(@Field("pageNo") pageNo: Int = 1): Observable<CoreResponse<List<HotSearchWord>>>

    /**
     * pageNo has no default here, unlike getSearchHotWords, so every caller must supply it.
     */
    @FormUrlEncoded
    @POST("search/app/hot/videos")
    fun getSearchRecommendVideos(@Field("pageNo") pageNo: Int): Observable<CoreResponse<List<SearchHotVideo>>>

    //上报搜索操作
    @FormUrlEncoded
    @POST("search/app/report")
    fun searchReport(@Field("keyWord") keyword: String, @Field("searchType") searchType: Int, @Field("reportType") reportType: Int = 2): Observable<CoreResponse<String>>
    //===============================搜索===========================================


    @FormUrlEncoded
    @POST("sys/config")
    fun getConfig(@Field("value") defaultValue: String = ""): Observable<CoreResponse<SysConfig>>

    /**
     * currentVideoId, pageSize and pageSource are all required, with no defaults.
     */
    @FormUrlEncoded
    @POST("video/recommend/app/recommandPage/list")
    fun getRecommendVideos(@Field("currentVideoId") currentVideoId: Long, @Field("pageSize") pageSize: Int, @Field("pageSource") pageSource: String): Observable<CoreResponse<List<VideoBean>>>

    //=======================================举报评论===========================================
    @FormUrlEncoded
    @POST("comment/report")
    fun commentReport(@Field("videoId") videoId: Long, @Field("commnetId") commentId: String): Observable<CoreResponse<String>>

    //评论相关
    //=======================================评论===========================================
    //一级评论保存
    @FormUrlEncoded
    @POST("comment/top/save")
    fun sendComment(@Field("videoId") videoId: Long, @Field("content") content: String): Observable<CoreResponse<CommentBean>>

    /**
     * Page-number paging uses the field name pageNum here, while the video and search lists use
     * pageNo. oneLayerNum, twoLayerNum, commentTwoNum and sortType go out unchanged as Int fields.
     */
    @FormUrlEncoded
    @POST("comment/app/page")
    fun getVideoComments(@Field("pageSize") pageSize: Int, @Field("pageNum") pageNum: Int, @Field("videoId") videoId: Long, @Field("oneLayerNum") oneLayerNum: Int, @Field("twoLayerNum") twoLayerNum: Int, @Field("sortType") sortType: Int, @Field("commentTwoNum") commentTwoNum: Int): Observable<CoreResponse<CommentBeanWrapper>>

    //二级评论保存
    @FormUrlEncoded
    @POST("comment/second/save")
    fun sendSecondComment(@Field("topCommentId") topCommentId: String, @Field("repliedCommentId") repliedCommentId: String, @Field("replyType") replyType: Int, @Field("content") content: String): Observable<CoreResponse<SecondCommentBean>>

    /**
     * Second-level comments are requested per topCommentId, a String id, using the same pageNum
     * field name as getVideoComments; videoId is sent as well.
     */
    @FormUrlEncoded
    @POST("comment/second/page")
    fun getVideoSecondComments(@Field("pageSize") pageSize: Int, @Field("pageNum") pageNum: Int, @Field("videoId") videoId: Long, @Field("topCommentId") topCommentId: String, @Field("sortType") sortType: Int): Observable<CoreResponse<SecondCommentBeanWrapper>>

    //点赞评论
    @FormUrlEncoded
    @POST("comment/praise")
    fun commentPraise(@Field("commentId") commentId: String, @Field("status") status: Int, @Field("type") type: Int): Observable<CoreResponse<String>>

    /**
     * Mirrors commentPraise field for field (commentId, status, type) and differs only in its
     * path.
     */
    @FormUrlEncoded
    @POST("comment/stamp")  //踩
    fun commentStep(@Field("commentId") commentId: String, @Field("status") status: Int, @Field("type") type: Int): Observable<CoreResponse<String>>

    //删除评论
    @FormUrlEncoded
    @POST("comment/delete")
    fun commentDelete(@Field("commentId") commentId: String, @Field("type") type: Int): Observable<CoreResponse<String>>

    //=======================================加载视频上报===========================================
    @FormUrlEncoded
    @POST("video/view")
    fun videoViewReport(@Field("videoIds") videoId: String, @Field("pageSource") pageSource: String, @Field("uid") uid: Long, @Field("playId") playId: String, @Field("recommendId") recommendId: String, @Field("recommendLogVO") recommendLogVO: String, @Field("abInfoData") abInfoData: String, @Field("pageCategoryId") pageCategoryId: Int, @Field("extParams") extParams: String): Observable<CoreResponse<String>>

    /**
     * Adds businessType and the share ids rootLaunchShareId, parentShareId and shareId to the
     * usual report context. All thirteen values are required and non-null, so every field is
     * always present in the form.
     */
    @FormUrlEncoded
    @POST("video/videoActionReport")
    fun videoActionReport(@Field("businessType") businessType: String, @Field("pageSource") pageSource: String, @Field("videoId") videoId: Long, @Field("uid") uid: Long, @Field("playId") playId: String, @Field("recommendId") recommendId: String, @Field("recommendLogVO") recommendLogVO: String, @Field("abInfoData") abInfoData: String, @Field("rootLaunchShareId") rootLaunchShareId: String, @Field("parentShareId") parentShareId: String, @Field("shareId") shareId: String, @Field("pageCategoryId") pageCategoryId: Int, @Field("extParams") extParams: String): Observable<CoreResponse<String>>

    /**
     * uid and playId have defaults (0 and an empty string) but come before required parameters, so
     * Kotlin callers can skip them only by naming the later arguments. When skipped, the form
     * still carries uid=0 and an empty playId.
     */
    @FormUrlEncoded
    @POST("video/played")
    fun videoPlayReport(@Field("videoId") videoId: Long, @Field("pageSource") pageSource: String, @Field("autoType") autoType: Int, @Field("actionTriggerType") actionTriggerType: String, @Field("uid") uid: Long = 0, @Field("playId") playId: String = "", @Field("recommendId") recommendId: String, @Field("recommendLogVO") recommendLogVO: String, @Field("abInfoData") abInfoData: String, @Field("pageCategoryId") pageCategoryId: Int, @Field("extParams") extParams: String): Observable<CoreResponse<String>>

    /**
     * Same fields as videoViewReport, except that it takes a single Long videoId where that call
     * sends a videoIds string; no parameter has a default.
     */
    @FormUrlEncoded
    @POST("video/realPlayed")
    fun videoRealPlayReport(@Field("videoId") videoId: Long, @Field("pageSource") pageSource: String, @Field("uid") uid: Long, @Field("playId") playId: String, @Field("recommendId") recommendId: String, @Field("recommendLogVO") recommendLogVO: String, @Field("abInfoData") abInfoData: String, @Field("pageCategoryId") pageCategoryId: Int, @Field("extParams") extParams: String): Observable<CoreResponse<String>>

    /**
     * The first three share ids and the trailing pageCategoryId are required, so pageCategoryId
     * must be passed by name to skip the defaulted middle parameters. With those defaults,
     * rootShareId and pageSource go out empty, with shareDepth=1, shareObjectId=0 and type=1.
     */
    @FormUrlEncoded
    @POST("user/share/report")
    fun videoShareReport(@Field("rootLaunchShareId") rootLaunchShareId: String, @Field("parentShareId") parentShareId: String, @Field("shareId") shareId: String, @Field("rootShareId") rootShareId: String = "", @Field("pageSource") pageSource: String = "", @Field("shareDepth") shareDepth: Int = 1, @Field("shareObjectId") shareObjectId: Long = 0, @Field("type") type: Int = 1, @Field("pageCategoryId") pageCategoryId: Int): Observable<CoreResponse<String>>

    /**
     * Both videoId and pageSource are required, and the reply decodes into VideoShareWechatInfo.
     */
    @FormUrlEncoded
    @POST("video/app/share/getVideoAppShareWxFriendData")
    fun getWechatShareInfo(@Field("videoId") videoId: Long, @Field("pageSource") pageSource: String): Observable<CoreResponse<VideoShareWechatInfo>>

    /**
     * Unlike getWechatShareInfo, the reply data here is a bare String, and h5WxRootPageSource is
     * sent alongside pageSource.
     */
    @FormUrlEncoded
    @POST("video/app/share/getVideoH5ShareLink")
    fun getMomentShareInfo(@Field("videoId") videoId: Long, @Field("pageSource") pageSource: String, @Field("h5WxRootPageSource") h5WxRootPageSource: String): Observable<CoreResponse<String>>

    //=======================================加载视频上报===========================================

    //=======================================右侧点击上报===========================================
    @Monitor(true)
    @FormUrlEncoded
    @POST("producevideo/reportSendVideo")
    fun reportSendVideo(@Field("projectId") projectId: String, @Field("videoId") videoId: Long, @Field("fromScene") fromScene: Int): Observable<CoreResponse<String>>

    //一级举报
    @FormUrlEncoded
    @POST("video/report/reason/list")
    fun getReportReasons(@Field("pageSource") pageSource: String = "speedApp-category"): Observable<CoreResponse<List<ReportReasonGroup>>>

    //二级举报
    @FormUrlEncoded
    @POST("video/report")
    fun reportVideo(@Field("videoId") videoId: Long, @Field("reason") reason: String): Observable<CoreResponse<String>>

    /**
     * Sends only videoId and pageSource, without the recommendation context fields that
     * favoriteVideo carries.
     */
    @FormUrlEncoded
    @POST("videoHated/hate")
    fun unInterestVideo(@Field("videoId") videoId: Long, @Field("pageSource") pageSource: String): Observable<CoreResponse<String>>

    //=====================================================点赞  分享  踩====================================================
    @FormUrlEncoded
    @POST("video/shared/h5")
    fun reportVideoShareH5Action(@Field("videoId") videoId: Long, @Field("pageSource") pageSource: String, @Field("abInfoData") abInfoData: String? = "", @Field("extParams") extParams: String): Observable<CoreResponse<String>>

    /**
     * Same form as reportVideoShareH5Action on a different path. abInfoData is nullable with an
     * empty default, so passing null drops the field, while leaving it out sends an empty value.
     */
    @FormUrlEncoded
    @POST("video/shared/weixin/friend")
    fun reportVideoShareWechatAction(@Field("videoId") videoId: Long, @Field("pageSource") pageSource: String, @Field("abInfoData") abInfoData: String? = "", @Field("extParams") extParams: String): Observable<CoreResponse<String>>

    /**
     * The six leading size and format values are required. videoPath, title, descr, coverImgPath
     * and topicId default to null and are then left out of the form. produceProjectId is nullable
     * but has no default, so every caller must pass it, even as null. rotate=0, viewStatus=1,
     * videoFromScene=1 and an empty reserve field are sent unless overridden.
     */
    @Monitor(true)
    @FormUrlEncoded
    @POST("video/send")
    fun sendVideo(@Field("totalTime") totalTime: Int, @Field("width") width: Int, @Field("height") height: Int, @Field("coverImgWidth") coverImgWidth: Int, @Field("coverImgHeight") coverImgHeight: Int, @Field("fileExtensions") fileExtensions: String, @Field("videoPath") videoPath: String? = null, @Field("title") title: String? = null, @Field("descr") descr: String? = null, @Field("rotate") rotate: Int = 0, @Field("coverImgPath") coverImgPath: String? = null, @Field("viewStatus") viewStatus: Int = 1, @Field("videoFromScene") videoFromScene: Int = 1, @Field("produceProjectId") produceProjectId: String?, @Field("topicId") topicId: Int? = null, @Field("reserve") reserve: String = ""): Observable<CoreResponse<VideoBean>>

    /**
     * Takes the same type and fileType fields as getStsToken; the two differ only in path and in
     * the token bean the reply decodes into.
     */
    @FormUrlEncoded
    @POST("oss/getOssTempToken")
    fun getOssTempToken(@Field("type") type: Int, @Field("fileType") fileType: Int): Observable<CoreResponse<OssToken>>

    @FormUrlEncoded
    @POST("oss/getStsToken")
    fun getStsToken(@Field("type") type: Int, @Field("fileType") fileType: Int): Observable<CoreResponse<OssStsToken>>

    @POST("datashow/allow")
    fun debugModeAvailable(@Body requestBody: Mid): Observable<CoreResponse<Boolean>>

    @POST("longvideoapi/video/v2/unFrozen")
    fun unFrozen(@Body requestBody: VideoId): Observable<CoreResponse<Boolean>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL. The body wraps a String-keyed map whose values may be null.
     */
    @POST("/longvideoapi/video/distribute/hotlist")
    fun hotList(@Body requestBody: RequestBody<Map<String, Any?>>): Observable<CoreResponse<List<VideoBean>>>

    /**
     * The Kotlin parameter pageNum is sent under the field name pageNo. This call and the next
     * three share the same shape and differ only in path and item type.
     */
    @FormUrlEncoded
    @POST("video/sharespace/app/pageShareRecord")
    fun getShareSpaceShare(@Field("shareId") shareId: String, @Field("pageNo") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<ShareSpaceActionUser>>>

    /**
     * Same fields as getShareSpaceShare, but items decode as ShareSpaceComment instead of
     * ShareSpaceActionUser.
     */
    @FormUrlEncoded
    @POST("video/sharespace/app/pageCommentRecord")
    fun getShareSpaceComment(@Field("shareId") shareId: String, @Field("pageNo") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<ShareSpaceComment>>>

    /**
     * Play records reuse ShareSpaceActionUser as their item type, as share records do.
     */
    @FormUrlEncoded
    @POST("video/sharespace/app/pagePlayRecord")
    fun getShareSpacePlay(@Field("shareId") shareId: String, @Field("pageNo") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<ShareSpaceActionUser>>>

    /**
     * Favorite records also decode as ShareSpaceActionUser, paged by the same pageNo and pageSize
     * fields.
     */
    @FormUrlEncoded
    @POST("video/sharespace/app/pageFavoriteRecord")
    fun getShareSpaceFavorite(@Field("shareId") shareId: String, @Field("pageNo") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<ShareSpaceActionUser>>>

    /**
     * Takes only shareId, with no paging, and returns a single ShareSpaceCountInfo.
     */
    @FormUrlEncoded
    @POST("video/sharespace/app/getCountInfo")
    fun getShareSpaceCountInfo(@Field("shareId") shareId: String): Observable<CoreResponse<ShareSpaceCountInfo>>

    @POST("incentive/creator/applyStatus")
    fun applyStatus(@Body requestBody: RequestBody<Map<String, Any?>>): Observable<CoreResponse<RewardJoinStatus>>

    /**
     * Same body shape as applyStatus; the reply decodes into UgcShareInvitedResult.
     */
    @POST("incentive/sharer/invitedCheck")
    fun invitedCheck(@Body requestBody: RequestBody<Map<String, Any?>>): Observable<CoreResponse<UgcShareInvitedResult>>

    /**
     * The reply decodes into UgcShareJoinResult, and the request content comes entirely from the
     * caller's map.
     */
    @POST("incentive/sharer/join")
    fun ugcShareJoin(@Body requestBody: RequestBody<Map<String, Any?>>): Observable<CoreResponse<UgcShareJoinResult>>

    /**
     * Same map body; the reply decodes into UgcShareCheckResult.
     */
    @POST("incentive/sharer/shareCheck")
    fun shareCheck(@Body requestBody: RequestBody<Map<String, Any?>>): Observable<CoreResponse<UgcShareCheckResult>>

    /**
     * Decodes into the same RewardJoinStatus type as applyStatus, although it posts to a sharer
     * path.
     */
    @POST("incentive/sharer/joinStatus")
    fun shareJoinStatus(@Body requestBody: RequestBody<Map<String, Any?>>): Observable<CoreResponse<RewardJoinStatus>>

    /**
     * Map body as above; the reply decodes into UserRightCenter.
     */
    @POST("incentive/userRightCenter")
    fun userRightCenter(@Body requestBody: RequestBody<Map<String, Any?>>): Observable<CoreResponse<UserRightCenter>>

    /**
     * Both fields have defaults, so shareRecordList() sends lastTimestamp=0 and pageSize=10.
     */
    @FormUrlEncoded
    @POST("video/shareRecordList")
    fun shareRecordList(@Field("lastTimestamp") lastTimestamp: Long = 0, @Field("pageSize") pageSize: Int = 10):Observable<CoreResponse<List<VideoBean>>>

    /**
     * Uses the same default pageSource value as getVideoCategories and getFollowUpdateInfo.
     */
    @FormUrlEncoded
    @POST("app/activity/getActivityInfo")
    fun getActivityInfo(@Field("pageSource") pageSource: String = "speedApp-category"): Observable<CoreResponse<ActivityInfo>>
    /**
     * appActivityId is sent as an Int, and the reply decodes into ActivityShareInfo.
     */
    @FormUrlEncoded
    @POST("app/activity/inviteFriendJoin")
    fun inviteFriendJoin(@Field("appActivityId") appActivityId: Int): Observable<CoreResponse<ActivityShareInfo>>
    /**
     * All four fields are required. The ids and types travel as Ints and the amount as a Long, and
     * the CoreResponse data is an ActivityPaymentInfo.
     */
    @FormUrlEncoded
    @POST("order/payActivityMoney")
    fun payActivityMoney(@Field("productType") productType: Int,
                         @Field("paymentType") paymentType: Int,
                         @Field("appActivityId") appActivityId: Int,
                         @Field("appActivityAmount") appActivityAmount: Long): Observable<CoreResponse<ActivityPaymentInfo>>

    /**
     * The order number is a String, and the status comes back as a bare Int whose values are not
     * interpreted here.
     */
    @FormUrlEncoded
    @POST("order/orderStatus")
    fun getOrderStatus(@Field("orderNo") orderNo: String): Observable<CoreResponse<Int>>

    /**
     * placeHolder defaults to 1, so getAbTestInfo() posts placeHolder=1 as its only field.
     */
    @FormUrlEncoded
    @POST("ab/front/info")
    fun getAbTestInfo(@Field("placeHolder") placeHolder: Int = 1): Observable<CoreResponse<ABTestData>>
}
