/*
 * Wraps one reassignable video id, so changing it alters equality and the hash code.
 */
package com.cytelix.piaoquanvideoplus.common

data class VideoUnInterestEvent(var videoId: Long)
