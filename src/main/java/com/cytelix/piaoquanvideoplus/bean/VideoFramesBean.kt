package com.cytelix.piaoquanvideoplus.bean

/** Frames of a video offered as covers. */
data class VideoFramesBean(val coverImagePaths: List<String> = emptyList())
