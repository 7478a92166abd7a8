/*
 * Reporting helpers that send analytics events, video view, play and action reports, and user
 * feedback to the server. Each function builds an Rx request from RequestService or CommonService
 * and subscribes with a mostly empty BaseResponseSubscriber, so failures get no handling beyond
 * what that base class does. It then passes the subscription to rxManager. Video-centric reports
 * share buildVideoBeanExtParams, which reflects over VideoBean and serializes the result to JSON.
 * Play duration tracking relies on file-level state: refreshStartPlayTime must run before
 * reportPlayDuration, which consumes and clears the stored start.
 */
package com.cytelix.piaoquanvideoplus.common

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.EmptyResponseSubscriber
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.api.CommonService
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.ReportReasonGroup
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.annotation.ReportField
import com.cytelix.piaoquanvideoplus.common.video.TsLengthReport
import com.cytelix.piaoquanvideoplus.database.dao.VideoCacheDao
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.view.popwindow.ReportBottomMenu

import java.util.Date

// Marks that no playback start time is currently recorded
private var START_PLAY_TIME_UNDEFINED = -1L

/**
 * Start time of the current playback in epoch milliseconds, or START_PLAY_TIME_UNDEFINED when none
 * is pending; written by refreshStartPlayTime and resetStartPlayTime and read by
 * reportPlayDuration.
 */
private var startPlayTime = START_PLAY_TIME_UNDEFINED

/**
 * Business type strings for simple event reports. Those used below (VIDEO_PLAY_COST_TIME,
 * VIDEO_PLAYER_ERROR, VIDEO_PLAY_SLOW, DNS_COST_TIME) are wrapped in BusinessType as the
 * commonReportExtData of a reportType 30 request.
 */
const val VIDEO_START_SERVICE_FAIL = "videoStartServiceFail"
const val VIDEO_PLAY_COST_TIME = "videoPlaySuccessTime"
const val VIDEO_PLAYER_ERROR = "videoPlayError"
const val VIDEO_PLAY_SLOW = "videoPlaySlow"
const val HTTP_FETCH_FAIL = "FetchFail"
const val HTTP_FETCH_SLOW = "FetchSlow"
const val HTTP_FETCH_DURATION = "FetchDuration"
const val DNS_COST_TIME = "dnsParseCostTime"
const val VIDEO_PLAY_SEEK_START = "videoPlaySeekStart"
const val VIDEO_PLAY_SEEK_SUCCESS = "videoPlaySeekSuccess"

const val VIDEO_PLAY_RESUME = "videoPlayResume"
const val VIDEO_PLAY_RESUME_SUCCESS = "videoPlayResumeSuccess"

/**
 * Loads the report reasons first and opens the menu only after they arrive. On success,
 * showCallback runs before a ReportBottomMenu is built, with a ReportMenuClickListener carrying
 * the videoId and dismissCallback. On error, neither callback is invoked.
 */
fun showReportWindow(context: Context, videoId: Long, showCallback: () -> Unit, dismissCallback: () -> Unit) {
    val subscription = RequestService.getInstance()
            .getReportReasons()
            .subscribe(object : BaseResponseSubscriber<List<ReportReasonGroup>>() {
                override fun responseOnNext(t: List<ReportReasonGroup>) {
                    showCallback()
                    ReportBottomMenu(context, t, ReportMenuClickListener(context, videoId, dismissCallback))
                            .show()
                }

                override fun responseOnError(message: String) {
                    super.responseOnError(message)
                }
            })
    rxManager.add(subscription)
}

/**
 * Shows the success toast as soon as the request is issued, independent of how the reportVideo
 * request turns out; the response is ignored.
 */
fun report(reportReason: String, videoId: Long, context: Context) {
    ToastUtil.showToast("举报成功")
    val subscription = RequestService.getInstance()
            .reportVideo(videoId, reportReason)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    rxManager.add(subscription)
}

/**
 * Sends one view report for a batch of videos. Ids are joined with commas, and recommendId and
 * recommendLogVO with dashes, so ids 1, 2, 3 with recommendIds a, b, c give "1,2,3" and "a-b-c".
 * pageCategoryId and abInfoData are overwritten on each pass and end up holding the last video's
 * values. An empty list sends nothing.
 */
