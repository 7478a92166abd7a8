package com.cytelix.core.utils

import android.media.ExifInterface

/** Reads how far an image file is rotated according to its EXIF data. */
object ExifInterfaceCompat {
    /** Degrees (0, 90, 180 or 270); 0 when the file has no readable orientation. */
    @JvmStatic
    fun getExifOrientation(path: String): Int = runCatching {
        // A missing tag reads as NORMAL, flipped or transposed orientations also give 0, and an
        // unreadable file throws into getOrDefault.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }.getOrDefault(0)
}
