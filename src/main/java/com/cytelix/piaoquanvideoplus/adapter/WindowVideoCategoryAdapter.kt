package com.cytelix.piaoquanvideoplus.adapter

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoCategoryBean

/**
 * Lists video categories in a draggable list. Each row shows the category name, colored green when
 * it equals currentCategory and grey otherwise.
 */
class WindowVideoCategoryAdapter(layoutResId: Int, data: MutableList<VideoCategoryBean>, currentCategory: String) :
        BaseItemDraggableAdapter<VideoCategoryBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Public and mutable, so callers can change which category is highlighted; rows already bound
     * keep their old color until they are bound again.
     */
    var currentCategory = currentCategory
    override fun convert(helper: BaseViewHolder, item: VideoCategoryBean) {
        helper.setText(R.id.window_category_text, item.categoryName)
        // A name-only match, so two categories that share a name would both be highlighted.
        if (item.categoryName.equals(currentCategory)) {
            helper.setTextColor(R.id.window_category_text, mContext.resources.getColor(R.color.green))
        } else {
            helper.setTextColor(R.id.window_category_text, mContext.resources.getColor(R.color.c_cccccc))
        }

    }
}
