/*
 * Binds topic rows in two passes: convert fills image, name, participant count and introduction,
 * while the payload overload redraws only the join button. Both passes end in bindJoin. bindJoin
 * picks text, text colour and background from isSubscribed and hooks the tap to
 * doTopSubscribeLogic.
 */
package com.cytelix.piaoquanvideoplus.community.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.common.doTopSubscribeLogic
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.Utils

/** Hot topics: cover, name, participants, introduction and a join / joined button; payload 1 rebinds the button only. */
class TopicListAdapter(data: MutableList<TopicInfo>) :
    BaseQuickAdapter<TopicInfo, BaseViewHolder>(R.layout.layout_community_item_topic, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TopicInfo) {
        ImageLoader.getInstance().displayRoundImage(item.image11Path, holder.getView(R.id.topic_item_image), 6f)
        holder.setText(R.id.topic_item_name, "#${item.name}")
            .setText(R.id.topic_item_info, "${Utils.formatCount(item.participantNum)} 人参与")
            .setText(R.id.topic_item_intro, item.introduction)
        bindJoin(holder, item)
    }

    /**
     * The payload list is never read, so any call with payloads redraws the button alone and skips
     * the image and texts.
     */
    override fun convert(holder: BaseViewHolder, item: TopicInfo, payloads: List<Any>) = bindJoin(holder, item)

    private fun bindJoin(holder: BaseViewHolder, item: TopicInfo) {
        val joined = item.isSubscribed == 1
        holder.getView<TextView>(R.id.topic_item_join_button).apply {
            text = if (joined) "已加入" else "加入"
            // item.isSubscribed is read when tapped, not when bound, so the call gets the object's
            // state at that moment.
            setOnClickListener { doTopSubscribeLogic(context, item.id, item.isSubscribed) }
        }
        holder.setTextColorRes(R.id.topic_item_join_button, if (joined) R.color.c_999999 else R.color.white)
            .setBackgroundResource(R.id.topic_item_join_button, if (joined) R.color.eaeaea else R.color.theme_color)
    }
}
