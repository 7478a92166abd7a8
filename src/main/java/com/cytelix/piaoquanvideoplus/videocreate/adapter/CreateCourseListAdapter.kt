/*
 * Binds each VideoBean to the platform's one-line list row, writing its title into text1; the list
 * given to the constructor may be null.
 */
package com.cytelix.piaoquanvideoplus.videocreate.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.bean.VideoBean

/** Creation tutorial videos, one title per row. */
class CreateCourseListAdapter(data: List<VideoBean>?) : BaseQuickAdapter<VideoBean, BaseViewHolder>(android.R.layout.simple_list_item_1, data) {
    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        holder.setText(android.R.id.text1, item.title)
    }
}
