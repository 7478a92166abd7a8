/*
 * Wraps the user-related backend endpoints as RxJava Observables, with one method per call. Every
 * public method gets a UserApi proxy from HttpService.createApi and calls the matching UserApi
 * method with its arguments, adjusting some of them first. Most calls go to the long-video base
 * through createLongVideoApi and then through schedulersAndHandleResult, since they return a
 * ResponseDataWrapper. The two WeChat calls return raw WeChat types and use
 * subscribeOn(Schedulers.io()) with RxHelper.rxSchedulerHelper() instead. deviceInfo uses its own
 * push-center base. The only shared state is the lazily built singleton, and each call builds a
 * fresh proxy.
 */
package com.cytelix.piaoquanvideoplus.api

import com.google.gson.Gson
import com.cytelix.module.http.http.HttpService
import com.cytelix.module.http.http.RequestBody
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.module.http.http.RxHelper
import com.cytelix.piaoquanvideoplus.bean.FakeUserAccount
import com.cytelix.piaoquanvideoplus.bean.FansOrFollowUser
import com.cytelix.piaoquanvideoplus.bean.GroupBean
import com.cytelix.piaoquanvideoplus.bean.RecommendUser
import com.cytelix.piaoquanvideoplus.bean.UserInfoExt
import com.cytelix.piaoquanvideoplus.bean.UserMainHeaderBean
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.bean.WXAccessTokenInfo
import com.cytelix.piaoquanvideoplus.bean.WXUserInfo
import com.cytelix.piaoquanvideoplus.database.model.UserModel
import com.cytelix.piaoquanvideoplus.util.schedulersAndHandleResult
import com.cytelix.piaoquanvideoplus.videocreate.bean.BaseConfig
import java.net.URLEncoder
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Holds no fields of its own, so the single instance from the companion can be shared by any
 * caller.
 */
class UserService {

    companion object {

        /**
         * Renames the JVM getter of this property to instance(). Without the rename, the
         * property's getter would be named getInstance(), which would clash with the function
         * below that has the same JVM signature.
         */
        @get:JvmName("instance")
        val instance: UserService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserService()
        }
        /**
         * Returns the same object as the instance property, for callers that use the getter-style
         * name.
         */
        fun getInstance() = instance

