package com.cytelix.piaoquanvideoplus.bean

import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity

/** A card-point (rhythm) music. */
class Music(val musicId: String = "", val musicName: String? = null, val coverUrl: String? = null, val musicPath: String? = null, val originType: Int = 0) : IBaseModelEntity()
