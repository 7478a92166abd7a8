package com.cytelix.piaoquanvideoplus.bean.message

/** A message video's cover is the same cover bean as a video's. */
typealias CoverImg = com.cytelix.piaoquanvideoplus.bean.CoverImageBean
