/*
 * Read-only status code, H5 page URL and integer show flag, defaulting to zero or empty.
 */
package com.cytelix.piaoquanvideoplus.bean

data class RewardJoinStatus(
    val status: Int = 0,
    val h5Url: String = "",
    val isShow: Int = 0 //是否显示
)
