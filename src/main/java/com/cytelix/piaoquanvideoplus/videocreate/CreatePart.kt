package com.cytelix.piaoquanvideoplus.videocreate

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.piaoquanvideoplus.videocreate.bean.LocalMediaEntity

/** One segment of a composed video; itemType 1 is a video segment of the media it holds, in play order. */
class CreatePart(
    val mediaItemEntities: MutableList<LocalMediaEntity> = mutableListOf(),
    override var itemType: Int = 1
) : MultiItemEntity
