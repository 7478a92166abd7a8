package com.cytelix.piaoquanvideoplus.common

/**
 * 表示收藏事件的数据类
 * favorited: 收藏状态（true表示已收藏，false表示取消收藏）
 * videoId: 视频ID
 */
data class FavoriteEvent(
    val favorited: Boolean,
    val videoId: Long
)
