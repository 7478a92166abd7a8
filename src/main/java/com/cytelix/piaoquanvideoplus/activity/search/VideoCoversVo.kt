/*
 * Immutable value tying a cover image path to a user id and video id.
 */
package com.cytelix.piaoquanvideoplus.activity.search

data class VideoCoversVo(val coverImgPath: String,
                         val uid: Long,
                         val videoId: Long)
