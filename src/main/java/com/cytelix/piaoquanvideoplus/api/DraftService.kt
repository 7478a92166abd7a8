/*
 * Saves a creation project and updates its status through two form-encoded POST endpoints, reached
 * through one lazily built singleton. Each public method builds the Retrofit API anew, calls the
 * matching endpoint, and passes the result through schedulersAndHandleResult, which turns the
 * CoreResponse into the ResponseDataWrapper that callers subscribe to.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.http.CoreResponse
import com.cytelix.module.http.http.HttpService
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.piaoquanvideoplus.util.schedulersAndHandleResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

/** Keeps creation projects (drafts) on the server. */
class DraftService private constructor() {

    interface DraftApi {
        /**
         * Retrofit leaves out form fields whose value is null, so a null projectId, title or
         * coverUrl is not sent at all.
         */
        @FormUrlEncoded
        @POST("produce/project/save")
        fun saveProject(@Field("projectId") projectId: String?, @Field("draftboxId") draftId: String,
                        @Field("title") title: String?, @Field("coverUrl") coverUrl: String?,
                        @Field("sdata") sDraftData: String, @Field("fromScene") fromScene: Int,
                        @Field("rhythmMode") rhythmMode: Int): Observable<CoreResponse<String>>

        @FormUrlEncoded
        @POST("produce/project/updateStatus")
        fun updateProject(@Field("projectId") projectId: String, @Field("status") status: Int): Observable<CoreResponse<Any>>
    }

    /**
     * Builds a new API proxy on each call, always against the same base URL.
     */
    private fun api() = HttpService.createApi(DraftApi::class.java, "https://clipapi.service.example/longvideoapi/", true)

    /** Answers the project's id. */
    fun saveProject(projectId: String?, draftId: String, title: String?, coverUrl: String?, sDraftData: String,
                    fromScene: Int, rhythmMode: Int): Observable<ResponseDataWrapper<String>> =
        api().saveProject(projectId, draftId, title, coverUrl, sDraftData, fromScene, rhythmMode).schedulersAndHandleResult()

    fun updateProject(projectId: String, status: Int): Observable<ResponseDataWrapper<Any>> =
        api().updateProject(projectId, status).schedulersAndHandleResult()

    companion object {
        // The lazy block runs once, and SYNCHRONIZED makes concurrent first callers share that one
        // instance.
        @get:JvmName("instance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DraftService() }

        fun getInstance() = instance
    }
}
