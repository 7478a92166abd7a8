package com.cytelix.piaoquanvideoplus.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties, so videoId is written
 * to and read from the parcel.
 */
@Parcelize
data class FavoriteGroupResultBean(
        val id: Long,
        val collectionName: String,
        var videoId: Long = 0
) : Parcelable
