/*
 * Groups a page entity, a nullable video bean and an integer index, all three read-only.
 */
package com.cytelix.piaoquanvideoplus.common

import com.cytelix.piaoquanvideoplus.adapter.VideoPageEntity
import com.cytelix.piaoquanvideoplus.bean.VideoBean

data class VideoRecommendStartCountEvent(val currentPageEntity: VideoPageEntity, val videoBean: VideoBean?, val recommendVideoIndex: Int)
