package com.cytelix.piaoquanvideoplus.bean

import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity

/** A category of card-point music. */
class Tag(val tagId: Long = 0, val tagName: String = "") : IBaseModelEntity()