fun videoViewBatchReport(pageSource: String, toBeReportVideos: MutableList<VideoBean>) {
    val idString = StringBuffer()
    val recommendIdString = StringBuffer()
    val recommendLogVOString = StringBuffer()
    var pageCategoryId: Int = 0
    var abInfoData = ""
    var extParams: String = ""
    if (toBeReportVideos.isNotEmpty()) {
        // Equals lastIndex, so the inclusive range visits every element.
        val toBeReportSize = toBeReportVideos.size - 1
        for (index in 0..toBeReportSize) {
            val toBeReportVideoBean = toBeReportVideos[index]
            idString.append(toBeReportVideoBean.id.toString())
            pageCategoryId = toBeReportVideoBean.pageCategoryId
            recommendIdString.append(toBeReportVideoBean.recommendId)
            recommendLogVOString.append(toBeReportVideoBean.recommendLogVO)
            abInfoData = toBeReportVideoBean.abInfoData
            // Separators go after every element except the last. Only the last video's ext params
            // are built and sent for the whole batch.
            if (index != toBeReportVideos.lastIndex) {
                idString.append(",")
                recommendIdString.append("-")
                recommendLogVOString.append("-")
            } else {
                extParams = buildVideoBeanExtParams(toBeReportVideoBean)
            }
        }
        // The batch is removed from the video cache before the request is made, whether or not it
        // later succeeds.
        VideoCacheDao.removeVideoCache(toBeReportVideos)
        val subscription = RequestService.getInstance()
                .videoViewReport(-1L, pageSource, idString.toString(), recommendIdString.toString(), recommendLogVOString.toString(), abInfoData, pageCategoryId, extParams)
                .subscribe(object : BaseResponseSubscriber<String>() {
                    override fun responseOnNext(t: String) {
                        Log.e("_report", "在${pageSource} pageCategoryId=${pageCategoryId},成功上报了视频ID：${idString} , extParams = ${extParams}")
                    }
                })
        rxManager.add(subscription)
    }
}

/**
 * Collects the @ReportField values of the bean plus extra data into a JSON string.
 */
fun buildVideoBeanExtParams(videoBean: VideoBean, params: Map<String, Any?>? = null): String {
    // Later writes override earlier ones. Keys resolve in this order: @ReportField fields, then
    // params, then extraReportData, then the fixed keys videoId, projectId, parentProjectId,
    // rootProjectId and canProduce. For example, a "videoId" entry in params is always replaced by
    // videoBean.id.
    val extParams = mutableMapOf<String, Any>()
    extParams["videoFiledReport"] = ""
    // declaredFields covers only fields declared on VideoBean itself, not inherited ones.
    val videoBeanFields = VideoBean::class.java.declaredFields
    videoBeanFields.forEach { field ->
        if (field.isAnnotationPresent(ReportField::class.java)) {
            // Needed so field.get can read private fields without an IllegalAccessException.
            field.isAccessible = true
            val key = field.name
            val value: Any = field.get(videoBean)
            extParams[key] = value
        }
    }
    // Null values in params are stored as empty strings.
    params?.keys?.forEach { key: String ->
        extParams[key] = params[key] ?: ""
    }
    videoBean.extraReportData.keys.forEach {
        extParams[it] = videoBean.extraReportData[it] ?: ""
    }

    extParams["videoId"] = videoBean?.id ?: ""

    // When produceProjectDataV2 is absent, the project ids become empty strings and canProduce
    // becomes 0.
    extParams["projectId"] = videoBean?.produceProjectDataV2?.projectId ?: ""
    extParams["parentProjectId"] = videoBean?.produceProjectDataV2?.parentProjectId ?: ""
    extParams["rootProjectId"] = videoBean?.produceProjectDataV2?.rootProjectId ?: ""
    extParams["canProduce"] = videoBean?.produceProjectDataV2?.canReproduce ?: 0

    // Gson writes the map as a flat JSON object keyed by the strings above.
    val extParamsString = Gson().toJson(extParams)
    return extParamsString
}

/**
 * Reports a single video view. The video is removed from the cache before the request is sent, the
 * same way the batch variant does it.
 */
