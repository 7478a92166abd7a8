/*
 * Binds each VideoBean to one row of the given layout. The row shows the title, or empty text when
 * the title is null, and the cover image loaded through ImageLoader into the cover view.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader

/** The recommended videos CommonPlayer shows over the end of a video: cover and title. */
class VideoFloatRecommendAdapter(layoutResId: Int, data: List<VideoBean>) : BaseQuickAdapter<VideoBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        holder.setText(R.id.float_recommend_title, item.title ?: "")
        // A null coverImg passes a null url to ImageLoader.
        ImageLoader.with(context).url(item.coverImg?.coverImgPath).into(holder.getView<View>(R.id.float_recommend_cover))
    }
}
