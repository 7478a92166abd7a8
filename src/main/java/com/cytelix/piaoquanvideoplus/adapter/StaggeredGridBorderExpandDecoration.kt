package com.cytelix.piaoquanvideoplus.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Gaps of a staggered grid: [space] on each side of a cell, doubled at the outer edges, so with two columns
 * the row holds 6 * space of gaps. Full-span rows and rows of [excludeViewType] get none.
 */
class StaggeredGridBorderExpandDecoration(private val space: Int, private val excludeViewType: Int = Int.MIN_VALUE) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        val position = parent.getChildAdapterPosition(view)
        if (lp.isFullSpan || position == RecyclerView.NO_POSITION || parent.adapter?.getItemViewType(position) == excludeViewType) return
        val spanCount = (parent.layoutManager as StaggeredGridLayoutManager).spanCount
        outRect.left = if (lp.spanIndex == 0) space * 2 else space
        outRect.right = if (lp.spanIndex == spanCount - 1) space * 2 else space
    }
}
