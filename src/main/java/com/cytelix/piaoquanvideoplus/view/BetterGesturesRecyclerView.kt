/*
 * Records where each touch goes down and declines to intercept moves that are more horizontal than
 * vertical. On its own moves it compares the vertical distance from that start with a fixed
 * threshold while the list cannot scroll further that way. The flag is reset on each down, so edge
 * reports are limited to one per gesture.
 */
package com.cytelix.piaoquanvideoplus.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Vertical pager list that leaves mostly-horizontal drags to its children and reports, once per
 * drag, a pull past its top or bottom edge.
 */
class BetterGesturesRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    interface EdgeListener {
        fun onVerticalTop()
        fun onVerticalBottom()
    }

    private var edgeListener: EdgeListener? = null
    private var downX = 0f
    private var downY = 0f
    private var edgeReported = false

    fun setEdgeListener(listener: EdgeListener) {
        edgeListener = listener
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = e.x
            downY = e.y
            edgeReported = false
        } else if (e.actionMasked == MotionEvent.ACTION_MOVE && abs(e.x - downX) > abs(e.y - downY)) {
            return false
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_MOVE && !edgeReported) {
            val dy = e.y - downY
            // A positive dy is a downward pull. More than 24 px, not scaled by density, on a list
            // that cannot scroll up reports the top.
            if (dy > TOUCH_EDGE && !canScrollVertically(-1)) {
                edgeReported = true
                edgeListener?.onVerticalTop()
            } else if (dy < -TOUCH_EDGE && !canScrollVertically(1)) {
                edgeReported = true
                edgeListener?.onVerticalBottom()
            }
        }
        return super.onTouchEvent(e)
    }

    private companion object {
        const val TOUCH_EDGE = 24f
    }
}
