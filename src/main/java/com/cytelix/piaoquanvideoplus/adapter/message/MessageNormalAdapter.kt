/*
 * Binds NormalMessage rows for four message kinds, all on one shared row layout. Each row shows
 * the acting user's name and round avatar, the action text picked by msgType, and the time. It
 * also shows an unread dot and tinted background when readStatus is 0, and the related video's
 * cover when there is one.
 */
package com.cytelix.piaoquanvideoplus.adapter.message

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.message.NormalMessage
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader

/** The fans (msgType 1), likes (2), shares (3) and comments (4) message lists: who did it, when, on which video. */
class MessageNormalAdapter(data: MutableList<MultiItemEntity>?) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {
    init {
        // Layouts are registered from the keys of ACTIONS, so adding a message kind to that map
        // gives it both its layout and its action text.
        for (type in ACTIONS.keys) addItemType(type, R.layout.layout_item_message_row)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // The cast throws for any item that is not a NormalMessage.
        val message = item as NormalMessage
        val user = message.bizActionUserData
        // An empty or null nickname falls back to a fixed placeholder name. Only readStatus 0
        // counts as unread; any other value, such as 1, hides the dot and uses item_bg.
        holder.setText(R.id.user_name, user?.nickName?.takeIf { it.isNotEmpty() } ?: "神秘人")
            .setText(R.id.user_des, ACTIONS[message.msgType] ?: "")
            .setText(R.id.user_time, message.createTimeDesc)
            .setGone(R.id.user_isread, message.readStatus != 0)
            .setBackgroundResource(R.id.message_content_bg, if (message.readStatus != 0) R.color.item_bg else R.color.message_not_read_bg)
            .setGone(R.id.video_fun, message.relVideoData == null)
        ImageLoader.with(context).asCircle().url(user?.avatarUrl).placeHolder(R.mipmap.message_defalut_user_icon)
            .into(holder.getView<View>(R.id.message_user_icon))
        // With no relVideoData nothing is loaded into the cover; video_fun was already hidden in
        // the chain above.
        message.relVideoData?.let {
            // Status 2, 3 and 6: the video is gone or blocked.
            if (it.status == 2 || it.status == 3 || it.status == 6) holder.setImageResource(R.id.iv_video_cover, R.mipmap.video_loader_fail)
            else ImageLoader.with(context).url(it.coverImg?.coverImgPath).into(holder.getView<View>(R.id.iv_video_cover))
        }
    }

    private companion object {
        /**
         * A msgType missing from this map gets an empty action text.
         */
        val ACTIONS = mapOf(1 to "关注了你", 2 to "赞了你的作品", 3 to "分享了你的作品", 4 to "评论了你的作品")
    }
}