fun videoViewReport(videoBean: VideoBean) {
    val extParams = buildVideoBeanExtParams(videoBean)
    Log.e("_report", "videoViewReport id=${videoBean.id}, pageSource=${videoBean.belongPageSource} pageCategoryId=${videoBean.pageCategoryId} extParams = $extParams")
    VideoCacheDao.removeVideoCache(videoBean)

    val subscription = RequestService.getInstance()
            .videoViewReport(videoBean.id, videoBean.belongPageSource, recommendId = videoBean.recommendId, recommendLogVO = videoBean.recommendLogVO,
                    abInfoData = videoBean.abInfoData, pageCategoryId = videoBean.pageCategoryId, extParams = extParams)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    rxManager.add(subscription)
}

/**
 * Sends a play report whose ext params also carry the app channel. Before the request, it triggers
 * TsLengthReport for the video and queues a "videoPlay" task with VideoActionReportService.
 * autoType is narrowed to Int for the request.
 */
fun videoPlayReport(videoBean: VideoBean, autoType: Long, actionTriggerType: String = "") {
    val app = App.get()
    val extParams = buildVideoBeanExtParams(videoBean, mapOf("channel" to app.channel))
    TsLengthReport.report(videoBean)
    Log.e("_report", "VideoPlayTrace videoPlayReport id=${videoBean.id}, pageSource=${videoBean.belongPageSource} , autoType=${autoType} pageCategoryId = ${videoBean.pageCategoryId} , extParams = ${extParams} , actionTriggerType = ${actionTriggerType}")
    VideoActionReportService.addReportTask(videoBean.belongPageSource, "videoPlay",videoBean.id)
    val subscription = RequestService.getInstance()
            .videoPlayReport(videoBean.id, videoBean.belongPageSource, autoType.toInt(), actionTriggerType,
                    videoBean.recommendId, videoBean.recommendLogVO, videoBean.abInfoData, videoBean.pageCategoryId, extParams)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    rxManager.add(subscription)
}

/**
 * Same payload as a play report, minus autoType and channel, sent through videoRealPlayReport.
 */
fun videoReplayPlayReport(videoBean: VideoBean) {
    val extParams = buildVideoBeanExtParams(videoBean)
    Log.e("_report", "videoReplayPlayReport id=${videoBean.id}, pageSource=${videoBean.belongPageSource} , pageCategoryId = ${videoBean.pageCategoryId} , extParams = ${extParams}")
    val subscription = RequestService.getInstance()
            .videoRealPlayReport(videoBean.id, videoBean.belongPageSource, videoBean.recommendId, videoBean.recommendLogVO, videoBean.abInfoData, videoBean.pageCategoryId, extParams)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    rxManager.add(subscription)
}

/**
 * Sends an action event for a video. params are merged into the ext params under the precedence of
 * buildVideoBeanExtParams. shareId fills three request arguments. "videoPlaySuccess" only changes
 * the log line, not the request.
 */
fun videoActionReport(videoBean: VideoBean, videoActionType: String, shareId: String = "", params: Map<String, Any?>? = null) {
    val extParams = buildVideoBeanExtParams(videoBean, params)
    if (videoActionType == "videoPlaySuccess") {
        Log.e("_report", "VideoPlayTrace ${videoActionType} id=${videoBean.id}, pageSource=${videoBean.belongPageSource}, extParams = $extParams")
    } else {
        Log.e("_report", "videoActionReport id=${videoBean.id}, pageSource=${videoBean.belongPageSource} , videoActionType=$videoActionType , extParams = $extParams")
    }


    val subscription = RequestService.getInstance()
            .videoActionReport(videoBean.id, videoBean.belongPageSource, videoActionType, videoBean.recommendId, videoBean.recommendLogVO, videoBean.abInfoData, shareId, shareId, shareId, videoBean.pageCategoryId, extParams)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    rxManager.add(subscription)
}

/**
 * shareId fills four request arguments; the remaining values pass through unchanged.
 */
