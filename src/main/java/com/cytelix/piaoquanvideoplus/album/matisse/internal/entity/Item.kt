package com.cytelix.piaoquanvideoplus.album.matisse.internal.entity

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import com.cytelix.core.utils.JsonParcelable
import com.cytelix.core.utils.jsonCreator

/** One image or video of the album; duration in milliseconds. uri is its MediaStore uri unless set to another (file) uri. */
class Item(
    val id: Long,
    val mimeType: String,
    val size: Long,
    val width: Int,
    val height: Int,
    val duration: Long,
    val displayName: String
) : JsonParcelable() {
    /**
     * Matched by prefix, e.g. "video/mp4". Any other mime type, including an empty one, counts as
     * an image.
     */
    val isVideo: Boolean get() = mimeType.startsWith("video")

    /**
     * An id of 0 or below leaves this empty, so uri parses to an empty Uri until one is set.
     */
    private var uriText = if (id > 0) ContentUris.withAppendedId(
        if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
    ).toString() else ""

    var uri: Uri
        get() = Uri.parse(uriText)
        set(value) {
            uriText = value.toString()
        }

    /**
     * The same as uri, including a file uri set in its place.
     */
    val contentUri: Uri get() = uri

    companion object {
        @JvmField
        val CREATOR = jsonCreator<Item>()
    }
}
