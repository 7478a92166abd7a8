/*
 * Pairs a video id and its uploader's uid with a cover image path.
 */
package com.cytelix.piaoquanvideoplus.bean

data class RecommendUserVideo(
    var coverImgPath: String = "",
    var uid: Long = 0,
    var videoId: Long = 0,
)
