/*
 * Carries a WeChat share link, image, title and raw id; only shareWeappRawId is mutable.
 */
package com.cytelix.piaoquanvideoplus.bean

data class VideoShareWechatInfo(
    val toH5: String?,
    val h5ShareLink: String,
    val shareImgPath: String,
    val shareTitle: String,
    var shareWeappRawId: String
)
