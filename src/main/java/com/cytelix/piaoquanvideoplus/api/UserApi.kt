/*
 * Declares the Retrofit endpoints for user accounts: sign-in, verification codes, profile reads
 * and edits, follow and subscribe lists and actions, push registration and reports, and account
 * helpers for testing. Most methods post form-encoded fields and return a CoreResponse envelope
 * whose payload type is the generic argument. The two GET methods instead map the response body
 * straight to a bean. The interface holds no state, so list calls that take lastTimestamp and
 * pageSize leave all paging state to the caller.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.http.CoreResponse
import com.cytelix.module.http.http.RequestBody
import com.cytelix.piaoquanvideoplus.AppConstants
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
import com.cytelix.piaoquanvideoplus.videocreate.bean.BaseConfig
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface UserApi {

    /**
     * Unlike most methods here, this is a GET with query parameters, and the body is parsed
     * directly as WXUserInfo with no CoreResponse wrapper. The caller must supply both
     * access_token and openid, since neither is nullable.
     */
    @GET("userinfo")
    fun getWxUserInfo(
            @Query("access_token") access_token: String,
            @Query("openid") openid: String
    ): Observable<WXUserInfo>


    /**
     * Only openId and authType are always sent. The nullable pageSource, unionid, nickName and
     * avatarUrl drop out of the form when null. authType is a Number, so any numeric type the
     * caller passes is written as its string form. It posts to the same path as login_ctid, and
     * the server tells the two apart by the fields present.
     */
    @POST("login/app")
    @FormUrlEncoded
    fun login(
        @Field("pageSource") pageSource: String?,
        @Field("unionid") unionid: String?,
        @Field("openId") openId: String,
        @Field("nickName") nickName: String?,
        @Field("authType") authType: Number,
        @Field("avatarUrl") avatarUrl: String?
    ): Observable<CoreResponse<UserModel>>

    /**
     * 实名验证
     */
    @POST("login/app")
    @FormUrlEncoded
    fun login_ctid(
        @Field("authType") authType: Number?,
        @Field("bizSeq") bizSeq: String?,
        @Field("idCardAuthData") idCardAuthData: String
    ): Observable<CoreResponse<UserModel>>

    /**
     * Sends a single accessToken field and returns the result as the String payload of the
     * envelope. The caller must read it from CoreResponse and cannot take it from the raw body.
     */
    @POST("user/info/getMobile")
    @FormUrlEncoded
    fun getMobile(@Field("accessToken") accessToken: String):Observable<CoreResponse<String>>

    /**
     * 接口 发送验证码
     *
     * @param uid
     * @param phoneNumber 手机号
     * @return 验证码id
     */
    @POST("sendIndetifyCode")
    @FormUrlEncoded
    fun sendIndetifyCode(
            @Field("uid") uid: Long,
            @Field("phoneNumber") phoneNumber: String
    ):Observable<CoreResponse<Int>>

    /**
     * 接口 校验验证码
     *
     * @param uid
     * @param codeId
     * @param indetifyCode
     */
    @POST("checkIndetifyCode")
    @FormUrlEncoded
    fun checkIndetifyCode(@Field("uid") uid: Long,
                                 @Field("codeId") codeId: Int,
                                 @Field("indetifyCode") indetifyCode: String):Observable<CoreResponse<String>>

    /**
     * 加载收藏组列表
     */
    @POST("videoCollection/loadUserVideoCollections")
    @FormUrlEncoded
    fun loadUserVideoCollections(@Field("targetUid") targetUid: Long):Observable<CoreResponse<List<GroupBean>>>

    /**
     * 按收藏组获取热门(点赞)视频
     */
    @POST("video/v2/loadHotVideosByCollectionId")
    @FormUrlEncoded
    fun loadHotVideosByCollectionId(@Field("videoCollectionId") videoCollectionId: Int,
                                           @Field("targetUid") targetUid: Long,
                                           @Field("pageNo") pageNum: Int,
                                           @Field("pageSize") pageSize: Int):Observable<CoreResponse<MutableList<VideoBean>>>

    /**
     * Pages by time rather than by page number, unlike the hot-video call above it. lastTimestamp
     * is the cursor the caller supplies for each page. pageSource is required here but nullable in
     * login.
     */
    @POST("video/v2/loadLatelyVideosByCollectionId")
    @FormUrlEncoded
    fun loadLatelyVideosByCollectionId(@Field("videoCollectionId") videoCollectionId: Int,
                                              @Field("targetUid") targetUid: Long,
                                              @Field("lastTimestamp") lastTimestamp: Long,
                                              @Field("pageSize") pageSize: Int,
                                              @Field("pageSource") pageSource: String):Observable<CoreResponse<MutableList<VideoBean>>>

    /**
     * 获取用户信息
     */
    @POST("user/info/homepageHead")
    @FormUrlEncoded
    fun getHomepagehead(@Field("targetUid") targetUid: Long?):Observable<CoreResponse<UserMainHeaderBean>>

    /**
     * Both fields are nullable, and a null one is left out of the form. A call can therefore send
     * only nickName, only avatarUrl, both or neither. The envelope payload is a plain String.
     */
    @POST("user/info/update")
    @FormUrlEncoded
    fun updateAvatarNick(@Field("nickName") nickName: String?,
                                @Field("avatarUrl") avatarUrl: String?):Observable<CoreResponse<String>>

    /**
     * 获取用户状态
     */
    @POST("user/info/getUserStatus")
    @FormUrlEncoded
    fun getUserStatus(@Field("uid") uid: Long):Observable<CoreResponse<Int>>

    /**
     * 保存用户扩展信息
     */
    @POST("user/info/saveExtInfo")
    @FormUrlEncoded
    fun saveExtInfo(@Field("type") type: Int,
                           @Field("introduction") introduction: String?):Observable<CoreResponse<String>>

    /**
     * 注销
     */
    @POST("logout/app")
    @FormUrlEncoded
    fun userLogout(@Field("token") token: String):Observable<CoreResponse<String>>

    /**
     * 基础设置配置信息
     */
    @POST("frontConfig/getBaseConfig")
    fun getBaseConfig(): Observable<CoreResponse<BaseConfig>>

    /**
     * All five fields are required ints with no defaults, so every call must choose the target
     * user, the number of recommendations, and the tag count, picture count and card type. The
     * result is a list of RecommendUser.
     */
    @POST("user/info/getRecommendUserCard")
    @FormUrlEncoded
    fun getRecommendUserCard(@Field("targetUid") targetUid: Long,
                                    @Field("recommendSize") recommendSize: Int,
                                    @Field("tagSize") tagSize: Int,
                                    @Field("picSize") picSize: Int,
                                    @Field("cardType") cardType: Int):Observable<CoreResponse<List<RecommendUser>>>

    /**
     * 下发上报用户设置之后的操作结果
     */
    @POST("push/action/report")
    @FormUrlEncoded
    fun pushActionReport(@Field("pushId") pushId: Int,
                                @Field("pushTargetType") pushTargetType: Int,
                                @Field("pushBrand") pushBrand: String,
                                @Field("pushTargetId") pushTargetId: String,
                                @Field("bizParam") bizParam: String,
                                @Field("pushReportType") pushReportType: String):Observable<CoreResponse<String>>


    /**
     * 设备采集上报
     */
    @POST("/push/collect/deviceInfo")
    fun deviceInfo(@Body requestBody: RequestBody<Map<String, Any>>): Observable<CoreResponse<String>>

    /**
     * 接口 订阅用户
     *
     * @param targetUid
     */
    @POST("user/subscribe")
    @FormUrlEncoded
    fun subscribeUser(@Field("targetUid") targetUid: Long,
                             @Field("pageSource") pageSource: String,
                             @Field("extParams") extParams: String):Observable<CoreResponse<String>>

    /**
     * 取消订阅用户
     *
     * @param targetUid
     */
    @POST("user/unsubscribe")
    @FormUrlEncoded
    fun unsubscribeUser(@Field("targetUid") targetUid: Long,
                               @Field("pageSource") pageSource: String,
                               @Field("extParams") extParams: String):Observable<CoreResponse<String>>

    /**
     * 关注用户
     *
     * @param targetUid 用户id
     */
    @POST("user/follow")
    @FormUrlEncoded
    fun followUser(@Field("targetUid") targetUid: Long,
                          @Field("pageSource") pageSource: String,
                          @Field("actionPosition") actionPosition: String,
                          @Field("extParams") extParams: String):Observable<CoreResponse<String>>

    /**
     * 取关关注用户
     *
     * @param targetUid 用户id
     */
    @POST("user/unfollow")
    @FormUrlEncoded
    fun unFollowUser(@Field("targetUid") targetUid: Long,
                            @Field("pageSource") pageSource: String,
                            @Field("extParams") extParams: String):Observable<CoreResponse<String>>

    /**
     * 评论和视频删除
     *
     * @param videoId
     * @param commentId
     */
    @POST("comment/updelete")
    @FormUrlEncoded
    fun upDelete(@Field("videoId") videoId: Long,
                        @Field("commentId") commentId: String):Observable<CoreResponse<String>>

    /**
     * 获取用户扩展信息
     */
    @POST("user/info/getUserInfoExt")
    @FormUrlEncoded
    fun getUserInfoExt(@Field("targetUid") targetUid: Long,
                              @Field("returnEmptyCollection") returnEmptyCollection: Int = 0,
                              @Field("extParams") extParams: String):Observable<CoreResponse<UserInfoExt>>

    /**
     * 获取基础用户信息
     */
    @POST("user/info/getBaseUserInfo")
    @FormUrlEncoded
    fun getBaseUserInfo(@Field("targetUid") targetUid: Long):Observable<CoreResponse<UserModel>>

    /**
     * Returns one page of users from "user/idols". It is the first of four list calls that share
     * the same lastTimestamp and pageSize signature and return type and differ only in path. None
     * of them takes a user id.
     */
    @POST("user/idols")
    @FormUrlEncoded
    fun getFollows(
        @Field("lastTimestamp") lastTimestamp: Long,
        @Field("pageSize") pageSize: Int
    ): Observable<CoreResponse<List<FansOrFollowUser>>>

    /**
     * Same paging fields and result type as getFollows, but it reads from "user/mySubscribes".
     */
    @POST("user/mySubscribes")
    @FormUrlEncoded
    fun getSubscribers(
        @Field("lastTimestamp") lastTimestamp: Long,
        @Field("pageSize") pageSize: Int
    ): Observable<CoreResponse<List<FansOrFollowUser>>>

    /**
     * Same paging fields and result type as getFollows, but it reads from "user/otherSubscribes".
     * Despite the similar name, this is a different path from getFans below.
     */
    @POST("user/otherSubscribes")
    @FormUrlEncoded
    fun getFansSubscribers(
        @Field("lastTimestamp") lastTimestamp: Long,
        @Field("pageSize") pageSize: Int
    ): Observable<CoreResponse<List<FansOrFollowUser>>>

    /**
     * Same paging fields and result type as getFollows, but it reads from "user/fans".
     */
    @POST("user/fans")
    @FormUrlEncoded
    fun getFans(
        @Field("lastTimestamp") lastTimestamp: Long,
        @Field("pageSize") pageSize: Int
    ): Observable<CoreResponse<List<FansOrFollowUser>>>

    /**
     * 不感兴趣
     */
    @POST("user/info/unFollowUid")
    @FormUrlEncoded
    fun unInterestUser(
        @Field("unFollowUid") unFollowUid: Long
    ):Observable<CoreResponse<String>>

    /**
     * A GET whose body is parsed directly as WXAccessTokenInfo, with no CoreResponse wrapper. Only
     * code is required. appid and secret default to values read from AppConstants.get() at each
     * call, and grant_type defaults to the OAuth 2.0 authorization-code grant. A caller that
     * passes its own values overrides these defaults.
     */
    @GET("oauth2/access_token")
    fun getWXAccessTokenInfo(@Query("code") code: String,
                              @Query("appid") appid: String = AppConstants.get().wxAppId,
                              @Query("secret") secret: String = AppConstants.get().wxAppSecret,
                              @Query("grant_type") grant_type: String = "authorization_code"
    ):Observable<WXAccessTokenInfo>

    /**
     * token 注册
     *
     * brand: token的品牌
     * registerId: token message body
     */
    @POST("push/device/addOrUpdate")
    @FormUrlEncoded
    fun pushTokenAddOrUpdate(
        @Field("brand") brand: String,
        @Field("registerId") registerId: String
    ):Observable<CoreResponse<String>>

    /**
     * Posts a single int accountType and returns a FakeUserAccount payload in the envelope.
     */
    @POST("user/virtual/app/generateVirtualUser")
    @FormUrlEncoded
    fun generateVirtualUser(
        @Field("accountType") accountType: Int
    ):Observable<CoreResponse<FakeUserAccount>>


    /**
     * Six of the fields are required. loginToken is nullable and is left out of the form when
     * null, while token is always sent. mockBeginTime and mockEndTime are Longs passed as given,
     * and the payload reports the result as a Boolean.
     */
    @POST("user/info/addMockData")
    @FormUrlEncoded
    fun addMockData(
        @Field("mockType") mockType: String,
        @Field("originValue") originValue: String,
        @Field("mockedValue") mockedValue: String,
        @Field("mockBeginTime") mockBeginTime: Long,
        @Field("mockEndTime") mockEndTime: Long,
        @Field("token") token: String,
        @Field("loginToken") loginToken: String?
    ):Observable<CoreResponse<Boolean>>

}
