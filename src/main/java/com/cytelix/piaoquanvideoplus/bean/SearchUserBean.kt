package com.cytelix.piaoquanvideoplus.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SearchUserBean(
    var wxUserInfoSimpleVO: WxUserInfoSimpleVO
):MultiItemEntity{
    /**
     * Always 1, the user row type of the search results, so every user row uses one layout type.
     */
    override val itemType: Int
        get() = 1
}
