/*
 * Wraps a single video id as a Long value.
 */
package com.cytelix.piaoquanvideoplus.bean

data class VideoId(
    val videoId: Long
)
