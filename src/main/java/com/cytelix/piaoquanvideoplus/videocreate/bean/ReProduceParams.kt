package com.cytelix.piaoquanvideoplus.videocreate.bean

import android.os.Parcelable

/**
 * Fields are written to the Parcel in constructor order; projectId is var so it can be filled
 * after creation.
 */
@kotlinx.android.parcel.Parcelize
data class ReProduceParams(
    val parentProjectId: String = "",
    val rootProjectId: String = "",
    val parentVideoId: Long = 0,
    var projectId: String = ""
): Parcelable
