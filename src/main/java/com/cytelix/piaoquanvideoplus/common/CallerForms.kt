/*
 * Adapter overloads that reshape arguments before forwarding them to the report and follow
 * functions they share a name with. They turn null strings into empty ones, reorder parameters, or
 * move a value into a receiver.
 */
package com.cytelix.piaoquanvideoplus.common

import android.content.Context
import com.cytelix.piaoquanvideoplus.bean.VideoBean

// The report and follow helpers under the parameter names and call forms that other files use.

@JvmName("bizTypeAndObjectTypeReportByType")
fun bizTypeAndObjectTypeReport(type: String?, bizTypeAndObjectType: BizTypeAndObjectType) =
    bizTypeAndObjectTypeReport(type ?: "", bizTypeAndObjectType)

@JvmName("bizTypeAndObjectTypeReportFrom")
fun bizTypeAndObjectTypeReport(fromPageSource: String, bizTypeAndObjectType: BizTypeAndObjectType?) {
    // A null BizTypeAndObjectType skips the report without error.
    bizTypeAndObjectType?.let { bizTypeAndObjectTypeReport(fromPageSource, it) }
}

@JvmName("bizTypeAndObjectTypeReportByKey")
fun bizTypeAndObjectTypeReport(key: String?, value: BizTypeAndObjectType?) {
    // Same as above, but a null key is also sent as an empty string.
    value?.let { bizTypeAndObjectTypeReport(key ?: "", it) }
}

/**
 * Swaps the order so the page name goes first.
 */
fun bizTypeAndObjectTypeReport(pageBizTypeAndObjectType: BizTypeAndObjectType, pageName: String) =
    bizTypeAndObjectTypeReport(pageName, pageBizTypeAndObjectType)

/** Here the page's objectType is the page source and objectType names what was acted on. */
@JvmName("bizTypeAndObjectTypeReportOnPage")
fun bizTypeAndObjectTypeReport(pageBizTypeAndObjectType: BizTypeAndObjectType, extParams: Any?, objectType: String?) =
    bizTypeAndObjectTypeReport(
        BizTypeAndObjectType(objectType, pageBizTypeAndObjectType.businessType), extParams, pageBizTypeAndObjectType.objectType ?: ""
    )

/**
 * A null pageName is sent as "", and extParams defaults to null when omitted.
 */
@JvmName("bizTypeAndObjectTypeReportOnPageName")
fun bizTypeAndObjectTypeReport(map: Map<Any, Any?>, pageName: String?, extParams: Any? = null) =
    bizTypeAndObjectTypeReport(map, pageName ?: "", extParams)

/**
 * Both nullable page names become empty strings, and the other three values pass unchanged.
 */
@JvmName("bizTypeAndObjectTypeReportWithRoot")
fun bizTypeAndObjectTypeReport(objectType: String, businessType: String, videoId: Long, pageName: String?, rootPageSource: String?) =
    bizTypeAndObjectTypeReport(objectType, businessType, videoId, pageName ?: "", rootPageSource ?: "")

/**
 * Receiver form, where the BizTypeAndObjectType it is called on becomes the first argument.
 */
fun BizTypeAndObjectType.bizTypeAndObjectTypeReport(extParams: Any?, pageSource: String) =
    bizTypeAndObjectTypeReport(this, extParams, pageSource)

/**
 * A null shareId becomes "", and the map goes in as the named params argument.
 */
@JvmName("videoActionReportWithExtParams")
fun videoActionReport(videoBean: VideoBean, videoActionType: String, shareId: String? = "", extParams: Map<String, Any?>) =
    videoActionReport(videoBean, videoActionType, shareId ?: "", params = extParams)

/**
 * Renames the arguments, so businessType goes in as commonReportExtData and commonExt as
 * extParams.
 */
fun sendVideoTrackReportRequest(pageSource: String, businessType: BusinessType, commonExt: Any?) =
    sendVideoTrackReportRequest(pageSource, commonReportExtData = businessType, extParams = commonExt)

/** Report.kt's videoShareReport takes these values in this order. */
fun videoShareReport(shareId: String, shareSource: String, vId: Long, shareType: Int, channel: Int, pageCategoryId: Int) =
    videoShareReport(shareId, shareSource, shareType, vId, channel, pageCategoryId)

fun VideoBean.buildVideoBeanExtParams(params: Map<String, Any?>? = null): String = buildVideoBeanExtParams(this, params)

/**
 * Calls the Context-first follow with this Context, and pageSource defaults to "".
 */
fun Context.follow(targetUid: Long, followed: Boolean, pageSource: String = "") = follow(this, targetUid, followed, pageSource)
