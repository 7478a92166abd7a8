package com.cytelix.piaoquanvideoplus.common

/**
 * 关注/取消关注成功后通知需要更新UI的页面
 */
data class FollowedEvent(
        var targetUid: Long,
        val followed: Boolean
)
