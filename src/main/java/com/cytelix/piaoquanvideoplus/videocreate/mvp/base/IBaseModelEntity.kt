package com.cytelix.piaoquanvideoplus.videocreate.mvp.base

import com.chad.library.adapter.base.entity.MultiItemEntity

enum class Status { IDLE, PREPARE, PLAYING, STOP }

/** Whether a list item is selected and what its media is doing. */
class ItemStatus(var select: Boolean = false, var status: Status = Status.IDLE)

/** Base of the models shown in the creation lists: a view type and a selection / play status. */
abstract class IBaseModelEntity : MultiItemEntity {
    @Transient
    override var itemType: Int = 0

    /**
     * Transient for the same reason: selection and play state are not saved.
     */
    @Transient
    var itemStatus: ItemStatus = ItemStatus()

    fun describeContents() = 0
}
