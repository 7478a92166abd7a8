package com.cytelix.piaoquanvideoplus.common

/**
 * 在视频播放时，列表拖动视频进行滚动
 */
data class VideoDetailScrollPosition(
        val position: Int
)
