/*
 * Binds first-level comment rows through bindCommentRow, which fills the avatar, nickname,
 * content, time, praise icon and praise count. The adapter adds the replies line and hooks praise
 * taps to CommentPraiseClickListener with the row's item and icon.
 */
package com.cytelix.piaoquanvideoplus.community.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.CommentBean
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader

/** First-level comments of a video; the "N replies" line is a child click (opens the replies), praise toggles the like. */
class CommunityCommentAdapter(data: MutableList<CommentBean>) :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.layout_community_item_comment, data), LoadMoreModule {

    init {
        // Registering the replies text sends taps on it to the adapter's child-click listener
        // instead of the row click.
        addChildClickViewIds(R.id.comment_item_reply_text)
    }

    override fun convert(holder: BaseViewHolder, item: CommentBean) {
        bindCommentRow(holder, item.avatarUrl, item.nickName, item.content, item.sendTimeDescr, item.praise, item.praiseNumber)
        // The replies line is hidden at 0 replies; 3 replies shows "3条回复 >".
        holder.setGone(R.id.comment_item_reply_text, item.secondNumber <= 0)
            .setText(R.id.comment_item_reply_text, "${item.secondNumber}条回复 >")
        // A new listener is set on every bind, so a recycled row acts on its current item.
        holder.getView<View>(R.id.comment_item_praise_container)
            .setOnClickListener(CommentPraiseClickListener(this, item, holder.getView(R.id.comment_item_praise_image)))
    }
}

/**
 * A zero or negative count shows empty text, and only praise == 1 shows the pressed icon.
 */
internal fun bindCommentRow(holder: BaseViewHolder, avatar: String, nick: String, content: CharSequence, time: String, praise: Int, praiseNumber: Int) {
    ImageLoader.getInstance().displayCircleImage(avatar, holder.getView(R.id.comment_item_avatar), R.mipmap.pic_personage)
    holder.setText(R.id.comment_item_nick, nick)
        .setText(R.id.comment_item_content, content)
        .setText(R.id.comment_item_time, time)
        .setText(R.id.comment_item_praise_count, if (praiseNumber > 0) praiseNumber.toString() else "")
        .setImageResource(R.id.comment_item_praise_image, if (praise == 1) R.mipmap.ic_community_praise_pressed else R.mipmap.ic_community_praise)
}
