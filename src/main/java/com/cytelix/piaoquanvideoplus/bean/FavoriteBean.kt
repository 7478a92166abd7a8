package com.cytelix.piaoquanvideoplus.bean

/** A background music the user marked as favourite. */
data class FavoriteBean(val id: Long = 0, val musicId: String = "", val musicName: String = "", val favoriteTimestamp: Long = 0)
