package com.cytelix.piaoquanvideoplus.videocreate.media

import com.cytelix.piaoquanvideoplus.album.matisse.internal.entity.Item

/** The album's current picks, in pick order; kept while the creation flow runs, dropped by release(). */
object MediaSelectionSpec {
    /**
     * Process-wide; the picks stay until release() is called.
     */
    val selectedItems = mutableListOf<Item>()

    fun release() = selectedItems.clear()
}
