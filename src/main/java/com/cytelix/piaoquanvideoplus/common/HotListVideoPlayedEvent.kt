package com.cytelix.piaoquanvideoplus.common

/**
 * 热榜视频已播放事件
 */
data class HotListVideoPlayedEvent(val videoId: Long)
