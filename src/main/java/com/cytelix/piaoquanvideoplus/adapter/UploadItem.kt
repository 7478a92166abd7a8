package com.cytelix.piaoquanvideoplus.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A grid cell for a video that VideoUploadManager is still uploading. */
data class UploadItem(val uploadId: String) : MultiItemEntity {
    /**
     * As a data class, two cells with the same uploadId compare equal.
     */
    override val itemType: Int get() = 1101
}
