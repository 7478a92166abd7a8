/*
 * Fills each grid cell from a VideoBean: cover, play count, duration, recommend flag, and a title
 * with the topic name in front when topicInfo is set. The more button and the reason container are
 * hidden in every cell. Tapping anywhere in the cell opens the video through
 * VideoContainerClickListener.
 */
package com.cytelix.piaoquanvideoplus.community.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.Utils
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/** Grid of recommended videos; a cell opens the video, its "#topic" title line opens the topic. */
class CommunityRecommendGridVideoAdapter(data: MutableList<VideoBean>) :
    BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.layout_community_item_user_video_grid, data) {

    override fun convert(holder: BaseViewHolder, item: VideoBean) {
        ImageLoader.with(context).url(item.coverImg?.coverImgPath).into(holder.getView(R.id.community_grid_video_cover))
        // totalTime is multiplied by 1000 so stringForTime receives milliseconds. The recommend
        // flag is hidden when lehuoquanRecommendStatus is 0.
        holder.setText(R.id.community_grid_video_play_count_text, Utils.formatCount(item.playCount))
            .setText(R.id.community_grid_video_duration_text, CommonUtil.stringForTime(item.totalTime * 1000))
            .setGone(R.id.community_grid_video_recommend_flag, item.lehuoquanRecommendStatus == 0)
            .setGone(R.id.community_grid_video_more, true)
            .setGone(R.id.item_video_grid_reason_container, true)
        val topic = item.topicInfo
        // Topic "cat" with title "hi" gives "#cat hi". With no topic, a null title shows as empty.
        holder.setText(R.id.community_grid_video_title_text, if (topic != null) "#${topic.name} ${item.title ?: ""}" else item.title ?: "")
        // Without a topic the listener is null, which removes any listener a recycled cell may
        // still hold.
        holder.getView<View>(R.id.community_grid_video_title_text)
            .setOnClickListener(topic?.let { RecommendTopicClickListener(it, this, holder, item) })
        holder.getView<View>(R.id.community_grid_video_container).setOnClickListener(VideoContainerClickListener(holder, item))
    }
}
