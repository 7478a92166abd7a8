/*
 * Declares the community endpoints as a Retrofit interface, with every call a form-encoded POST
 * that returns an RxJava Observable of a CoreResponse wrapper. Paged lists take pageNum and
 * pageSize, and several video lists add a pageSource field whose default names the calling screen,
 * so callers usually leave it out. Nullable Int? parameters are left out of the form body by
 * Retrofit when they are null, which lets detailRecommendList and getVideoH5Link be sent without a
 * topic id. topicSubscribe and topicUnSubscribe take topicId as a String, while the other methods
 * take it as an Int.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.http.CoreResponse
import com.cytelix.piaoquanvideoplus.bean.UpdateFollower
import com.cytelix.piaoquanvideoplus.bean.UpdateTopic
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.community.bean.CommunityUpdateInfo
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import rx.Observable

/**
 * Kotlin fills in default arguments on the caller's side before the Retrofit proxy sees the call,
 * so the proxy always receives every field. No request is made until the returned Observable is
 * subscribed.
 */
interface CommunityApi {

    /**
     * 首页 视频推荐
     */
    @FormUrlEncoded
    @POST("community/recommend/list")
    fun homeRecommendList(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("pageSource") pageSource: String = "recommendPage"): Observable<CoreResponse<List<VideoBean>>>


    /**
     * 首页 热门话题的 话题 列表
     */
    @FormUrlEncoded
    @POST("community/topic/hotlist")
    fun homeTopicHotList(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<TopicInfo>>>


    /**
     * 视频详情页 相关推荐
     */
    @FormUrlEncoded
    @POST("community/recommend/relatedList")
    fun detailRecommendList(@Field("topicId") topicId: Int?, @Field("videoId") videoId: Long, @Field("pageSource") pageSource: String = "videoDetailPage"): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 我订阅的话题 视频列表
     */
    @FormUrlEncoded
    @POST("community/topic/mySubscribedList")
    fun mySubscribedList(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("pageSource") pageSource: String = "joinedTopicPage"): Observable<CoreResponse<List<VideoBean>>>


    /**
     * 新建话题
     */
    @FormUrlEncoded
    @POST("community/topic/create")
    fun createTopic(@Field("topicName") topicName: String): Observable<CoreResponse<TopicInfo>>

    /**
     * 搜索话题
     */
    @FormUrlEncoded
    @POST("community/topic/search")
    fun topicSearch(@Field("topicName") topicName: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<TopicInfo>>>

    /**
     * 话题发布时的推荐列表
     */
    @FormUrlEncoded
    @POST("community/topic/recommendForPublish")
    fun recommendForPublish(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<CoreResponse<List<TopicInfo>>>

    /**
     * 关注列表
     */
    @FormUrlEncoded
    @POST("community/following/list")
    fun followList(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("pageSource") pageSource: String = "followPage"): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 话题详情，话题中的视频的热门列表
     */
    @FormUrlEncoded
    @POST("community/topic/content/hotlist")
    fun topicHotList(@Field("topicId") topicId: Int, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("pageSource") pageSource: String = "hotTopicDetailPage"): Observable<CoreResponse<List<VideoBean>>>

    /**
     * 话题详情，话题中的视频的最新列表
     */
    @FormUrlEncoded
    @POST("community/topic/content/newlist")
    fun topicNewList(@Field("topicId") topicId: Int, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("pageSource") pageSource: String = "newTopicDetailPage"): Observable<CoreResponse<List<VideoBean>>>

    /**
     * Fetches one topic as a single TopicInfo rather than a list; it takes no paging or pageSource
     * fields.
     */
    @FormUrlEncoded
    @POST("community/topic/detail")
    fun communityTopicDetail(@Field("topicId") topicId: Int): Observable<CoreResponse<TopicInfo>>

    /**
     * 关注的用户列表
     */
    @FormUrlEncoded
    @POST("community/following/userList")
    fun followUserList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?): Observable<CoreResponse<MutableList<UpdateFollower>>>

    /**
     * Sends only the pageTab integer and gets back a CommunityUpdateInfo; the values pageTab may
     * take are not checked here.
     */
    @FormUrlEncoded
    @POST("community/tips/updateNumber")
    fun updateNumber(@Field("pageTab") pageTab: Int): Observable<CoreResponse<CommunityUpdateInfo>>

    /**
     * 我订阅的话题列表
     */
    @FormUrlEncoded
    @POST("community/topic/mySubscribedTopicList")
    fun mySubscribedTopicList(@Field("pageNum") pageNum: Int?, @Field("pageSize") pageSize: Int?): Observable<CoreResponse<List<UpdateTopic>>>

    /**
     * 推荐话题列表
     */
    @FormUrlEncoded
    @POST("community/topic/recommend")
    fun getTopicRecommendList(@Field("placeholder") placeholder: String = ""): Observable<CoreResponse<List<TopicInfo>>>

    /**
     * 获取分享视频url
     */
    @FormUrlEncoded
    @POST("community/share/getVideoH5Link")
    fun getVideoH5Link(@Field("videoId") videoId: Long, @Field("topicId") topicId: Int?): Observable<CoreResponse<String>>

    @FormUrlEncoded
    @POST("community/init/feed")
    fun communityInitFeed(@Field("place") placeholder: String = ""): Observable<CoreResponse<String>>

    /**
     * 获取分享话题url
     */
    @FormUrlEncoded
    @POST("community/share/getTopicH5Link")
    fun getTopicH5Link(@Field("topicId") topicId: Int): Observable<CoreResponse<String>>

    /**
     * 保存年龄，性别
     */
    @FormUrlEncoded
    @POST("community/user/personalized/saveUserPersonalizedInfo")
    fun saveUserPersonalizedInfo(@Field("gender") gender: Int?, @Field("age") age: Int?): Observable<CoreResponse<String>>

    /**
     * 订阅话题
     */
    @FormUrlEncoded
    @POST("community/topic/subscribe")
    fun topicSubscribe(@Field("topicId") topicId: String, @Field("subscribeUid") subscribeUid: Long): Observable<CoreResponse<String>>

    /**
     * 取消订阅
     */
    @FormUrlEncoded
    @POST("community/topic/unsubscribe")
    fun topicUnSubscribe(@Field("topicId") topicId: String, @Field("subscribeUid") subscribeUid: Long): Observable<CoreResponse<String>>

}
