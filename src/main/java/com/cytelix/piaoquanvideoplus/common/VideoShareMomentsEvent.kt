/*
 * Pairs a reassignable video id with a string payload, and both fields count toward equality.
 */
package com.cytelix.piaoquanvideoplus.common

data class VideoShareMomentsEvent(var videoId: Long, val payload: String)
