/*
 * Bundles a video id, title, description and cover path with a bean that can be reassigned.
 */
package com.cytelix.piaoquanvideoplus.common

import com.cytelix.piaoquanvideoplus.bean.VideoBean

data class VideoEditSuccessEvent(val videoId: Long, val title: String, val desc: String ,val coverImagePath: String, var videobean: VideoBean)
