/*
 * Wraps the community endpoints of a remote HTTP API so that callers get RxJava Observables. Each
 * public method follows the same path. It gets a CommunityApi proxy through createCommunityApi,
 * calls the matching proxy method with its arguments, and chains schedulersAndHandleResult onto
 * the Observable that comes back. The class keeps no state between calls. Because the constructor
 * is private, instances come only from the lazily created singleton in the companion object.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.http.HttpService
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.piaoquanvideoplus.bean.UpdateFollower
import com.cytelix.piaoquanvideoplus.bean.UpdateTopic
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.community.bean.CommunityUpdateInfo
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.util.schedulersAndHandleResult
import rx.Observable

/**
 * 社区相关 api
 */
class CommunityService private constructor() {

    /**
     * Builds the CommunityApi proxy from HttpService.createApi against one fixed base URL, with
     * the flag set to true. Every method in this class goes through this helper, so changing the
     * host here moves all community calls at once.
     */
    private inline fun <reified T : Any> createCommunityApi(clazz: Class<T>): T {
        return HttpService.createApi(clazz, "https://speed.service.example/longvideoapi/", true)
    }

    /**
     * Both gender and age are nullable and are forwarded to the API without checks or defaults.
     */
    fun saveUserPersonalizedInfo(gender: Int?, age: Int?): Observable<ResponseDataWrapper<String>> {
        return createCommunityApi(CommunityApi::class.java).saveUserPersonalizedInfo(gender, age)
            .schedulersAndHandleResult()
    }

    /**
     * 首页推荐话题列表
     */
    fun getTopicRecommendList(): Observable<ResponseDataWrapper<List<TopicInfo>>> {
        return createCommunityApi(CommunityApi::class.java).getTopicRecommendList()
            .schedulersAndHandleResult()
    }

    /**
     * 话题订阅
     * topicId 话题id
     */
    fun topicSubscribe(topicId: String, subscribeUid: Long): Observable<ResponseDataWrapper<String>> {
        return createCommunityApi(CommunityApi::class.java).topicSubscribe(topicId, subscribeUid)
            .schedulersAndHandleResult()
    }

    /**
     * 取消话题订阅
     * topicId 话题id
     */
    fun topicUnSubscribe(topicId: String, subscribeUid: Long): Observable<ResponseDataWrapper<String>> {
        return createCommunityApi(CommunityApi::class.java).topicUnSubscribe(topicId, subscribeUid)
            .schedulersAndHandleResult()
    }

