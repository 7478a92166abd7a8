package com.cytelix.piaoquanvideoplus.common

/**
 * 用于上报视频缓冲时长
 */
data class PlayStartCostTime(
        val duration: Long,
        val url: String,
        val proxyEnable:Int = 0,
        val videoId:Long = 0
)
