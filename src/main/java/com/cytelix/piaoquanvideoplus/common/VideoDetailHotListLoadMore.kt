package com.cytelix.piaoquanvideoplus.common

/**
 * 进入到详情页加载更多热门列表
 */
data class VideoDetailHotListLoadMore(
    val pageNum: Int
)
