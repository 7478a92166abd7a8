/*
 * Tracks a horizontal drag in screen coordinates and moves the layer with translationX while
 * dragging. On release it either closes the layer or springs it back.
 */
package com.cytelix.piaoquanvideoplus.community.widget.gesture

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max

/** A page laid over the screen (comment layers) that a drag to the right, or close(), slides away and removes. */
class GestureSwipeBackLayout(context: Context) : FrameLayout(context) {
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    init {
        setBackgroundColor(Color.WHITE)
        // Clickable, and onTouchEvent always returns true, so touches never fall through to views
        // beneath.
        isClickable = true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw coordinates are used because translationX moves this view, which would shift
                // local coordinates mid-drag.
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.rawX - downX
                // Children keep the gesture unless it goes right past slop and is more than twice
                // as horizontal as vertical. For example, dx 30 with dy 10 takes the gesture,
                // while dx 30 with dy 20 does not.
                if (dx > slop && dx > 2 * abs(ev.rawY - downY)) dragging = true
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Touches that no child consumed arrive here, where any rightward move past slop
                // starts the drag without the angle check.
                if (!dragging && ev.rawX - downX > slop) dragging = true
                if (dragging) translationX = max(0f, ev.rawX - downX)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // Example: a width of 1080 closes beyond 360px. Anything less springs back in 150
                // ms.
                if (translationX > width / 3f) close() else animate().translationX(0f).setDuration(150).start()
            }
        }
        return true
    }

    fun close() {
        animate().translationX(width.toFloat()).setDuration(200).withEndAction { (parent as? ViewGroup)?.removeView(this) }.start()
    }
}
