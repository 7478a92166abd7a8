package com.cytelix.piaoquanvideoplus.videocreate.bean

import com.cytelix.core.utils.JsonParcelable
import com.cytelix.core.utils.jsonCreator

/**
 * Written to a Parcel as its JSON; projectId is var so it can be filled after
 * creation.
 */
data class ReProduceParams(
    val parentProjectId: String = "",
    val rootProjectId: String = "",
    val parentVideoId: Long = 0,
    var projectId: String = ""
): JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<ReProduceParams>() }
}
