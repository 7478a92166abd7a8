/*
 * Mutable user profile summary; every field defaults to empty, zero or false, so it can be built
 * without arguments.
 */
package com.cytelix.piaoquanvideoplus.bean

data class WxUserInfoSimpleVO(
    var avatarUrl: String = "",
    var fans: Int = 0,
    var idols: Int = 0,
    var isFollowed: Boolean = false,
    var nickName: String = "",
    var tagNames: String = "",
    var vipStatus: Int = 0,
    var playCountFormatStr: String = "",
    var uid: Long = 0,
    var videos: Int = 0
)
