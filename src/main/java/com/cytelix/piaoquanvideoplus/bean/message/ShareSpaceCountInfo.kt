package com.cytelix.piaoquanvideoplus.bean.message

/** Counts of what happened to one share. */
data class ShareSpaceCountInfo(val shareCount: Int = 0, val commentCount: Int = 0, val playCount: Int = 0, val favoriteCount: Int = 0)
