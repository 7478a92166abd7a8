package com.cytelix.piaoquanvideoplus.bean

/** A user's video collection. */
data class GroupBean(val id: Long = 0, val collectionName: String = "", val videos: Int = 0)
