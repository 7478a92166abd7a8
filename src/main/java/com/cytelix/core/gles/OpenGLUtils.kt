package com.cytelix.core.gles

/** GL helpers of the media library: how a media frame is fitted into the output canvas. */
object OpenGLUtils {
    /**
     * Declaration order fixes the ordinals: CENTER_INSIDE is 0 and CENTER_CROP is 1.
     */
    enum class ScaleType { CENTER_INSIDE, CENTER_CROP }
}
