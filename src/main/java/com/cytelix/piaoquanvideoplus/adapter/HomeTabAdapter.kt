/*
 * Binds the home tab strip. Each HomeTab carries its own selection flag:
 * setCurrentSelectedPosition rewrites the flags, and convert turns each flag into the indicator's
 * visibility, the text size and the row's opacity.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R

class HomeTabAdapter(layoutResId: Int,
                     data: MutableList<HomeTab>) : BaseQuickAdapter<HomeTabAdapter.Companion.HomeTab, BaseViewHolder>(layoutResId,
  data) {
  fun setCurrentSelectedPosition(position: Int) {
    // Every flag is rewritten, so at most one tab is selected; a position outside the list clears
    // them all, and the full refresh restyles every row.
    data.forEachIndexed { index, categoryBean -> categoryBean.isSelected = index == position }
    notifyDataSetChanged()
  }

  override fun convert(holder: BaseViewHolder, item: HomeTab) {
    val textView = holder.getView<TextView>(R.id.item_category_text)
    textView.text = item.tabName
    holder.setGone(R.id.indicator, !item.isSelected)
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (item.isSelected) 18F else 16F)
    holder.itemView.alpha = if(item.isSelected) 1F else 0.5F
  }

  companion object {
    data class HomeTab(val tabName: String = "", var isSelected: Boolean = false, var tabId: Int = 0)
  }
}
