package com.cytelix.piaoquanvideoplus.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.sin

/** Equaliser bars that bounce while a music item plays (start / stop). */
class AudioColumnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF4383") }
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(900).apply {
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { phase = it.animatedValue as Float; invalidate() }
    }

    fun start() {
        if (!animator.isStarted) animator.start()
    }

    fun stop() {
        animator.cancel()
        phase = 0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        val slot = width / (BARS * 2f - 1)
        for (i in 0 until BARS) {
            val level = 0.3f + 0.7f * (0.5f + 0.5f * sin(2 * PI * (phase + i / BARS.toFloat())).toFloat())
            val left = i * slot * 2
            canvas.drawRect(left, height * (1 - level), left + slot, height.toFloat(), paint)
        }
    }

    private companion object {
        const val BARS = 4
    }
}
