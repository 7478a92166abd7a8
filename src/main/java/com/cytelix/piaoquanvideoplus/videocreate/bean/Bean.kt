/*
 * Turns a VideoBean's produce-project data into re-production parameters and a string-keyed map of
 * its project ids, substituting 0 or "" for any null along the way.
 */
package com.cytelix.piaoquanvideoplus.videocreate.bean

import com.cytelix.piaoquanvideoplus.bean.VideoBean

fun buildReProduceParamsFromVideo(videoBean: VideoBean?): ReProduceParams {
    return ReProduceParams(
        parentVideoId = videoBean?.id ?: 0,
        parentProjectId = videoBean?.produceProjectDataV2?.projectId ?: "",
        rootProjectId = if (videoBean?.produceProjectDataV2?.rootProjectId.isNullOrEmpty()) videoBean?.produceProjectDataV2?.projectId ?: "" else videoBean?.produceProjectDataV2?.rootProjectId ?: ""
    )
}

fun getReEntranceExtParams(videoBean: VideoBean?, clickedVideoId: Long? = null): Map<String, Any> {
    val pd = videoBean?.produceProjectDataV2
    return mutableMapOf<String, Any>(
        "videoId" to (videoBean?.id ?: 0L),
        "projectId" to (pd?.projectId ?: ""),
        "parentProjectId" to (pd?.parentProjectId ?: ""),
        "rootProjectId" to (pd?.rootProjectId ?: "")
    ).apply {
        clickedVideoId?.let { this["clickedVideoId"] = it }
    }
}