fun videoShareReport(shareId: String, pageSource: String, shareDepth: Int, shareObjectId: Long, type: Int, pageCategoryId: Int) {
    Log.e("_report", "videoShareReport  pageSource=$pageSource , pageCategoryId=$pageCategoryId")
    val subscription = RequestService.getInstance()
            .videoShareReport(shareId, shareId, shareId, shareId, pageSource, shareDepth, shareObjectId, type, pageCategoryId)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    rxManager.add(subscription)
}

/**
 * Each nullable argument falls back to "", "" or 0 before the request, so explicit nulls behave
 * like the defaults.
 */
fun buttonClickReport(pageSource: String? = "", buttonType: String? = "", buttonStatus: Int? = 0, extParams: Any? = null) {
    val subscription = CommonService.getInstance().buttonClickReport(
            pageSource ?: "", buttonType ?: "", buttonStatus ?: 0, extParams
    ).subscribe(object : BaseResponseSubscriber<String>() {
        override fun responseOnNext(t: String) {
        }
    })
    rxManager.add(subscription)
}

fun unInterestVideo(videoId: Long, pageSource: String) {
    val subscription = RequestService.getInstance()
            .unInterestVideo(videoId, pageSource)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    rxManager.add(subscription)
}

/**
 * Clears the pending start so the next reportPlayDuration call sends nothing until
 * refreshStartPlayTime runs again.
 */
fun resetStartPlayTime() {
    startPlayTime = START_PLAY_TIME_UNDEFINED
}

/**
 * Records the current wall-clock time in milliseconds as the playback start.
 */
fun refreshStartPlayTime() {
    startPlayTime = Date().time
}

/**
 * Sends the elapsed play time only if a start was recorded and at least 100 ms have passed. In
 * both cases it clears the start, so each refresh yields at most one report. Example: refresh at
 * 1000 and report at 1050 gives 50, which is dropped, and a later call then does nothing.
 * videoBean may be null, in which case ids default to 0 or "".
 */
fun reportPlayDuration(videoBean: VideoBean?) {
    if (startPlayTime != START_PLAY_TIME_UNDEFINED) {
        val playDuration = Date().time - startPlayTime
        if (playDuration >= 100) {
            val extParams: MutableMap<Any, Any?> = mutableMapOf()
            // topicId defaults to 0. extraReportData entries are added afterwards, so a "topicId"
            // key there replaces it.
            extParams["topicId"] = videoBean?.topicInfo?.id ?: 0
            videoBean?.extraReportData?.keys?.forEach {
                extParams[it] = videoBean.extraReportData[it] ?: ""
            }
            Log.e("reportPlayDuration", "playDuration = $playDuration , playId = ${App.get().playId} ,pageSource = ${videoBean?.belongPageSource} , extParams = $extParams")
            // Sent as reportType 50 with subReportType 108001. The subscriber is an
            // EmptyResponseSubscriber rather than the BaseResponseSubscriber used elsewhere.
            rxManager.add(
                    CommonService.getInstance().commonReport(
                            reportType = 50, subReportType = 108001, commonReportExtData = CommonReportExtData(
                            pageSource = videoBean?.belongPageSource ?: "",
                            playDuration = playDuration,
                            videoId = videoBean?.id ?: 0,
                            playId = App.get().playId,
                            uid = getCurrentUser()?.uid?.toLong() ?: 0,
                            abInfoData = videoBean?.abInfoData ?: ""
                    ), extParams = extParams
                    ).subscribe(EmptyResponseSubscriber())
            )
        }
        // Sits inside the outer check, so it runs whenever a start time existed, including the
        // short-duration case.
        resetStartPlayTime()
    }
}

/**
 * The caller's string is passed through untouched as extParams of a reportType 60, subReportType
 * 1122 request.
 */
fun reportLaunchAction(appLaunchReportParams: String) {
    val subscription = CommonService.getInstance()
            .commonReport(reportType = 60, subReportType = 1122, commonReportExtData = ApplaunchCommonData("categoryTab"), extParams = appLaunchReportParams)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    rxManager.add(subscription)
}

/**
 * Uses the same reportType 30, subReportType 100 pair as the bizTypeAndObjectTypeReport overloads,
 * with a SearchButtonParams payload.
 */
fun searchButtonClickReport(pageSource: String) {
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = SearchButtonParams()
                    , pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    )
}

