/*
 * Shows each TitleEntity's title in the platform's single-line list item by setting its text1
 * view. The adapter keeps no other state.
 */
package com.cytelix.piaoquanvideoplus.album.matisse.internal.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.videocreate.mvp.base.IBaseModelEntity

/** A suggested video title. */
data class TitleEntity(val title: String) : IBaseModelEntity()

/** The suggested titles of EditVideoTitleWindow, one per row. */
class VideoTitleListAdapter(data: List<TitleEntity>?) : BaseQuickAdapter<TitleEntity, BaseViewHolder>(android.R.layout.simple_list_item_1, data) {
    override fun convert(holder: BaseViewHolder, item: TitleEntity) {
        holder.setText(android.R.id.text1, item.title)
    }
}
