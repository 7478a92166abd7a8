/*
 * setRadius stores four corner radii in the eight-slot x/y array that Path.addRoundRect expects,
 * then invalidates. draw clips the whole view, background included, to that rounded rectangle
 * before drawing. When every radius is zero it draws without clipping.
 */
package com.cytelix.piaoquanvideoplus.view.widget.rclayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

/** RelativeLayout whose background and children are clipped to rounded corners (radii in px). */
class RCRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val radii = FloatArray(8)
    private val clip = Path()

    fun setRadius(radius: Int) = setRadius(radius, radius, radius, radius)

    fun setRadius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        intArrayOf(topLeft, topRight, bottomRight, bottomLeft).forEachIndexed { i, r ->
            radii[i * 2] = r.toFloat()
            radii[i * 2 + 1] = r.toFloat()
        }
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        if (radii.all { it == 0f }) return super.draw(canvas)
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.draw(canvas)
        canvas.restore()
    }
}
