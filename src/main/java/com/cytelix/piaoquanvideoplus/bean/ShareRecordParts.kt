package com.cytelix.piaoquanvideoplus.bean

/** The cover of a share record is the same cover bean as a video's. */
typealias CoverImg = CoverImageBean

/**
 * Small one-value parts of a share record, each defaulting to zero or an empty string.
 */
data class ChargeDetail(val price: Int = 0)

data class H5ShareImgPathMap(val shareImgPath: String = "")

data class ProcessShareTailLab(val tailText: String = "")
