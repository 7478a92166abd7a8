/*
 * A single instance, created lazily, offers two report calls. Each turns object arguments into
 * strings through json, posts them as form fields through CommonApi, and passes the call through
 * schedulersAndHandleResult. The caller gets an Observable of ResponseDataWrapper. Callers reach
 * it through getInstance and must subscribe to the returned Observable for the request to be sent.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.http.CoreResponse
import com.cytelix.module.http.http.HttpService
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.piaoquanvideoplus.util.schedulersAndHandleResult
import com.google.gson.Gson
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

/** Event reports: generic typed reports and button clicks. Objects are sent as JSON text. */
class CommonService private constructor() {

    interface CommonApi {
        @FormUrlEncoded
        @POST("log/commonReport")
        fun commonReport(@Field("reportType") reportType: Long, @Field("subReportType") subReportType: Int,
                         @Field("commonReportExtData") commonReportExtData: String, @Field("extParams") extParams: String,
                         @Field("pageSource") pageSource: String): Observable<CoreResponse<String>>

        @FormUrlEncoded
        @POST("log/buttonClick")
        fun buttonClickReport(@Field("pageSource") pageSource: String, @Field("buttonType") buttonType: String,
                              @Field("buttonStatus") buttonStatus: Int, @Field("extParams") extParams: String): Observable<CoreResponse<String>>
    }

    /**
     * Called on every report, so each report asks HttpService.createApi for the api object instead
     * of keeping one.
     */
    private fun api() = HttpService.createApi(CommonApi::class.java, "https://speed.videoapp.example/longvideoapi/", true)

    /**
     * null becomes an empty field and a String goes through unchanged, not quoted again. Anything
     * else becomes Gson's JSON, e.g. mapOf("a" to 1) gives {"a":1}.
     */
    private fun json(value: Any?): String = when (value) {
        null -> ""
        is String -> value
        else -> Gson().toJson(value)
    }

    /**
     * extParams and pageSource default to empty fields; commonReportExtData is sent empty when
     * null.
     */
    fun commonReport(reportType: Long, subReportType: Int, commonReportExtData: Any?, extParams: Any? = null, pageSource: String = ""): Observable<ResponseDataWrapper<String>> =
        api().commonReport(reportType, subReportType, json(commonReportExtData), json(extParams), pageSource).schedulersAndHandleResult()

    fun buttonClickReport(pageSource: String, buttonType: String, buttonStatus: Int, extParams: Any?): Observable<ResponseDataWrapper<String>> =
        api().buttonClickReport(pageSource, buttonType, buttonStatus, json(extParams)).schedulersAndHandleResult()

    companion object {
        @get:JvmName("instance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CommonService() }

        fun getInstance() = instance
    }
}
