/*
 * Supplies BaseRecyclerViewAdapterHelper with the footer layout and with the child view for each
 * load-more state. The library picks which child to show, so each id used here must exist in
 * view_custom_load_more.
 */
package com.cytelix.piaoquanvideoplus.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R

/** The app's list footer: a spinner while loading, "load failed, tap to retry", or "no more". */
class CustomLoadMoreView : BaseLoadMoreView() {
    /**
     * attachToRoot is false because the adapter adds the returned view itself.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_custom_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading)
    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_complete)
    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_end)
    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_fail)
}
