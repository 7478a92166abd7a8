/*
 * startFollowAnimation runs a 600 ms animator whose value becomes progress. onDraw maps progress
 * 0..0.5 to a rotating, shrinking plus and 0.5..1 to a check mark drawn in two strokes. onEnd runs
 * only when the animation finishes without a cancel, so a new start or reset() during a run drops
 * the pending callback. reset() returns the view to the plain plus.
 */
package com.cytelix.piaoquanvideoplus.view.widget.follow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Round "+" follow badge; startFollowAnimation turns the plus into a check mark, then calls back. */
class FollowAnimationButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF2442") }
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun isAnimating(): Boolean = animator?.isRunning == true

    fun startFollowAnimation(onEnd: () -> Unit) {
        // Cancelling the old animator sets its own canceled flag, so its onEnd does not run after
        // an overlapping start.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600).apply {
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                // Kept per animator because onAnimationEnd also follows a cancel; this flag is how
                // a finish is told apart from a cancel.
                private var canceled = false
                override fun onAnimationCancel(animation: Animator) { canceled = true }
                override fun onAnimationEnd(animation: Animator) { if (!canceled) onEnd() }
            })
            start()
        }
    }

    fun reset() {
        animator?.cancel()
        animator = null
        progress = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        // The stroke scales with the view: a 40 px view has r 20, so its lines are 4 px wide.
        line.strokeWidth = r / 5
        canvas.drawCircle(cx, cy, r, circle)
        val arm = r / 2
        if (progress < 0.5f) {
            // The plus turns a quarter and shrinks away.
            val s = arm * (1 - progress * 2)
            canvas.save()
            // The rotation reaches 90 degrees at progress 0.5, just as s reaches 0 and the plus
            // vanishes.
            canvas.rotate(progress * 180, cx, cy)
            canvas.drawLine(cx - s, cy, cx + s, cy, line)
            canvas.drawLine(cx, cy - s, cx, cy + s, line)
            canvas.restore()
        } else {
            // The check mark is drawn stroke by stroke.
            val t = (progress - 0.5f) * 2
            val x0 = cx - arm; val y0 = cy; val x1 = cx - arm / 3; val y1 = cy + arm * 0.6f; val x2 = cx + arm; val y2 = cy - arm * 0.6f
            // The first stroke grows over t 0..0.5 and the second over 0.5..1. For example, t 0.75
            // draws the first stroke in full and half of the second.
            val first = minOf(t * 2, 1f)
            canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, line)
            if (t > 0.5f) {
                val second = (t - 0.5f) * 2
                canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, line)
            }
        }
    }
}
