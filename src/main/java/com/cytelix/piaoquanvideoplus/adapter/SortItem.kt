package com.cytelix.piaoquanvideoplus.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

/** The full-span sort row of the works grid: sortType 1 hot, 2 newest. */
class SortItem(var sortType: Int) : MultiItemEntity {
    /**
     * The grid adapter picks this row's layout by this value.
     */
    override val itemType: Int get() = 1001
}
