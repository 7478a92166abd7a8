package com.cytelix.piaoquanvideoplus.community.bean

/** How many new videos a community tab has. */
data class CommunityUpdateInfo(val pageTab: Int = 0, val updateNumber: Int = 0)
