/*
 * Exposes the app's server calls as RxJava Observables behind one lazily created shared instance.
 * Each public method gets a RequestApi object from HttpService for a chosen base address, calls
 * the matching endpoint, and passes the result through the shared schedulersAndHandleResult
 * extension before returning it. Most methods use the long-video base path. One upload report goes
 * to a separate production host, and the parameterless reward and share checks plus the hot list
 * and unfreeze calls go to host roots and send a request body instead of plain arguments. Playback
 * and action reports add the current user's uid and the app-wide play id themselves, so callers
 * supply only video and page context.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.http.HttpService
import com.cytelix.module.http.http.RequestBody
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.piaoquanvideoplus.App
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
import com.cytelix.piaoquanvideoplus.common.upload.UploadFileType
import com.cytelix.piaoquanvideoplus.common.upload.UploadSceneType
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.util.schedulersAndHandleResult

import rx.Observable

/**
 * The constructor is private; the only instance comes from the companion's lazy property, so every
 * caller shares one RequestService. The class holds no fields, and each method builds its API
 * object when it is called.
 */
class RequestService private constructor() {


    /**
     * Builds a RequestApi against the long-video base path. It is inline with a reified type
     * parameter. It is called again inside each request method rather than stored, so every
     * request asks HttpService.createApi at that moment. The trailing true is passed to createApi
     * unchanged.
     */
    private inline fun <reified T> createLongVideoApi(clazz: Class<T>): T =
            HttpService.createApi(clazz, "https://speed.videoapp.example/longvideoapi/", true)

    /**
     * Fetches the category list; like the other methods here, the only local steps are the
     * endpoint call and schedulersAndHandleResult.
     */
    fun getVideoCategories(): Observable<ResponseDataWrapper<CategoryResponseBean>> =
            createLongVideoApi(RequestApi::class.java).getVideoCategories()
                    .schedulersAndHandleResult()


    /**
     * Pages a category's videos. Only categoryIdJson, pageNo and pageSize are required. The rest
     * default to sceneType 1, personalized 1, h5MsgVid 0 and empty strings. All nine values are
     * forwarded by position in declared order, so this parameter list and
     * RequestApi.getCategoryVideoList must be kept in step when either changes.
     */
    fun getCategoryVideoList(categoryIdJson: String,
                             pageNo: Int,
                             pageSize: Int,
                             sceneType: Int = 1,
                             pageSource: String = "",
                             h5MsgVid: Long = 0L,
                             cutBoard: String = "",
                             cutBoardInfo: String = "",
                             personalized: Int = 1
    ): Observable<ResponseDataWrapper<List<VideoBean>>> =
            createLongVideoApi(RequestApi::class.java)
                    .getCategoryVideoList(categoryIdJson,
                            pageNo,
                            pageSize,
                            sceneType,
                            pageSource,
                            h5MsgVid,
                            cutBoard,
                            cutBoardInfo,
                            personalized)
                    .schedulersAndHandleResult()


