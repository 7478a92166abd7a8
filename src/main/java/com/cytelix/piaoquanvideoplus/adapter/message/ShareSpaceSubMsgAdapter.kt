/*
 * Binds the three row kinds of one share's detail onto a single row layout: sub-messages, comments
 * and acting users. convert picks out each kind's avatar, nickname, description, content, time and
 * unread state. It hands them to bind, which fills every row the same way. Only a sub-message can
 * show as unread, when its readStatus is 0. The video slot is hidden on every row.
 */
package com.cytelix.piaoquanvideoplus.adapter.message

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceActionUser
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceComment
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceSubMessage
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader

/** The rows of a share's detail: its sub-messages, comments and the users who acted on it. */
class ShareSpaceSubMsgAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        // Ordinals 0, 1 and 2 are all registered with the same layout, so the kinds differ only in
        // what bind receives.
        for (type in ItemType.values()) addItemType(type.ordinal, R.layout.layout_item_message_row)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // An item of any other class leaves the recycled row's views as they were.
        when (item) {
            is ShareSpaceSubMessage -> bind(holder, item.bizActionUserData?.avatarUrl, item.bizActionUserData?.nickName, item.msgDescInfo,
                item.relCommentData?.commentContent, item.createTimeDesc, item.readStatus == 0)
            is ShareSpaceComment -> bind(holder, item.avatarUrl, item.nickName, "", item.commentContent, item.timestampDesc, false)
            is ShareSpaceActionUser -> bind(holder, item.avatarUrl, item.nickName, item.msgDescInfo, null, item.timestampDesc, false)
        }
    }

    /**
     * An empty desc hides user_des and a null or empty content hides the content text. So a
     * comment row (desc "") shows no description, and a user row (content null) shows no content.
     * unread chooses both the dot and the background color.
     */
    private fun bind(holder: BaseViewHolder, avatar: String?, nick: String?, desc: String, content: String?, time: String, unread: Boolean) {
        holder.setText(R.id.user_name, nick?.takeIf { it.isNotEmpty() } ?: "神秘人")
            .setText(R.id.user_des, desc).setGone(R.id.user_des, desc.isEmpty())
            .setText(R.id.message_content_text, content ?: "").setGone(R.id.message_content_text, content.isNullOrEmpty())
            .setText(R.id.user_time, time)
            .setGone(R.id.user_isread, !unread)
            .setBackgroundResource(R.id.message_content_bg, if (unread) R.color.message_not_read_bg else R.color.share_space_msg_read_bg)
            .setGone(R.id.video_fun, true)
        ImageLoader.with(context).asCircle().url(avatar).placeHolder(R.mipmap.message_defalut_user_icon)
            .into(holder.getView<View>(R.id.message_user_icon))
    }

    companion object {
        /**
         * The declaration order fixes the ordinals used as view types in init.
         */
        enum class ItemType { SubMessage, Comment, Simple }
    }
}
