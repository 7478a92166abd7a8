package com.cytelix.piaoquanvideoplus.bean

/**
 * Start and end bound the period in which pictureUrl applies.
 */
data class SplashImageInfo(
    val id: Long,
    val effectStartTime: Long, //效果时间 开始
    val pictureUrl: String, //图片
    val effectEndTime: Long //效果时间 结束

)
