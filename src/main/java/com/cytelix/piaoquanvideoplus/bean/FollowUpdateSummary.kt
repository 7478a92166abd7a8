package com.cytelix.piaoquanvideoplus.bean

/** Whether followed users published something new since the user last looked. */
data class FollowUpdateSummary(val showPoint: Boolean = false)
