/*
 * Pairs a read-only id with a reassignable list of recommended video beans.
 */
package com.cytelix.piaoquanvideoplus.common

import com.cytelix.piaoquanvideoplus.bean.VideoBean

data class VideoRecommendRequestFinishEvent(val id: Long, var recommendVideos: List<VideoBean>)
