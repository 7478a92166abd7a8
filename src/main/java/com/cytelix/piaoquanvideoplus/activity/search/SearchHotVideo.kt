package com.cytelix.piaoquanvideoplus.activity.search

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.piaoquanvideoplus.bean.VideoBean

/** A video of the search page's hot list. */
data class SearchHotVideo(val rank: Int = 0, val videoEntity: VideoBean = VideoBean()) : MultiItemEntity {
    /**
     * Every hot video reports type 7. Other rows in the same list use 3 (more users) and 2018
     * (works).
     */
    override val itemType: Int get() = 7
}
