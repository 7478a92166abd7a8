/*
 * Watches vertical drags over the whole page without taking them from its children, and resizes
 * the player to match. setVideoParams must supply both heights first. Until then, and until
 * pageInited is set, the layout leaves the touch stream alone.
 */
package com.cytelix.piaoquanvideoplus.community.widget.detail

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.cytelix.piaoquanvideoplus.community.widget.CommunityVideoListView

/**
 * The detail page's vertical container: the player (first child) over the recommend list (second child).
 * A long video shrinks to its collapsed height when the list is dragged up, and grows back when the list
 * is at its top and dragged down.
 */
class VideoDetailLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var pageInited = false
    private var videoHeight = 0
    private var minVideoHeight = 0
    private var isLongVideo = false
    private var downY = 0f
    private var animator: ValueAnimator? = null
    private val slop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = VERTICAL
    }

    fun setVideoParams(videoHeight: Int, minVideoHeight: Int, isLongVideo: Boolean) {
        this.videoHeight = videoHeight
        this.minVideoHeight = minVideoHeight
        this.isLongVideo = isLongVideo
    }

    fun collapsed(animate: Boolean = true) = resize(minVideoHeight, animate)

    private fun resize(target: Int, animate: Boolean) {
        val player = getChildAt(0) ?: return
        // Skips short videos, a player already at the target, and any request made while an
        // animation runs, so a drag that fires many moves starts at most one resize.
        if (!isLongVideo || player.layoutParams.height == target || animator?.isRunning == true) return
        if (!animate) {
            player.layoutParams.height = target
            // Setting bottom as well shows the new height at once, before the requested layout
            // pass runs.
            player.bottom = player.top + target
            player.requestLayout()
            return
        }
        // Animates from the current measured height over 250 ms, writing each step into the layout
        // params.
        animator = ValueAnimator.ofInt(player.height, target).setDuration(250).apply {
            addUpdateListener {
                player.layoutParams.height = it.animatedValue as Int
                player.requestLayout()
            }
            start()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (pageInited && isLongVideo) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> downY = ev.y
                MotionEvent.ACTION_MOVE -> {
                    val dy = ev.y - downY
                    val list = (getChildAt(1) as? CommunityVideoListView)?.getRecyclerView()
                    // Example: with a slop of 8px, a move 20px above the touch-down gives dy -20
                    // and collapses the player. Growing back also needs the list to be unable to
                    // scroll further up, so a downward drag first scrolls the list to its top.
                    if (dy < -slop) collapsed()
                    else if (dy > slop && list?.canScrollVertically(-1) == false) resize(videoHeight, true)
                }
            }
        }
        // Never intercepts, so the player and the list still receive every event.
        return false
    }
}
