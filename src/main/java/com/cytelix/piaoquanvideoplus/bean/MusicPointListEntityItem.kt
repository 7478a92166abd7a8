package com.cytelix.piaoquanvideoplus.bean

import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity

/** Hands the list of music tags to the view. */
class MusicPointListEntityItem(var tags: List<Tag?>? = null) : IBaseModelEntity()