/**
 * Each bizTypeAndObjectTypeReport overload sends reportType 30, subReportType 100 and differs only
 * in how it builds commonReportExtData, extParams and pageSource. This one passes the
 * BizTypeAndObjectType object as is.
 */
fun bizTypeAndObjectTypeReport(pageSource: String, bizTypeAndObjectType: BizTypeAndObjectType) {
    Log.e("_report", "pageSource = $pageSource , bizTypeAndObjectType = ${Gson().toJson(bizTypeAndObjectType)}")
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = bizTypeAndObjectType
                    , pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    )
}


/**
 * Builds the ext data from the three values, without rootPageSource.
 */
fun bizTypeAndObjectTypeReport(objectType: String, businessType: String, videoId: Long, pageSource: String) {
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "videoId" to videoId
            ), pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    )
}

/**
 * Same as the map variant above, with rootPage added under rootPageSource.
 */
fun bizTypeAndObjectTypeReport(objectType: String, businessType: String, videoId: Long, pageSource: String, rootPage: String) {
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPage,
                    "videoId" to videoId
            ), pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    )
}

/**
 * Variant without a videoId key.
 */
fun bizTypeAndObjectTypeReport(objectType: String, businessType: String, pageSource: String, rootPage: String) {
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = mapOf(
                    "objectType" to objectType,
                    "businessType" to businessType,
                    "rootPageSource" to rootPage
            ), pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {

                }
            })
    )
}

/**
 * The caller's map is sent as the ext data without changes.
 */
fun bizTypeAndObjectTypeReport(map: Map<Any, Any?>, pageSource: String) {
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = map
                    , pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {
                }
            })
    )
}

/**
 * Like the previous overload, with an extParams payload added.
 */
fun bizTypeAndObjectTypeReport(map: Map<Any, Any?>, pageSource: String, extParams: Any?) {
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = map, extParams = extParams
                    , pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {
                }
            })
    )
}

/**
 * Sends with an empty pageSource.
 */
fun bizTypeAndObjectTypeReport(bizTypeAndObjectType: BizTypeAndObjectType) {
    Log.e("_report", " bizTypeAndObjectType = ${Gson().toJson(bizTypeAndObjectType)}")
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = bizTypeAndObjectType
                    , pageSource = ""
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {
                }
            })
    )
}

/**
 * Both the data object and extParams are serialized with Gson only for the log line; the request
 * receives the objects themselves.
 */
fun bizTypeAndObjectTypeReport(bizTypeAndObjectType: BizTypeAndObjectType, extParams: Any?, pageSource: String = "") {
    Log.e("_report", "pageSource = $pageSource , bizTypeAndObjectType = ${Gson().toJson(bizTypeAndObjectType)} , extParams = ${Gson().toJson(extParams)}")
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = bizTypeAndObjectType, extParams = extParams
                    , pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {
                }
            })
    )
}

/**
 * Differs from sendSimpleEventReportRequest only in using reportType 70 and in logging its
 * payload.
 */
fun sendVideoTrackReportRequest(pageSource: String, commonReportExtData: Any? = null, extParams: Any? = null) {
    Log.e("_report", "sendVideoTrackReportRequest ${Gson().toJson(commonReportExtData)} , ${Gson().toJson(extParams)}")
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 70, subReportType = 100, commonReportExtData = commonReportExtData, extParams = extParams
                    , pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {
                }
            })
    )
}

/**
 * Shared path for the player, DNS and HTTP event helpers below: reportType 30, subReportType 100,
 * with BusinessType as ext data.
 */
fun sendSimpleEventReportRequest(pageSource: String, commonReportExtData: Any? = null, extParams: Any? = null) {
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 30, subReportType = 100, commonReportExtData = commonReportExtData, extParams = extParams
                    , pageSource = pageSource
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {
                }
            })
    )
}

/**
 * Wraps businessType and type in BusinessType and BusinessTypeExtParams.
 */
fun playerEventReport(pageSource: String, businessType: String, type: Int) {
    Log.e("_report", "playerEventReport pageSource = ${pageSource} , businessType = $businessType , type = $type")
    sendSimpleEventReportRequest(pageSource = pageSource, commonReportExtData = BusinessType(businessType), extParams = BusinessTypeExtParams(type))
}

