package com.cytelix.piaoquanvideoplus.common

/**
 * 用于上报视频卡顿次数
 */
data class PlaySlowParams(
        val pageSource: String,
        val url: String,
        val videoId: Long = 0,
        val position: Int,
        val networkType: String,
        val duration: Int
)
