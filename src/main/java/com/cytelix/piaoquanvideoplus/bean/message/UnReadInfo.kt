package com.cytelix.piaoquanvideoplus.bean.message

/** Unread message counts per message tab. */
data class UnReadInfo(
    val shareCount: Int = 0,
    val enjoyCount: Int = 0,
    val fansCount: Int = 0,
    val noticeCount: Int = 0,
    val sharespaceCount: Int = 0
)
