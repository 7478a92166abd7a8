package com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import kotlin.math.sqrt

object ImageUtil {
    /** JPEG bytes of the bitmap at full quality. */
    fun bitmapToByteArray(bitmap: Bitmap, recycle: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        // Recycled only after compressing, since compress reads the pixels.
        if (recycle) bitmap.recycle()
        return out.toByteArray()
    }

    /** A copy scaled down until its JPEG is at most maxKb (the bitmap itself when it already is); null if recycled. */
    fun getZoomImage(bitmap: Bitmap, maxKb: Double): Bitmap? {
        if (bitmap.isRecycled) return null
        var result = bitmap
        var kb = bitmapToByteArray(result, false).size / 1024.0
        // Stops at 1 px wide or high, so an unreachable maxKb can't loop forever.
        while (kb > maxKb && result.width > 1 && result.height > 1) {
            // JPEG size grows roughly with area, so each side scales by the square root of the
            // size ratio, times 0.9 to undershoot. Example: 400 KB for a 100 KB limit gives
            // sqrt(0.25) × 0.9 = 0.45.
            val scale = sqrt(maxKb / kb) * 0.9
            result = Bitmap.createScaledBitmap(result, (result.width * scale).toInt().coerceAtLeast(1), (result.height * scale).toInt().coerceAtLeast(1), true)
            kb = bitmapToByteArray(result, false).size / 1024.0
        }
        return result
    }
}
