/*
 * Pairs a reassignable video id with a favorite flag, and both fields count toward equality.
 */
package com.cytelix.piaoquanvideoplus.common

data class VideoFavoriteEvent(var videoId: Long, val favorite: Boolean)
