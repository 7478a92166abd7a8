/*
 * Glide bitmap transformation that paints the source through a clamped shader into a rounded
 * rectangle of the same size.
 */
package com.cytelix.piaoquanvideoplus.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/** Rounds a bitmap's corners with the given radius in pixels. */
class GlideRoundTransform(context: Context, private val radius: Float) : BitmapTransformation(context) {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Sized from the source rather than outWidth and outHeight, and created fresh rather than
        // taken from the pool.
        val out = Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        Canvas(out).drawRoundRect(RectF(0f, 0f, out.width.toFloat(), out.height.toFloat()), radius, radius, paint)
        return out
    }

    /**
     * Glide uses this id in its cache key, so results for different radii are cached apart.
     */
    override fun getId() = "GlideRoundTransform($radius)"
}
