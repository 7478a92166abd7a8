/*
 * Bundles error codes, URL, video id, retry flag and log for a playback failure.
 */
package com.cytelix.piaoquanvideoplus.common

data class PlayErrorParams(
    val what: Int,
    val extra: Int,
    val url: String,
    val videoId: Long,
    val hasRetry: Boolean,
    val errorLog: String
)
