/*
 * Data for one hot search word row in a multi-type list; rank defaults to 1 and is its only
 * mutable field.
 */
package com.cytelix.piaoquanvideoplus.activity.search

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HotSearchWord(val searchWord: String,
                         val actuallySearchWord: String,
                         var rank: Int = 1,
                         val hotestVideoId: Long,
                         val coverImagePath: String,
                         val wordType: Int
) : MultiItemEntity {
    /**
     * Every instance reports item type 2, so a multi-type adapter treats all hot words as one kind
     * of row.
     */
    override val itemType: Int get() = 2
}
