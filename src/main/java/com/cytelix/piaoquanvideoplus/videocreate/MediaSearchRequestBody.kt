/*
 * Carries one media search request; its session id defaults to creation time in milliseconds.
 */
package com.cytelix.piaoquanvideoplus.videocreate

data class MediaSearchRequestBody(
    val requestId: Long,
    val token: String,
    val data: MediaSearchParam,
    val msgType: String,
    //一次请求的关联
    var relationSessionId: String? = System.currentTimeMillis().toString(),
)
