package com.cytelix.piaoquanvideoplus.bean

/** An entry of a server dictionary, e.g. an age range. */
data class CommonDataConfig(val itemId: Int = 0, val nameZhCn: String = "")