    /**
     * Asks for videos related to currentVideoId; pageSize and pageSource are forwarded unchanged.
     */
    fun getRecommendVideos(currentVideoId: Long, pageSize: Int, pageSource: String): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return createLongVideoApi(RequestApi::class.java)
                .getRecommendVideos(currentVideoId, pageSize, pageSource)
                .schedulersAndHandleResult()
    }


    /**
     * Reports a view. The id sent is videoIds when that string is non-empty, otherwise videoId as
     * text. With videoId 42 and videoIds empty the call gets "42"; with videoIds "7,8" it gets
     * "7,8" and videoId is not used. The uid falls back to 0 when getCurrentUser()?.uid yields
     * null. App.get().playId is read at call time, and a null abInfoData is sent as an empty
     * string.
     */
    fun videoViewReport(videoId: Long,
                        pageSource: String,
                        videoIds: String = "",
                        recommendId: String = "",
                        recommendLogVO: String = "",
                        abInfoData: String? = "",
                        pageCategoryId: Int = 0,
                        extParams: String = ""
    ): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java)
                    .videoViewReport(if (videoIds.isNotEmpty()) videoIds else videoId.toString(),
                            pageSource,
                            getCurrentUser()?.uid ?: 0,
                            App.get().playId,
                            recommendId,
                            recommendLogVO,
                            abInfoData ?: "",
                            pageCategoryId,
                            extParams)
                    .schedulersAndHandleResult()

    /**
     * Play report built like videoViewReport, except that videoId is always sent on its own and
     * autoType plus actionTriggerType are added after pageSource. The uid fallback, play id and
     * null-to-empty handling of abInfoData are the same.
     */
    fun videoPlayReport(videoId: Long,
                        pageSource: String,
                        autoType: Int,
                        actionTriggerType: String = "",
                        recommendId: String = "",
                        recommendLogVO: String = "",
                        abInfoData: String? = "",
                        pageCategoryId: Int = 0,
                        extParams: String = ""
    ): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java)
                    .videoPlayReport(videoId,
                            pageSource,
                            autoType, actionTriggerType,
                            getCurrentUser()?.uid ?: 0,
                            App.get().playId,
                            recommendId,
                            recommendLogVO,
                            abInfoData ?: "",
                            pageCategoryId,
                            extParams)
                    .schedulersAndHandleResult()

    /**
     * Real-play report with the same context fields as videoPlayReport, but without autoType and
     * actionTriggerType.
     */
    fun videoRealPlayReport(videoId: Long,
                            pageSource: String,
                            recommendId: String = "",
                            recommendLogVO: String = "",
                            abInfoData: String? = "",
                            pageCategoryId: Int = 0,
                            extParams: String = ""
    ): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java)
                    .videoRealPlayReport(videoId,
                            pageSource,
                            getCurrentUser()?.uid ?: 0,
                            App.get().playId,
                            recommendId,
                            recommendLogVO,
                            abInfoData ?: "",
                            pageCategoryId,
                            extParams)
                    .schedulersAndHandleResult()

    /**
     * Reports a user action on a video. businessType is declared third but passed first, ahead of
     * pageSource and videoId, so the parameter order and the argument order differ here; keep them
     * paired when editing either side. The three share ids default to empty strings, and uid and
     * play id are filled in as in the other reports.
     */
    fun videoActionReport(videoId: Long,
                          pageSource: String,
                          businessType: String,
                          recommendId: String = "",
                          recommendLogVO: String = "",
                          abInfoData: String? = "",
                          rootLaunchShareId: String = "",
                          parentShareId: String = "",
                          shareId: String = "",
                          pageCategoryId: Int = 0,
                          extParams: String = ""
    ): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java)
                    .videoActionReport(businessType,
                            pageSource,
                            videoId,
                            getCurrentUser()?.uid ?: 0,
                            App.get().playId,
                            recommendId,
                            recommendLogVO,
                            abInfoData ?: "",
                            rootLaunchShareId,
                            parentShareId,
                            shareId,
                            pageCategoryId,
                            extParams)
                    .schedulersAndHandleResult()

    /**
     * Records a share event. Unlike the playback reports it adds no uid or play id, so every value
     * comes from the caller. Defaults are shareDepth 1, type 1, shareObjectId 0, pageCategoryId 0
     * and empty strings for the ids and page source.
     */
    fun videoShareReport(rootLaunchShareId: String = "",
                         parentShareId: String = "",
                         shareId: String = "",
                         rootShareId: String = "",
                         pageSource: String = "",
                         shareDepth: Int = 1,
                         shareObjectId: Long = 0L,
                         type: Int = 1,
                         pageCategoryId: Int = 0
    ): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java)
                    .videoShareReport(rootLaunchShareId,
                            parentShareId,
                            shareId,
                            rootShareId,
                            pageSource,
                            shareDepth,
                            shareObjectId,
                            type,
                            pageCategoryId)
                    .schedulersAndHandleResult()

    /**
     * Loads the WeChat share data for videoId in the context of pageSource.
     */
    fun getWechatShareInfo(videoId: Long, pageSource: String): Observable<ResponseDataWrapper<VideoShareWechatInfo>> =
            createLongVideoApi(RequestApi::class.java)
                    .getWechatShareInfo(videoId, pageSource)
                    .schedulersAndHandleResult()

    /**
     * pageSource is passed twice and fills two separate arguments of RequestApi.getMomentShareInfo
     * with the same value.
     */
    fun getMomentShareInfo(videoId: Long, pageSource: String): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java)
                    .getMomentShareInfo(videoId, pageSource, pageSource)
                    .schedulersAndHandleResult()

    /**
     * Reports a WeChat share action. abInfoData is forwarded as given, so a null reaches the API
     * call as null. The playback reports instead turn a null into an empty string.
     */
    fun reportVideoShareWechatAction(
            videoId: Long,
            pageSource: String = "",
            abInfoData: String? = "",
            extParams: String = ""
    ): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java)
                    .reportVideoShareWechatAction(videoId, pageSource, abInfoData, extParams)
                    .schedulersAndHandleResult()

    /**
     * Same shape as reportVideoShareWechatAction for the H5 share path, and it also passes a null
     * abInfoData through unchanged.
     */
    fun reportVideoShareH5Action(
            videoId: Long,
            pageSource: String = "",
            abInfoData: String? = "",
            extParams: String = ""
    ): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java)
                    .reportVideoShareH5Action(videoId, pageSource, abInfoData, extParams)
                    .schedulersAndHandleResult()

    fun getReportReasons(): Observable<ResponseDataWrapper<List<ReportReasonGroup>>> =
            createLongVideoApi(RequestApi::class.java)
                    .getReportReasons()
                    .schedulersAndHandleResult()


    /**
     * Sends the chosen reason as a plain string together with the video id.
     */
    fun reportVideo(videoId: Long, reason: String): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java)
                    .reportVideo(videoId, reason)
                    .schedulersAndHandleResult()


    /**
     * Loads one video by id, with no extra context parameters.
     */
    fun getVideoDetail(videoId: Long): Observable<ResponseDataWrapper<VideoBean>> =
            createLongVideoApi(RequestApi::class.java).getVideoDetail(videoId).schedulersAndHandleResult()

    /**
     * Favorites a video. pageSource comes before videoId here, which is the reverse of
     * unFavoriteVideo. abInfoData is non-nullable in this method, so no null fallback is applied.
     */
    fun favoriteVideo(
            pageSource: String,
            videoId: Long,
            recommendId: String = "",
            recommendLogVO: String = "",
            abInfoData: String = "",
            extParams: String = ""
    ): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java).favoriteVideo(pageSource, videoId, recommendId, recommendLogVO, abInfoData, extParams).schedulersAndHandleResult()

    /**
     * Removes a favorite; videoId is passed first, then pageSource.
     */
    fun unFavoriteVideo(videoId: Long, pageSource: String): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java).unFavoriteVideo(videoId, pageSource).schedulersAndHandleResult()

    /**
     * Lists the favorite folders of targetUid. The result type is a MutableList, so callers can
     * edit the received list in place.
     */
    fun getFavoriteFolder(targetUid: Long): Observable<ResponseDataWrapper<MutableList<GroupBean>>> =
            createLongVideoApi(RequestApi::class.java).getFavoriteFolder(targetUid)
                    .schedulersAndHandleResult()

    /**
     * Pages one folder's videos, using lastTimestamp from the caller as the cursor and pageSize as
     * the page length.
     */
    fun getFavoriteList(favoriteId: Int, pageSize: Int, lastTimestamp: Long): Observable<ResponseDataWrapper<List<VideoBean>>> =
            createLongVideoApi(RequestApi::class.java)
                    .getFavoriteList(favoriteId, pageSize, lastTimestamp)
                    .schedulersAndHandleResult()

    /**
     * Requests a temporary upload token. The annotations mark type and fileType as values of
     * UploadSceneType and UploadFileType. They default to 2 and 1.
     */
    fun getOssTempToken(@UploadSceneType type: Int = 2, @UploadFileType fileType: Int = 1): Observable<ResponseDataWrapper<OssToken>> =
            createLongVideoApi(RequestApi::class.java).getOssTempToken(type, fileType).schedulersAndHandleResult()

    /**
     * Marks a video as not interesting for the given page context.
     */
    fun unInterestVideo(videoId: Long, pageSource: String): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java).unInterestVideo(videoId, pageSource).schedulersAndHandleResult()

    /**
     * The follow-feed calls below page by lastTimestamp, plus pageSize except in
     * getUpdateFollowers. getFollowSingleList narrows the feed to targetUid, and
     * getFollowUpdateInfo takes no arguments at all.
     */
    fun getUpdateFollowers(lastTimestamp: Long): Observable<ResponseDataWrapper<List<UpdateFollower>>> =
            createLongVideoApi(RequestApi::class.java).getUpdateFollowers(lastTimestamp).schedulersAndHandleResult()

    fun getFollowList(lastTimestamp: Long, pageSize: Int): Observable<ResponseDataWrapper<List<VideoBean>>> =
            createLongVideoApi(RequestApi::class.java).getFollowList(lastTimestamp, pageSize).schedulersAndHandleResult()

    fun getFollowSingleList(targetUid: Long, lastTimestamp: Long, pageSize: Int): Observable<ResponseDataWrapper<SingleFollowData>> =
            createLongVideoApi(RequestApi::class.java).getFollowSingleList(targetUid, lastTimestamp, pageSize).schedulersAndHandleResult()

    fun getFollowUpdateInfo(): Observable<ResponseDataWrapper<FollowUpdateSummary>> =
            createLongVideoApi(RequestApi::class.java).getFollowUpdateInfo().schedulersAndHandleResult()

    /**
     * Loads top-level comments for a video. pageSize and pageNum choose the page. oneLayerNum 1,
     * twoLayerNum 3, sortType 1 and commentTwoNum 10 apply unless a caller overrides them. All
     * seven values go to RequestApi.getVideoComments in declared order.
     */
    fun getVideoComments(pageSize: Int,
                         pageNum: Int,
                         videoId: Long,
                         oneLayerNum: Int = 1,
                         twoLayerNum: Int = 3,
                         sortType: Int = 1,
                         commentTwoNum: Int = 10
    ): Observable<ResponseDataWrapper<CommentBeanWrapper>> =
            createLongVideoApi(RequestApi::class.java).getVideoComments(pageSize, pageNum, videoId, oneLayerNum, twoLayerNum, sortType, commentTwoNum).schedulersAndHandleResult()

    /**
     * Pages the replies under topCommentId. sortType defaults to 1, the same as in
     * getVideoComments.
     */
    fun getVideoSecondComments(pageSize: Int,
                               pageNum: Int,
                               videoId: Long,
                               topCommentId: String,
                               sortType: Int = 1
    ): Observable<ResponseDataWrapper<SecondCommentBeanWrapper>> =
            createLongVideoApi(RequestApi::class.java).getVideoSecondComments(pageSize, pageNum, videoId, topCommentId, sortType).schedulersAndHandleResult()

    /**
     * Posts a top-level comment and returns the created CommentBean.
     */
    fun sendComment(videoId: Long, content: String): Observable<ResponseDataWrapper<CommentBean>> =
            createLongVideoApi(RequestApi::class.java).sendComment(videoId, content).schedulersAndHandleResult()

    /**
     * Posts a reply under topCommentId to repliedCommentId. Comment ids are strings throughout
     * these calls, while video ids are Long.
     */
    fun sendSecondComment(topCommentId: String, repliedCommentId: String, replyType: Int, content: String): Observable<ResponseDataWrapper<SecondCommentBean>> =
            createLongVideoApi(RequestApi::class.java).sendSecondComment(topCommentId, repliedCommentId, replyType, content).schedulersAndHandleResult()


    /**
     * commentPraise and commentStep have the same shape: commentId, a status value and a type that
     * defaults to 1, each forwarded unchanged.
     */
    fun commentPraise(commentId: String, status: Int, type: Int = 1): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java).commentPraise(commentId, status, type).schedulersAndHandleResult()

    fun commentStep(commentId: String, status: Int, type: Int = 1): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java).commentStep(commentId, status, type).schedulersAndHandleResult()

    /**
     * Reports a comment, identified by both the video id and the comment id.
     */
    fun commentReport(videoId: Long, commentId: String): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java).commentReport(videoId, commentId).schedulersAndHandleResult()

    /**
     * Unlike praise and step, type has no default here and must always be supplied.
     */
    fun commentDelete(commentId: String, type: Int): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java).commentDelete(commentId, type).schedulersAndHandleResult()


    fun getSearchHotWords(): Observable<ResponseDataWrapper<List<HotSearchWord>>> =
            createLongVideoApi(RequestApi::class.java).getSearchHotWords().schedulersAndHandleResult()

    /**
     * Combined search for a keyword. The values after the keyword are fixed at 10 and 1, so
     * callers cannot change the paging of this search. searchVideo and searchUser take page size
     * and number from the caller.
     */
    fun searchKeyword(keyword: String): Observable<ResponseDataWrapper<SearchAllResultBean>> =
            createLongVideoApi(RequestApi::class.java).searchKeyword(keyword, 10, 1).schedulersAndHandleResult()


    /**
     * Video-only search; pageSize comes before pageNo in both this signature and the call.
     */
    fun searchVideo(keyword: String, pageSize: Int, pageNo: Int): Observable<ResponseDataWrapper<SearchVideoResultBean>> =
            createLongVideoApi(RequestApi::class.java).searchVideo(keyword, pageSize, pageNo).schedulersAndHandleResult()


    fun searchUser(keyword: String, pageSize: Int, pageNo: Int): Observable<ResponseDataWrapper<SearchUserResultBean>> =
            createLongVideoApi(RequestApi::class.java).searchUser(keyword, pageSize, pageNo).schedulersAndHandleResult()


    /**
     * Recommended videos for the search screen, paged only by pageNo.
     */
    fun getSearchRecommendVideos(pageNo: Int): Observable<ResponseDataWrapper<List<SearchHotVideo>>> =
            createLongVideoApi(RequestApi::class.java).getSearchRecommendVideos(pageNo).schedulersAndHandleResult()


    /**
     * Reports a search that was performed; keyword and searchType are forwarded unchanged.
     */
    fun searchReport(keyword: String, searchType: Int): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java).searchReport(keyword, searchType).schedulersAndHandleResult()


    /**
     * Loads the SysConfig object from the server.
     */
    fun getConfig(): Observable<ResponseDataWrapper<SysConfig>> =
            createLongVideoApi(RequestApi::class.java).getConfig().schedulersAndHandleResult()

    /**
     * Starts a payment for an activity. appActivityAmount is a Long and is passed through with no
     * local checks on the amount or on the type values.
     */
    fun payActivityMoney(productType: Int, paymentType: Int, appActivityId: Int, appActivityAmount: Long): Observable<ResponseDataWrapper<ActivityPaymentInfo>> =
            createLongVideoApi(RequestApi::class.java).payActivityMoney(productType, paymentType, appActivityId, appActivityAmount).schedulersAndHandleResult()

    /**
     * Returns the status of orderId as a bare Int.
     */
    fun getOrderStatus(orderId: String): Observable<ResponseDataWrapper<Int>> =
            createLongVideoApi(RequestApi::class.java).getOrderStatus(orderId).schedulersAndHandleResult()

    fun inviteFriendJoin(appActivityId: Int): Observable<ResponseDataWrapper<ActivityShareInfo>> =
            createLongVideoApi(RequestApi::class.java).inviteFriendJoin(appActivityId).schedulersAndHandleResult()

    /**
     * Loads the current ActivityInfo; no arguments are sent.
     */
    fun getActivityInfo(): Observable<ResponseDataWrapper<ActivityInfo>> =
            createLongVideoApi(RequestApi::class.java).getActivityInfo().schedulersAndHandleResult()

    /**
     * videoIds is a single string sent as given, so any joining of several ids is up to the
     * caller.
     */
    fun getVideosById(videoIds: String): Observable<ResponseDataWrapper<List<VideoBean>>> =
            createLongVideoApi(RequestApi::class.java).getVideosById(videoIds).schedulersAndHandleResult()


    /**
     * Deletes a video by id and returns the server's string result.
     */
    fun deleteVideo(videoId: Long): Observable<ResponseDataWrapper<String>> =
            createLongVideoApi(RequestApi::class.java).deleteVideo(videoId).schedulersAndHandleResult()

    /**
     * Publishes an uploaded video. Sixteen values are forwarded by position in declared order, so
     * this parameter list and RequestApi.sendVideo must change together. Only the size, duration
     * and extension fields are required. title, descr, coverImgPath and topicId default to null,
     * produceProjectId defaults to an empty string, rotate to 0, and viewStatus and videoFromScene
     * to 1. videoPath is nullable but has no default, so callers must pass it explicitly.
     */
    fun sendVideo(
            totalTime: Int,
            width: Int,
            height: Int,
            coverImgWidth: Int,
            coverImgHeight: Int,
            fileExtensions: String,
            videoPath: String?,
            title: String? = null,
            descr: String? = null,
            rotate: Int = 0,
            coverImgPath: String? = null,
            viewStatus: Int = 1,
            videoFromScene: Int = 1,
            produceProjectId: String? = "",
            topicId: Int? = null,
            reserve: String = ""
    ): Observable<ResponseDataWrapper<VideoBean>> =
            createLongVideoApi(RequestApi::class.java).sendVideo(totalTime, width, height, coverImgWidth, coverImgHeight, fileExtensions, videoPath, title, descr, rotate, coverImgPath, viewStatus, videoFromScene, produceProjectId, topicId, reserve).schedulersAndHandleResult()

    /**
     * Second API builder with the same shape as createLongVideoApi but a different host. In this
     * class only reportSendVideo uses it.
     */
    private inline fun <reified T> createProduceApi(clazz: Class<T>): T =
            HttpService.createApi(clazz, "https://clipapi.videoapp.example/longvideoapi/", true)

    /**
     * Links projectId to the published videoId on the production host. fromeSceneType defaults to
     * 2, while sendVideo's videoFromScene defaults to 1.
     */
    fun reportSendVideo(
            projectId: String,
            videoId: Long,
            fromeSceneType: Int = 2
    ): Observable<ResponseDataWrapper<String>> =
            createProduceApi(RequestApi::class.java).reportSendVideo(projectId, videoId, fromeSceneType).schedulersAndHandleResult()


    /**
     * Edits a published video. Between viewStatus and topicId the call inserts a constant 1 that
     * callers cannot set, so every update sends that value in that position.
     */
    fun updateVideo(
            videoId: Long,
            coverImgPath: String?,
            coverImgWidth: Int,
            coverImgHeight: Int,
            title: String,
            desc: String,
            viewStatus: Int,
            topicId: Int?
    ): Observable<ResponseDataWrapper<VideoBean>> =
            createLongVideoApi(RequestApi::class.java).updateVideo(videoId, coverImgPath, coverImgWidth, coverImgHeight, title, desc, viewStatus, 1, topicId).schedulersAndHandleResult()

    /**
     * All three inputs are optional, default to null and are forwarded as given, nulls included.
     */
    fun getCoverImagePaths(
            videoId: Long? = null,
            videoPath: String? = null,
            totalTime: Int? = null
    ): Observable<ResponseDataWrapper<VideoFramesBean>> =
            createLongVideoApi(RequestApi::class.java).getCoverImagePaths(videoId, videoPath, totalTime).schedulersAndHandleResult()


    /**
     * Requests an STS token with the same defaults as getOssTempToken, 2 and 1, but without the
     * annotations on the parameters.
     */
    fun getStsToken(type: Int = 2, fileType: Int = 1): Observable<ResponseDataWrapper<OssStsToken>> =
            createLongVideoApi(RequestApi::class.java).getStsToken(type, fileType).schedulersAndHandleResult()

    /**
     * Fetches targetUid's profile videos and favorites in one response, with sortType forwarded
     * unchanged.
     */
    fun getMinePageVideoAndFavoriteData(targetUid: Long, sortType: Int): Observable<ResponseDataWrapper<MinePageVideoAndFavoriteData>> =
            createLongVideoApi(RequestApi::class.java).getMinePageVideoAndFavoriteData(targetUid, sortType).schedulersAndHandleResult()

    /**
     * Pages music categories. The first argument is always the fixed string "speedApp-category",
     * so callers choose only pageNo and pageSize.
     */
    fun videoChooseMusicCategory(pageNo: Int, pageSize: Int): Observable<ResponseDataWrapper<VideoChooseMusicCategoryNameBean>> =
            createLongVideoApi(RequestApi::class.java)
                    .videoChooseMusicCategory("speedApp-category", pageNo, pageSize)
                    .schedulersAndHandleResult()


    /**
     * Pages the user's share records using the same lastTimestamp and pageSize cursor style as the
     * follow feed.
     */
    fun shareRecordList(lastTimestamp: Long, pageSize: Int): Observable<ResponseDataWrapper<List<VideoBean>>> =
            createLongVideoApi(RequestApi::class.java).shareRecordList(lastTimestamp, pageSize).schedulersAndHandleResult()

    /**
     * The share-space calls below all key on a shareId string. This one returns counts, while the
     * comment, play, share and favorite lists page by pageNum and pageSize.
     */
    fun getShareSpaceCountInfo(shareId: String): Observable<ResponseDataWrapper<ShareSpaceCountInfo>> =
            createLongVideoApi(RequestApi::class.java).getShareSpaceCountInfo(shareId).schedulersAndHandleResult()

    fun getShareSpaceComment(
            shareId: String,
            pageNum: Int,
            pageSize: Int
    ): Observable<ResponseDataWrapper<List<ShareSpaceComment>>> =
            createLongVideoApi(RequestApi::class.java).getShareSpaceComment(shareId, pageNum, pageSize).schedulersAndHandleResult()

    fun getShareSpacePlay(
            shareId: String,
            pageNum: Int,
            pageSize: Int
    ): Observable<ResponseDataWrapper<List<ShareSpaceActionUser>>> =
            createLongVideoApi(RequestApi::class.java).getShareSpacePlay(shareId, pageNum, pageSize).schedulersAndHandleResult()

    fun getShareSpaceShare(
            shareId: String,
            pageNum: Int,
            pageSize: Int
    ): Observable<ResponseDataWrapper<List<ShareSpaceActionUser>>> =
            createLongVideoApi(RequestApi::class.java).getShareSpaceShare(shareId, pageNum, pageSize).schedulersAndHandleResult()


    fun getShareSpaceFavorite(
            shareId: String,
            pageNum: Int,
            pageSize: Int
    ): Observable<ResponseDataWrapper<List<ShareSpaceActionUser>>> =
            createLongVideoApi(RequestApi::class.java).getShareSpaceFavorite(shareId, pageNum, pageSize).schedulersAndHandleResult()

    /**
     * Wraps the raw mid string in a Mid object before sending, so the endpoint receives an object
     * rather than a bare string.
     */
    fun debugModeAvailable(mid: String): Observable<ResponseDataWrapper<Boolean>> =
            createLongVideoApi(RequestApi::class.java).debugModeAvailable(Mid(mid)).schedulersAndHandleResult()

    /**
     * The six parameterless checks from here on share one pattern. Each builds a RequestApi
     * against the general API host root instead of the long-video path and sends a body made by
     * RequestBody.build from an empty map, so the request adds no fields of its own.
     */
    fun applyStatus(): Observable<ResponseDataWrapper<RewardJoinStatus>> {
        // createApi is called on every invocation, and its result is not kept anywhere in this
        // class.
        val longVideoApi = HttpService.createApi<RequestApi>(RequestApi::class.java, "https://api.videoapp.example/", true)
        // An empty map still goes through RequestBody.build so that the call receives the body
        // wrapper type its endpoint takes.
        val bodyWrapper = RequestBody.build(emptyMap<String, Any?>())
        return longVideoApi.applyStatus(bodyWrapper).schedulersAndHandleResult()
    }

    /**
     * Same empty-body pattern as applyStatus, returning the share check result.
     */
    fun shareCheck(): Observable<ResponseDataWrapper<UgcShareCheckResult>> {
        val longVideoApi = HttpService.createApi<RequestApi>(RequestApi::class.java, "https://api.videoapp.example/", true)
        val bodyWrapper = RequestBody.build(emptyMap<String, Any?>())
        return longVideoApi.shareCheck(bodyWrapper).schedulersAndHandleResult()
    }

    /**
     * Same empty-body pattern, returning the invited-check result.
     */
    fun invitedCheck(): Observable<ResponseDataWrapper<UgcShareInvitedResult>> {
        val longVideoApi = HttpService.createApi<RequestApi>(RequestApi::class.java, "https://api.videoapp.example/", true)
        val bodyWrapper = RequestBody.build(emptyMap<String, Any?>())
        return longVideoApi.invitedCheck(bodyWrapper).schedulersAndHandleResult()
    }

    fun ugcShareJoin(): Observable<ResponseDataWrapper<UgcShareJoinResult>> {
        val longVideoApi = HttpService.createApi<RequestApi>(RequestApi::class.java, "https://api.videoapp.example/", true)
        val bodyWrapper = RequestBody.build(emptyMap<String, Any?>())
        return longVideoApi.ugcShareJoin(bodyWrapper).schedulersAndHandleResult()
    }

    fun userRightCenter(): Observable<ResponseDataWrapper<UserRightCenter>> {
        val longVideoApi = HttpService.createApi<RequestApi>(RequestApi::class.java, "https://api.videoapp.example/", true)
        val bodyWrapper = RequestBody.build(emptyMap<String, Any?>())
        return longVideoApi.userRightCenter(bodyWrapper).schedulersAndHandleResult()
    }


    /**
     * Returns the same RewardJoinStatus type as applyStatus but from a different endpoint.
     */
    fun shareJoinStatus(): Observable<ResponseDataWrapper<RewardJoinStatus>> {
        val longVideoApi = HttpService.createApi<RequestApi>(RequestApi::class.java, "https://api.videoapp.example/", true)
        val bodyWrapper = RequestBody.build(emptyMap<String, Any?>())
        return longVideoApi.shareJoinStatus(bodyWrapper).schedulersAndHandleResult()
    }


    //热门视频推荐

    fun hotList(pageNum: Int, pageSize: Int, pageSource: String): Observable<ResponseDataWrapper<List<VideoBean>>> {
        // Uses the speed host root instead of its long-video path, so this endpoint resolves from
        // a different base than the category and recommendation feeds.
        val longVideoApi = HttpService.createApi<RequestApi>(RequestApi::class.java, "https://speed.videoapp.example/", true)
        // The body carries pageNum, pageSize and a fixed distributeType of 3. pageSource goes to
        // RequestBody.build as a separate argument rather than into the map.
        val bodyWrapper = RequestBody.build(
                mapOf<String, Any?>("pageNum" to pageNum,
                        "pageSize" to pageSize,
                        "distributeType" to 3),
                pageSource)
        return longVideoApi.hotList(bodyWrapper).schedulersAndHandleResult()
    }


    //解冻到热门
    fun unFrozen(videoId: Long): Observable<ResponseDataWrapper<Boolean>> {
        // Same speed host root as hotList. The id is sent wrapped in a VideoId object instead of
        // as a bare Long.
        val longVideoApi = HttpService.createApi<RequestApi>(RequestApi::class.java, "https://speed.videoapp.example/", true)
        return longVideoApi.unFrozen(VideoId(videoId)).schedulersAndHandleResult()
    }

    /**
     * Holds the single shared RequestService.
     */
    companion object {
        /**
         * Names the JVM getter instance() instead of getInstance(), which lets the explicit
         * getInstance() below exist without a signature clash. The lazy block runs once under a
         * lock, so concurrent first calls still see one object.
         */
        @get:JvmName("instance")
        val instance: RequestService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RequestService() }
        /**
         * Kotlin-style accessor returning the same lazy instance, so both names reach the one
         * object.
         */
        fun getInstance() = instance


    }


}
