package com.cytelix.piaoquanvideoplus.bean

/** A joined topic and whether it has new videos. */
data class UpdateTopic(val id: Int = 0, val name: String = "", val hasUpdate: Boolean = false)
