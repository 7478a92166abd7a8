package com.cytelix.piaoquanvideoplus.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.piaoquanvideoplus.bean.VideoBean

/** The full-span, auto-playing top video of the staggered recommend grid. */
class StaggeredTopVideo(val topVideo: VideoBean) : MultiItemEntity {
    /**
     * The grid adapter picks this cell's layout by this value.
     */
    override val itemType: Int get() = 100
}
