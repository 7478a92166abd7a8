package com.cytelix.piaoquanvideoplus.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing for a horizontal row: [margin] after every item and before the first. */
class MarginItemDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only adapter position 0 gets a left margin, so n items get n+1 equal gaps. A view
        // reporting NO_POSITION (-1) gets no left margin.
        outRect.set(if (parent.getChildAdapterPosition(view) == 0) margin else 0, 0, margin, 0)
    }
}
