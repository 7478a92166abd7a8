/*
 * Maps each entity class to a row. User entries fill the name, counts and a round avatar. Both
 * video kinds share one row binder that differs only in the rank text. The "more" row shows either
 * a loading text or the count. The layout is picked by each item's itemType, so these classes must
 * report the view types registered in init.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.search.SearchHotVideo
import com.cytelix.piaoquanvideoplus.activity.search.UserResultMoreItem
import com.cytelix.piaoquanvideoplus.bean.SearchUserBean
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.Utils
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/** The search page's mixed results: users (view type 1), works (2018), hot videos (7, ranked) and the "more users" row (3). */
class SearchResultAdapter(data: MutableList<MultiItemEntity>, var keyword: String = "") :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.layout_item_search_user)
        // Works and hot videos use the same row layout as the daily hot list.
        addItemType(2018, R.layout.layout_item_video_row)
        addItemType(7, R.layout.layout_item_video_row)
        addItemType(3, R.layout.layout_item_search_user_more)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Branches on the item's class rather than its view type; an item of any other class is
        // left unbound.
        when (item) {
            is SearchUserBean -> item.wxUserInfoSimpleVO.let {
                holder.setText(R.id.search_user_name, it.nickName).setText(R.id.search_user_desc, "粉丝 ${Utils.formatCount(it.fans)} · 作品 ${it.videos}")
                ImageLoader.with(context).asCircle().url(it.avatarUrl).placeHolder(R.mipmap.pic_personage).into(holder.getView<View>(R.id.search_user_avatar))
            }
            is VideoBean -> bindVideo(holder, item, "")
            is SearchHotVideo -> bindVideo(holder, item.videoEntity, item.rank.toString())
            is UserResultMoreItem -> holder.setText(R.id.search_user_more_text, if (item.loading) "加载中…" else "查看更多用户(${item.count})")
        }
    }

    private fun bindVideo(holder: BaseViewHolder, video: VideoBean, rank: String) {
        // An empty rank hides the rank view, so works show none; the share button is hidden on
        // every search row.
        holder.setText(R.id.video_row_rank, rank).setGone(R.id.video_row_rank, rank.isEmpty()).setGone(R.id.video_row_share, true)
            .setText(R.id.video_row_title, video.title ?: "")
            .setText(R.id.video_row_duration, CommonUtil.stringForTime(video.totalTime * 1000))
            .setText(R.id.video_row_desc, Utils.formatCount(video.playCount) + "次播放")
        ImageLoader.with(context).url(video.coverImg?.coverImgPath).into(holder.getView<View>(R.id.video_row_cover))
    }
}
