package com.cytelix.piaoquanvideoplus.videocreate.bean

import com.google.gson.Gson

/** A media file on the device used in a creation project; the kind comes from its mime type. */
class LocalMediaEntity(private val localPath: String = "", private val mimeType: String = "") : MediaItemEntity() {
    override val itemType: Int get() = 0

    /**
     * A GIF counts only as isGif: not as an image and, having an image/ type, not as a video.
     */
    override fun isImage() = mimeType.startsWith("image/") && !isGif()

    override fun isVideo() = mimeType.startsWith("video/")

    override fun isGif() = mimeType == "image/gif"

    override fun getPath() = localPath

    override fun getCoverPath() = localPath

    /**
     * Copies by a Gson round trip, so only fields Gson serialises carry over.
     */
    override fun copy(): MediaItemEntity = Gson().let { it.fromJson(it.toJson(this), LocalMediaEntity::class.java) }
}
