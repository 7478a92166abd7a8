/*
 * Tracks which page is snapped and reports it to an OnPagerListener. The snap helper and the
 * child-detach listener are hooked in onAttachedToWindow and unhooked in onDetachedFromWindow.
 * onLayoutCompleted records the page shown after an idle layout and fires onInitComplete once. At
 * each return to idle, onScrollStateChanged compares the snapped page with the recorded one to
 * raise selection and edge callbacks, using the sign of drift as the direction.
 */
package com.cytelix.piaoquanvideoplus.view.recycler

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** One page per screen (a PagerSnapHelper on a LinearLayoutManager) that reports pages to an OnPagerListener. */
class PagerLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    private val snapHelper = PagerSnapHelper()
    private var listener: OnPagerListener? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Sign of the last nonzero scroll delta. Zero deltas are skipped, so it still holds the last
     * direction when the idle state arrives.
     */
    private var drift = 0
    private var selected = RecyclerView.NO_POSITION
    /**
     * Set when a drag starts and cleared at the following idle, so onPageSelectedByUser fires once
     * per user gesture and never for code-driven scrolls.
     */
    private var dragged = false
    private var inited = false

    private val childListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {}

        override fun onChildViewDetachedFromWindow(view: View) {
            val position = getPosition(view)
            if (position != RecyclerView.NO_POSITION) listener?.onPageRelease(drift >= 0, position)
        }
    }

    fun setOnViewPagerListener(listener: OnPagerListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        snapHelper.attachToRecyclerView(view)
        // Removing before adding keeps a single registration when the view is attached again.
        view.removeOnChildAttachStateChangeListener(childListener)
        view.addOnChildAttachStateChangeListener(childListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        snapHelper.attachToRecyclerView(null)
        view.removeOnChildAttachStateChangeListener(childListener)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Skipped while scrolling so that the idle handler, not a mid-scroll layout pass, decides
        // page changes.
        if (itemCount == 0 || recyclerView?.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        // A layout while idle (new data, scrollToPosition) makes the shown page the selected one.
        selected = currentPosition()
        if (!inited) {
            inited = true
            listener?.onInitComplete()
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) dragged = true
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val position = currentPosition()
        if (position == RecyclerView.NO_POSITION) return
        val isBottom = position == itemCount - 1
        val previous = selected
        if (position != previous) {
            selected = position
            listener?.onPageSelected(position, isBottom)
        }
        if (dragged) {
            dragged = false
            listener?.onPageSelectedByUser(position, isBottom)
            // Example: on page 0 the user pulls backwards (drift < 0) and it snaps back to 0, so
            // previous == position and onScrollTop fires. A drag from page 1 to 0 has previous 1
            // and raises only the selection callbacks.
            if (position == previous && position == 0 && drift < 0) listener?.onScrollTop()
            if (position == previous && isBottom && drift > 0) listener?.onScrollBottom()
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (dy != 0) drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (dx != 0) drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    private fun currentPosition(): Int = snapHelper.findSnapView(this)?.let { getPosition(it) } ?: RecyclerView.NO_POSITION
}