        /**
         * Used only by getWXAccessTokenInfo and getWXUserInfo. Every other call in this class goes
         * to a different base.
         */
        const val WECHAT_API_BASE_URL : String = "https://api.weixin.qq.com/sns/"
    }



    /**
     * Calls HttpService.createApi on every use with the long-video base and true as the third
     * argument. All methods go through here except the two WeChat calls and deviceInfo.
     */
    private fun <T> createLongVideoApi(clazz: Class<T>): T {
        return HttpService.createApi(clazz, "https://speed.shortvideo.example/longvideoapi/",true)
    }

    /**
     * 我的视频合集
     */
    fun loadUserVideoCollections(
        targetUid: Long
    ): Observable<ResponseDataWrapper<List<GroupBean>>> =
        createLongVideoApi(UserApi::class.java)
            .loadUserVideoCollections(targetUid)
            .schedulersAndHandleResult()

    /**
     * 合集中最近视频列表
     */
    fun loadLatelyVideosByCollectionId(
        videoCollectionId: Int,
        targetUid: Long,
        lastTimestamp: Long,
        pageSize: Int,
        pageSource: String = ""
    ): Observable<ResponseDataWrapper<MutableList<VideoBean>>> =
        createLongVideoApi(UserApi::class.java)
            .loadLatelyVideosByCollectionId(
                videoCollectionId,
                targetUid,
                lastTimestamp,
                pageSize,
                pageSource
            )
            .schedulersAndHandleResult()

    /**
     * 合集中热门视频列表
     */
    fun loadHotVideosByCollectionId(
        videoCollectionId: Int,
        targetUid: Long,
        pageNum: Int,
        pageSize: Int
    ): Observable<ResponseDataWrapper<MutableList<VideoBean>>> =
        createLongVideoApi(UserApi::class.java)
            .loadHotVideosByCollectionId(videoCollectionId, targetUid, pageNum, pageSize)
            .schedulersAndHandleResult()

    /**
     * targetUid is nullable and is passed to UserApi unchanged, null included.
     */
    fun getHomepagehead(targetUid: Long?):
            Observable<ResponseDataWrapper<UserMainHeaderBean>> =
        createLongVideoApi(UserApi::class.java)
            .getHomepagehead(targetUid)
            .schedulersAndHandleResult()




    /**
     * Returns the bare WXAccessTokenInfo with no ResponseDataWrapper, so it skips
     * schedulersAndHandleResult. It subscribes on the IO scheduler before applying the RxHelper
     * transformer.
     */
    fun getWXAccessTokenInfo(code: String): Observable<WXAccessTokenInfo> =
        HttpService.createApi(UserApi::class.java, WECHAT_API_BASE_URL,false)
            .getWXAccessTokenInfo(code)
            .subscribeOn(Schedulers.io())
            .compose(RxHelper.rxSchedulerHelper())




    /**
     * access_token and openid are passed straight through. In the WeChat OAuth flow, both come
     * from the token exchange made by getWXAccessTokenInfo.
     */
    fun getWXUserInfo(access_token: String, openid: String): Observable<WXUserInfo> =
        HttpService.createApi(UserApi::class.java,  WECHAT_API_BASE_URL,false)
            .getWxUserInfo(access_token, openid)
            .subscribeOn(Schedulers.io())
            .compose(RxHelper.rxSchedulerHelper())

    /**
     * Inserts the fixed value 1 between nickName and avatarUrl. Every caller therefore sends 1 in
     * that slot.
     */
    fun login(
        pageSource : String,
        unionid : String,
        openId : String,
        nickName : String,
        avatarUrl : String) : Observable<ResponseDataWrapper<UserModel>> =
        createLongVideoApi(UserApi::class.java)
            .login(pageSource, unionid, openId, nickName, 1,avatarUrl)
            .schedulersAndHandleResult()

    /**
     * Sends the fixed value 2 first. idCardAuthData is URL-encoded as UTF-8 before sending, so for
     * example "a b/c" becomes "a+b%2Fc". Any text that decodes on the server must expect this
     * form. pageSource is not forwarded.
     */
    fun login_ctid(pageSource : String,bizSeq : String,idCardAuthData : String) : Observable<ResponseDataWrapper<UserModel>> =
        createLongVideoApi(UserApi::class.java)
            .login_ctid(2,bizSeq,URLEncoder.encode(idCardAuthData,"utf-8"))
            .schedulersAndHandleResult()

    /**
     * 获取粉丝列表
     */
    fun getFans(
        lastTimestamp: Long, pageSize: Int
    ): Observable<ResponseDataWrapper<List<FansOrFollowUser>>> =
        createLongVideoApi(UserApi::class.java)
            .getFans(lastTimestamp, pageSize)
            .schedulersAndHandleResult()

    /**
     * 获取关注列表
     */
    fun getFollows(
        lastTimestamp: Long, pageSize: Int
    ): Observable<ResponseDataWrapper<List<FansOrFollowUser>>> =
        createLongVideoApi(UserApi::class.java)
            .getFollows(lastTimestamp, pageSize)
            .schedulersAndHandleResult()

    /**
     * 获取订阅列表
     */
    fun getSubscribers(
        lastTimestamp: Long, pageSize: Int
    ): Observable<ResponseDataWrapper<List<FansOrFollowUser>>> =
        createLongVideoApi(UserApi::class.java)
            .getSubscribers(lastTimestamp, pageSize)
            .schedulersAndHandleResult()

    /**
     * 获取粉丝和订阅列表
     */
    fun getFansSubscribers(
        lastTimestamp: Long, pageSize: Int
    ): Observable<ResponseDataWrapper<List<FansOrFollowUser>>> =
        createLongVideoApi(UserApi::class.java)
            .getFansSubscribers(lastTimestamp, pageSize)
            .schedulersAndHandleResult()


    /**
     * extParams is turned into a JSON string by a new Gson on each call. For example, mapOf("a" to
     * 1) becomes {"a":1}, and a plain String "x" becomes "\"x\"" with quotes.
     */
    fun followUser(
        targetUid: Long,
        pageSource: String,
        followFrom: String,
        extParams: Any
    ): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .followUser(targetUid, pageSource, followFrom, Gson().toJson(extParams))
            .schedulersAndHandleResult()

    /**
     * Serializes extParams the same way as followUser, but has no followFrom argument.
     */
    fun unFollowUser(
        targetUid: Long,
        pageSource: String,
        extParams: Any
    ): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .unFollowUser(targetUid, pageSource, Gson().toJson(extParams))
            .schedulersAndHandleResult()

    /**
     * Always sends the fixed value 2 ahead of introduction.
     */
    fun saveExtInfo(introduction :String): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .saveExtInfo(2,introduction)
            .schedulersAndHandleResult()

    /**
     * Sends both values unchanged. Updating only one of them still requires passing a value for
     * the other.
     */
    fun updateAvatarNick(nickName : String,avatarUrl : String): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .updateAvatarNick(nickName, avatarUrl)
            .schedulersAndHandleResult()

    /**
     * brand and id go to the long-video base, unlike deviceInfo, which goes to the push-center
     * base.
     */
    fun pushTokenAddOrUpdate(brand : String,id : String): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .pushTokenAddOrUpdate(brand, id)
            .schedulersAndHandleResult()

    /**
     * Packs the three values under the keys brand, registerId and deviceToken. RequestBody.build
     * turns that map into the request body instead of sending separate parameters. The request is
     * sent to the push-center base rather than the long-video base.
     */
    fun deviceInfo(brand : String,registerId : String,deviceToken: String): Observable<ResponseDataWrapper<String>> {
        var map = mapOf("brand" to brand,
            "registerId" to registerId,
            "deviceToken" to deviceToken);


        return HttpService.createApi(UserApi::class.java, "https://pushcenter.shortvideo.example/",true)
            .deviceInfo(RequestBody.build(map))
            .schedulersAndHandleResult()
    }

    /**
     * UserApi takes bizParam before pushReportType, which is the reverse of this method's
     * parameter order. Keep the swap when editing either signature. bizParam defaults to an empty
     * string.
     */
    fun pushActionReport(
        pushId : Int,
        pushTargetType : Int,
        pushBrand : String,
        pushTargetId : String,
        pushReportType : String,
        bizParam : String = ""): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .pushActionReport(pushId, pushTargetType, pushBrand, pushTargetId, bizParam, pushReportType)
            .schedulersAndHandleResult()

    /**
     * Forwards all seven values in the same order. The mock time window is passed as the two Long
     * values with no range check here.
     */
    fun addMockData(
        mockType: String,
        originValue: String,
        mockedValue: String,
        mockBeginTime: Long,
        mockEndTime: Long,
        token: String,
        loginToken: String): Observable<ResponseDataWrapper<Boolean>> =
        createLongVideoApi(UserApi::class.java)
            .addMockData(mockType, originValue, mockedValue, mockBeginTime, mockEndTime, token, loginToken)
            .schedulersAndHandleResult()


    /**
     * uid, codeId and indetifyCode are sent unchanged, and no check of the code's format happens
     * here.
     */
    fun checkIndetifyCode(uid: Long, codeId: Int, indetifyCode: String):Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
        .checkIndetifyCode(uid, codeId, indetifyCode)
        .schedulersAndHandleResult()

    /**
     * Unlike checkIndetifyCode, the wrapped result here is an Int.
     */
    fun sendIndetifyCode(uid: Long, phoneNumber: String):Observable<ResponseDataWrapper<Int>> =
        createLongVideoApi(UserApi::class.java)
            .sendIndetifyCode(uid, phoneNumber)
            .schedulersAndHandleResult()

    /**
     * Returns a UserModel, the same wrapped type that login and login_ctid return.
     */
    fun getBaseUserInfo(targetUid : Long):Observable<ResponseDataWrapper<UserModel>> =
        createLongVideoApi(UserApi::class.java)
            .getBaseUserInfo(targetUid)
            .schedulersAndHandleResult()

    /**
     * The token is passed explicitly instead of being read from any stored state in this class.
     */
    fun userLogout(token: String): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .userLogout(token)
            .schedulersAndHandleResult()


    /**
     * Sends videoId together with commentId as a String.
     */
    fun upDelete(videoId : Long,commentId : String): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .upDelete(videoId, commentId)
            .schedulersAndHandleResult()


    /**
     * Serializes extParams to JSON with Gson, the same way as followUser.
     */
    fun subscribeUser(targetUid: Long, pageSource: String, extParams: Any): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .subscribeUser(targetUid, pageSource, Gson().toJson(extParams))
            .schedulersAndHandleResult()

    /**
     * Mirrors subscribeUser, with the same Gson serialization of extParams.
     */
    fun unsubscribeUser(targetUid: Long, pageSource: String, extParams: Any): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .unsubscribeUser(targetUid, pageSource, Gson().toJson(extParams))
            .schedulersAndHandleResult()

    /**
     * A caller that gives only targetUid sends recommendSize 3, tagSize 3, picSize 3 and cardType
     * 1.
     */
    fun getRecommendUserCard(
        targetUid: Long, recommendSize: Int = 3,tagSize: Int = 3
    ,picSize: Int = 3, cardType: Int = 1
    ):Observable<ResponseDataWrapper<List<RecommendUser>>> =
        createLongVideoApi(UserApi::class.java)
            .getRecommendUserCard(targetUid, recommendSize,tagSize,picSize,cardType)
            .schedulersAndHandleResult()

    /**
     * Takes a uid named differently from the targetUid used by the other per-user calls, and
     * forwards it unchanged.
     */
    fun unInterestUser(uid: Long):Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .unInterestUser(uid)
            .schedulersAndHandleResult()

    /**
     * 一键登录获取中国移动号码
     */
    fun getMobile(accessToken : String): Observable<ResponseDataWrapper<String>> =
        createLongVideoApi(UserApi::class.java)
            .getMobile(accessToken)
            .schedulersAndHandleResult()

    /**
     * 生成虚拟用户账号
     */
    fun generateVirtualUser(): Observable<ResponseDataWrapper<FakeUserAccount>> =
        createLongVideoApi(UserApi::class.java)
            .generateVirtualUser(4)
            .schedulersAndHandleResult()

    /**
     * The status comes back as a wrapped Int.
     */
    fun getUserStatus(uid : Long):Observable<ResponseDataWrapper<Int>> =
        createLongVideoApi(UserApi::class.java)
            .getUserStatus(uid)
            .schedulersAndHandleResult()


    /**
     * With the defaults, a call sends returnEmptyCollection 0 and an empty extParams string.
     * Unlike the follow calls, extParams is already a String and is not serialized.
     */
    fun getUserInfoExt(
        targetUid: Long,
        returnEmptyCollection: Int = 0,
        extParams: String = "",
    ): Observable<ResponseDataWrapper<UserInfoExt>> =
        createLongVideoApi(UserApi::class.java)
            .getUserInfoExt(targetUid, returnEmptyCollection, extParams)
            .schedulersAndHandleResult()

    /**
     * Takes no arguments, and the returned BaseConfig comes from the videocreate bean package.
     */
    fun getBaseConfig(): Observable<ResponseDataWrapper<BaseConfig>> =
        createLongVideoApi(UserApi::class.java)
            .getBaseConfig().schedulersAndHandleResult()


}
