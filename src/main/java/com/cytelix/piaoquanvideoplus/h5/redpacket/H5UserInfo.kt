package com.cytelix.piaoquanvideoplus.h5.redpacket

/** The logged-in user handed to the red-packet H5 page (mid: this device's machine code). */
data class H5UserInfo(val uid: Long, val accessToken: String, val avatarUrl: String?, val nickName: String?, val mid: String)
