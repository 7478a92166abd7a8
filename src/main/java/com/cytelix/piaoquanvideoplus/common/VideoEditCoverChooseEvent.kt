/*
 * Pairs a video id with a chosen cover image path, compared by value.
 */
package com.cytelix.piaoquanvideoplus.common

data class VideoEditCoverChooseEvent(val videoId: Long, val coverImagePath: String)
