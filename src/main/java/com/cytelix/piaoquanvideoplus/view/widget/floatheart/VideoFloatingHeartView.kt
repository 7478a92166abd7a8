/*
 * One infinite 1200 ms ValueAnimator drives everything: each frame stores its 0..1 value in phase
 * and invalidates. onDraw derives the beat and the floating hearts from phase and from whether the
 * animator is started. stopAuto cancels and resets phase, which draws the idle grey heart.
 * Detaching from the window also cancels the animator.
 */
package com.cytelix.piaoquanvideoplus.view.widget.floatheart

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Like heart: grey when idle; after startAuto() it is red, beats, and small hearts keep floating up
 * from it and fading, until stopAuto().
 */
class VideoFloatingHeartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val heart = Path()
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1200).apply {
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { phase = it.animatedValue as Float; invalidate() }
    }

    fun startAuto() {
        // The isStarted check stops repeated calls from restarting the cycle at zero.
        if (!animator.isStarted) animator.start()
    }

    fun stopAuto() {
        animator.cancel()
        phase = 0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        val running = animator.isStarted
        val size = minOf(width, height).toFloat()
        paint.color = if (running) Color.parseColor("#FF2442") else Color.parseColor("#CCCCCC")
        paint.alpha = 255
        // The scale is 1 at phase 0, 0.85 at 0.5 and 1 again at 1; for example, phase 0.25 gives
        // 0.85 + 0.15 * 0.5 = 0.925.
        val beat = if (running) 0.85f + 0.15f * kotlin.math.abs(1 - phase * 2) else 1f
        drawHeart(canvas, width / 2f, height / 2f, size * 0.8f * beat)
        if (!running) return
        // Two small hearts half a cycle apart rise through the view and fade out.
        for (offset in floatArrayOf(0f, 0.5f)) {
            // Example: at phase 0.7 the hearts have p 0.7 and 0.2. They sit at 0.3 and 0.8 of the
            // height, with alpha 76 and 204.
            val p = (phase + offset) % 1f
            paint.alpha = (255 * (1 - p)).toInt()
            drawHeart(canvas, width / 2f + size * 0.2f * (if (offset == 0f) 1 else -1), height * (1 - p), size * 0.35f)
        }
    }

    /**
     * The one Path is reset and reused on each call. The point is at cy + 0.4s, and the lobes are
     * shaped by control points up to cy - 0.6s.
     */
    private fun drawHeart(canvas: Canvas, cx: Float, cy: Float, s: Float) {
        heart.reset()
        heart.moveTo(cx, cy + s * 0.4f)
        heart.cubicTo(cx - s * 0.7f, cy - s * 0.1f, cx - s * 0.35f, cy - s * 0.6f, cx, cy - s * 0.2f)
        heart.cubicTo(cx + s * 0.35f, cy - s * 0.6f, cx + s * 0.7f, cy - s * 0.1f, cx, cy + s * 0.4f)
        canvas.drawPath(heart, paint)
    }
}
