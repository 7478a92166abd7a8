/*
 * Binds each VideoBean row of a load-more list. The rank is the item's place in the data, so it
 * follows the list order rather than any field of the video.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.Utils
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/** Rows of the daily hot list: rank (top three highlighted), cover, title, plays and a share button. */
class DailyHotListAdapter(data: MutableList<VideoBean>) :
    BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.layout_item_video_row, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        // Found by an equality search: the first equal item's index plus one. Index 0 is rank 1,
        // and equal items show the same rank.
        val rank = data.indexOf(item) + 1
        holder.setText(R.id.video_row_rank, rank.toString())
            .setTextColor(R.id.video_row_rank, ContextCompat.getColor(context, if (rank <= 3) R.color.theme_color else R.color.c_999999))
            .setText(R.id.video_row_title, item.title ?: "")
            .setText(R.id.video_row_duration, CommonUtil.stringForTime(item.totalTime * 1000))
            .setText(R.id.video_row_desc, Utils.formatCount(item.playCount) + "次播放")
        ImageLoader.with(context).url(item.coverImg?.coverImgPath).into(holder.getView<View>(R.id.video_row_cover))
        // A new listener is set on every bind, so a recycled row's button points at the item it
        // now shows.
        holder.getView<View>(R.id.video_row_share).setOnClickListener(DailyHotListAdapterConvertOnClick(this, item))
    }
}
