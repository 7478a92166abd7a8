/*
 * Carries a video id with its comment count, which defaults to zero.
 */
package com.cytelix.piaoquanvideoplus.common

data class VideoCommentCountEvent(
        var videoId: Long,
        var count: Int = 0
)