    /**
     * Paging is by page number and page size, and both go to the API without checks.
     */
    fun topicHotList(topicId: Int, pageNum: Int, pageSize: Int): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return createCommunityApi(CommunityApi::class.java).topicHotList(topicId, pageNum, pageSize)
            .schedulersAndHandleResult()
    }

    /**
     * This takes the same paging arguments as topicHotList, plus a pageSource. If the caller
     * leaves pageSource out, an empty string is sent.
     */
    fun topicNewList(topicId: Int, pageNum: Int, pageSize: Int, pageSource: String = ""): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return createCommunityApi(CommunityApi::class.java).topicNewList(topicId, pageNum, pageSize, pageSource)
            .schedulersAndHandleResult()
    }

    /**
     * If the caller omits pageSource, it defaults to an empty string, the same as in topicNewList
     * and mySubscribedList.
     */
    fun followList(pageNum: Int, pageSize: Int, pageSource: String = ""): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return createCommunityApi(CommunityApi::class.java).followList(pageNum, pageSize, pageSource)
            .schedulersAndHandleResult()
    }

    /**
     * If the caller passes no arguments, this requests page 1 with 10 items. homeTopicHotList uses
     * the same defaults.
     */
    fun homeRecommendList(pageNum: Int = 1, pageSize: Int = 10): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return createCommunityApi(CommunityApi::class.java).homeRecommendList(pageNum, pageSize)
            .schedulersAndHandleResult()
    }

    fun homeTopicHotList(pageNum: Int = 1, pageSize: Int = 10): Observable<ResponseDataWrapper<List<TopicInfo>>> {
        return createCommunityApi(CommunityApi::class.java).homeTopicHotList(pageNum, pageSize)
            .schedulersAndHandleResult()
    }

    /**
     * The proxy receives topicId first and videoId second, which is the reverse of this method's
     * own parameter order. topicId may be null and is passed through unchanged.
     */
    fun detailRecommendList(videoId: Long, topicId: Int?): Observable<ResponseDataWrapper<List<VideoBean>>> {
        return createCommunityApi(CommunityApi::class.java).detailRecommendList(topicId, videoId)
            .schedulersAndHandleResult()
    }

    fun communityInitFeed(): Observable<ResponseDataWrapper<String>> {
        return createCommunityApi(CommunityApi::class.java).communityInitFeed()
            .schedulersAndHandleResult()
    }

    fun communityTopicDetail(topicId: Int): Observable<ResponseDataWrapper<TopicInfo>> {
        return createCommunityApi(CommunityApi::class.java).communityTopicDetail(topicId)
            .schedulersAndHandleResult()
    }

    /**
     * Pages through VideoBean items in the same way as followList. The default pageSource is an
     * empty string.
     */
    fun mySubscribedList(pageNum: Int, pageSize: Int, pageSource: String = ""):
        Observable<ResponseDataWrapper<List<VideoBean>>> {
        return createCommunityApi(CommunityApi::class.java).mySubscribedList(pageNum, pageSize, pageSource)
            .schedulersAndHandleResult()
    }

    fun recommendForPublish(pageNum: Int, pageSize: Int): Observable<ResponseDataWrapper<List<TopicInfo>>> {
        return createCommunityApi(CommunityApi::class.java).recommendForPublish(pageNum, pageSize)
            .schedulersAndHandleResult()
    }

    fun topicSearch(topicName: String, pageNum: Int, pageSize: Int): Observable<ResponseDataWrapper<List<TopicInfo>>> {
        return createCommunityApi(CommunityApi::class.java).topicSearch(topicName, pageNum, pageSize)
            .schedulersAndHandleResult()
    }

    fun createTopic(topicName: String): Observable<ResponseDataWrapper<TopicInfo>> {
        return createCommunityApi(CommunityApi::class.java).createTopic(topicName)
            .schedulersAndHandleResult()
    }

    fun getTopicH5Link(topicId: Int): Observable<ResponseDataWrapper<String>> {
        return createCommunityApi(CommunityApi::class.java).getTopicH5Link(topicId)
            .schedulersAndHandleResult()
    }

    /**
     * If no topic is given, topicId is sent as null.
     */
    fun getVideoH5Link(videoId: Long, topicId: Int? = null): Observable<ResponseDataWrapper<String>> {
        return createCommunityApi(CommunityApi::class.java).getVideoH5Link(videoId, topicId)
            .schedulersAndHandleResult()
    }

    /**
     * 获取更新数量
     */
    fun getUpdateNumber(pageTab: Int): Observable<ResponseDataWrapper<CommunityUpdateInfo>> =
        createCommunityApi(CommunityApi::class.java).updateNumber(pageTab).schedulersAndHandleResult()

    /**
     * 获取关注用户的动态列表
     */
    fun followUserList(pageNum: Int? = null, pageSize: Int? = null): Observable<ResponseDataWrapper<MutableList<UpdateFollower>>> =
        createCommunityApi(CommunityApi::class.java).followUserList(pageNum, pageSize).schedulersAndHandleResult()

    /**
     * 获取订阅的话题列表
     */
    fun mySubscribedTopicList(pageNum: Int? = null, pageSize: Int? = null): Observable<ResponseDataWrapper<List<UpdateTopic>>> =
        createCommunityApi(CommunityApi::class.java).mySubscribedTopicList(pageNum, pageSize).schedulersAndHandleResult()

    /**
     * Holds the single shared instance. The lazy block runs CommunityService() only on first
     * access, and SYNCHRONIZED locking makes concurrent first callers receive the same object. The
     * JvmName annotation names the Java getter instance().
     */
    companion object {
        @get:JvmName("instance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CommunityService()
        }
        // Gives callers a getInstance() method that returns the same lazily created object as
        // instance.
        fun getInstance() = instance
    }
}
