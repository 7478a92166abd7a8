/*
 * Pairs a video id with a recommendBaseUid defaulting to zero.
 */
package com.cytelix.piaoquanvideoplus.common

data class FollowExtParams(var recommendBaseUid: Long = 0, val videoId: Long)
