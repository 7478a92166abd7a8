/*
 * Carries only the id of a video that was deleted.
 */
package com.cytelix.piaoquanvideoplus.common

data class VideoDeletedEvent(
        val videoId: Long
)
