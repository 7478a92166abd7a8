/*
 * Wraps a video id in a serializable data class whose equality and hash depend only on that id.
 */
package com.cytelix.piaoquanvideoplus.bean

import java.io.Serializable

data class BrowsedVideoId(var videoId : Int) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BrowsedVideoId

        if (videoId != other.videoId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = videoId.hashCode()
        // Int shifts use only the low five bits of the count, so ushr 32 shifts by nothing and the
        // xor is 0; id 5 hashes to 155.
        result = 31 * result + (videoId xor (videoId ushr 32))
        return result
    }
}
