package com.cytelix.piaoquanvideoplus.view.clipview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** Music clip line: dragging the handle picks the clip start as a percentage (0-100) of the track. */
class ScrollLine @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnScrollLineListener {
        fun onStartProgress(startClipTime: Int)
        fun onUp()
    }

    private val listeners = mutableListOf<OnScrollLineListener>()
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4DFFFFFF") }
    private val handle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF4383") }
    private var percent = 0

    fun addOnScrollProgressCallback(listener: OnScrollLineListener) {
        listeners.add(listener)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val p = (event.x / width.coerceAtLeast(1) * 100).toInt().coerceIn(0, 100)
                if (p != percent) {
                    percent = p
                    invalidate()
                    listeners.forEach { it.onStartProgress(p) }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listeners.forEach { it.onUp() }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        canvas.drawRect(0f, h / 3, width.toFloat(), h * 2 / 3, track)
        val x = width * percent / 100f
        canvas.drawRect(x, h / 3, width.toFloat(), h * 2 / 3, handle.apply { alpha = 90 })
        canvas.drawRect(x - h / 8, 0f, x + h / 8, h, handle.apply { alpha = 255 })
    }
}