/**
 * Always reports under VIDEO_PLAYER_ERROR. The player's what and extra codes, url, retry flag and
 * log text go into PlayErrorParams.
 */
fun playerErrorReport(pageSource: String, what: Int, extra: Int, url: String, videoId: Long, hasRetry: Boolean, errorLog: String) {
    Log.e("_report", "playerEventReport pageSource = ${pageSource} , businessType = videoPlayError , what = $what , extra = $extra , url = $url")
    sendSimpleEventReportRequest(pageSource = pageSource, commonReportExtData = BusinessType(VIDEO_PLAYER_ERROR), extParams = PlayErrorParams(what, extra, url, videoId, hasRetry, errorLog))
}

/**
 * Records whether App.enablePlayerProxy was on at the time of the report, as 1 or 0.
 */
fun playCostTimeReport(pageSource: String, duration: Long, url: String, videoId: Long) {
    Log.e("_report", "playerEventReport pageSource = ${pageSource} , businessType = $VIDEO_PLAY_COST_TIME , duration = $duration , enablePlayerProxy = ${App.enablePlayerProxy} ,url = $url ")
    sendSimpleEventReportRequest(pageSource = pageSource, commonReportExtData = BusinessType(VIDEO_PLAY_COST_TIME), extParams = PlayStartCostTime(duration, url, if (App.enablePlayerProxy) 1 else 0, videoId))
}

/**
 * The network type name is read from NetworkUtil on every call, even when nothing is sent. Only a
 * positive position is reported, so a stall at position 0 is logged but dropped.
 */
fun playSlowReport(pageSource: String, url: String, videoId: Long, position: Int, duration: Int) {
    val network = NetworkUtil.getNetworkTypeName(App.get())
    Log.e("_report", "playerEventReport playSlowReport pageSource = ${pageSource} , businessType = $VIDEO_PLAY_SLOW , position = $position , network = $network")
    if (position > 0) {
        sendSimpleEventReportRequest(pageSource = pageSource, commonReportExtData = BusinessType(VIDEO_PLAY_SLOW), extParams = PlaySlowParams(pageSource, url, videoId, position, network, duration))
    }
}

/**
 * Only positive durations are sent, always under the page source "speedApp-category".
 */
fun dnsCostTimeReport(duration: Long, hostName: String, dnsResult: String) {
    val network = NetworkUtil.getNetworkTypeName(App.get())
    Log.e("_report", "playerEventReport dnsCostTimeReport businessType = $DNS_COST_TIME , duration = $duration , hostName = $hostName , network = $network")
    if (duration > 0) {
        sendSimpleEventReportRequest(pageSource = "speedApp-category", commonReportExtData = BusinessType(DNS_COST_TIME), extParams = DNSCostTime(duration, hostName, network, dnsResult))
    }
}

/**
 * An explicitly empty pageSource falls back to the same "speedApp-category" value as the default,
 * so callers cannot send a blank page source.
 */
fun httpFetchReport(businessType: String, url: String = "", duration: Long = 0, pageSource: String = "speedApp-category", msg: String = "") {
    Log.e("_report", "playerEventReport httpFetchReport businessType = $businessType , duration = $duration , url = $url")
    val finalPageSource = if (pageSource.isEmpty()) {
        "speedApp-category"
    } else {
        pageSource
    }
    sendSimpleEventReportRequest(pageSource = finalPageSource, commonReportExtData = BusinessType(businessType), extParams = HttpFetchParams(url, duration, msg))
}

/**
 * Sends reportType 120 with an empty pageSource, passing both payloads through and logging them as
 * JSON.
 */
fun adActionReport(commonReportExtData: Any? = null, extParams: Any? = null) {
    Log.e("_report", "adActionReport ${Gson().toJson(commonReportExtData)} , ${Gson().toJson(extParams)}")
    rxManager.add(
            CommonService.getInstance().commonReport(
                    reportType = 120, subReportType = 100, commonReportExtData = commonReportExtData, extParams = extParams
                    , pageSource = ""
            ).subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String) {
                }
            })
    )
}
