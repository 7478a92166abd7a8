/*
 * Holds one hot search word for a multi-type adapter list.
 */
package com.cytelix.piaoquanvideoplus.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

//热搜词
data class HotSearchWord(
    val searchWord: String,
    val actuallySearchWord: String,
    val hotestVideoId: Int,
    val coverImagePath: String,
    val wordType: Int,
):MultiItemEntity{
    /**
     * Always 0, so every hot word uses one row type.
     */
    override val itemType: Int
        get() = 0
}
