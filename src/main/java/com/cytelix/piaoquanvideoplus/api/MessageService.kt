/*
 * Talks to the message-centre endpoints on one fixed host through a lazily created singleton. The
 * six list, delete, read and count endpoints take a MessageNormalBody as the request body, while
 * the station report is form-encoded with seven fields. Each public method builds the Retrofit API
 * anew, calls the endpoint of the same name and passes the result through
 * schedulersAndHandleResult, so callers get ResponseDataWrapper values rather than raw
 * CoreResponse ones.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.http.CoreResponse
import com.cytelix.module.http.http.HttpService
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.piaoquanvideoplus.bean.message.MessageNormalBody
import com.cytelix.piaoquanvideoplus.bean.message.NormalMessage
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceMessage
import com.cytelix.piaoquanvideoplus.bean.message.UnReadInfo
import com.cytelix.piaoquanvideoplus.util.schedulersAndHandleResult
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

/** The message centre: a tab's messages, deleting them, read status, and exposure / click reports. */
class MessageService private constructor() {

    interface MessageApi {
        @POST("message/normal/list")
        fun normalList(@Body body: MessageNormalBody): Observable<CoreResponse<ArrayList<NormalMessage>>>

        /**
         * Delete, read and read-all reply with the same message-list type as the list endpoint.
         */
        @POST("message/normal/delete")
        fun deleteMessage(@Body body: MessageNormalBody): Observable<CoreResponse<ArrayList<NormalMessage>>>

        @POST("message/normal/read")
        fun setMessageItemReadStatus(@Body body: MessageNormalBody): Observable<CoreResponse<ArrayList<NormalMessage>>>

        @POST("message/normal/readAll")
        fun setAllMessageReadStatus(@Body body: MessageNormalBody): Observable<CoreResponse<ArrayList<NormalMessage>>>

        @POST("message/normal/unReadCount")
        fun unReadCount(@Body body: MessageNormalBody): Observable<CoreResponse<UnReadInfo>>

        @POST("message/sharespace/list")
        fun shareSpaceList(@Body body: MessageNormalBody): Observable<CoreResponse<List<ShareSpaceMessage>>>

        /**
         * All seven fields are non-null, so each is always sent, and messageIds and eventData go
         * as single strings.
         */
        @FormUrlEncoded
        @POST("message/station/report")
        fun reportStation(@Field("messageType") messageType: Int, @Field("messageIds") messageIds: String,
                          @Field("readStatus") readStatus: Int, @Field("messageSubType") messageSubType: Int,
                          @Field("actionType") actionType: String, @Field("eventData") eventData: String,
                          @Field("extParams") extParams: String): Observable<CoreResponse<Any>>
    }

    /**
     * Builds a new API proxy on each call, and the host differs from the one DraftService uses.
     */
    private fun api() = HttpService.createApi(MessageApi::class.java, "https://speed.videoapp.example/longvideoapi/", true)

    /**
     * Return types are inferred from the endpoint, here
     * Observable<ResponseDataWrapper<ArrayList<NormalMessage>>>.
     */
    fun normalList(body: MessageNormalBody) = api().normalList(body).schedulersAndHandleResult()

    fun deleteMessage(body: MessageNormalBody) = api().deleteMessage(body).schedulersAndHandleResult()

    fun setMessageItemReadStatus(body: MessageNormalBody) = api().setMessageItemReadStatus(body).schedulersAndHandleResult()

    fun setAllMessageReadStatus(body: MessageNormalBody) = api().setAllMessageReadStatus(body).schedulersAndHandleResult()

    /** The current user's unread counts per message tab (service.MessageJobService polls it). */
    fun unReadCount() = api().unReadCount(MessageNormalBody()).schedulersAndHandleResult()

    /** The share-activity list of the message centre (message type 6). */
    fun shareSpaceList(body: MessageNormalBody) = api().shareSpaceList(body).schedulersAndHandleResult()

    fun reportStation(messageType: Int, messageIds: String, readStatus: Int, messageSubType: Int, actionType: String,
                      eventData: String, extParams: String): Observable<ResponseDataWrapper<Any>> =
        api().reportStation(messageType, messageIds, readStatus, messageSubType, actionType, eventData, extParams).schedulersAndHandleResult()

    /**
     * getInstance returns the one instance the lazy block builds, and SYNCHRONIZED keeps
     * concurrent first callers from building two.
     */
    companion object {
        @get:JvmName("instance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MessageService() }

        fun getInstance() = instance
    }
}
