package com.cytelix.piaoquanvideoplus.bean

/** A followed user's videos, newest first. */
typealias SingleFollowData = MutableList<VideoBean>
