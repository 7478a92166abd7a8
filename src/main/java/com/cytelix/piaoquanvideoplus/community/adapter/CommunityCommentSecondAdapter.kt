/*
 * Binds a reply thread where a top-level CommentBean and its SecondCommentBean replies share one
 * row layout and differ only by reply prefix, left indent and the praise type sent. convert
 * branches on the item's runtime class. Both branches pass their fields to bindCommentRow, hide
 * the reply text and wire the praise container to praise. praise runs only after login and
 * forwards the praise state as it was when the row was bound.
 */
package com.cytelix.piaoquanvideoplus.community.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.CommentBean
import com.cytelix.piaoquanvideoplus.bean.SecondCommentBean
import com.cytelix.piaoquanvideoplus.common.doCommentPraiseLogic
import com.cytelix.piaoquanvideoplus.community.Constants
import com.cytelix.piaoquanvideoplus.util.doAfterLogin

/** The replies page of one comment: the comment itself (type 1) on top, then its replies (type 2), indented. */
class CommunityCommentSecondAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

    init {
        // Both types map to the same layout, so a recycled holder may have shown either kind
        // before.
        addItemType(1, R.layout.layout_community_item_comment)
        addItemType(2, R.layout.layout_community_item_comment)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        val density = context.resources.displayMetrics.density
        // Captured once so each row's click lambda animates that row's own icon.
        val praiseImage = holder.getView<View>(R.id.comment_item_praise_image)
        when (item) {
            is CommentBean -> {
                bindCommentRow(holder, item.avatarUrl, item.nickName, item.content, item.sendTimeDescr, item.praise, item.praiseNumber)
                holder.setGone(R.id.comment_item_reply_text, true)
                holder.getView<View>(R.id.comment_item_praise_container).setOnClickListener { praise(item.id, item.praise, 1, praiseImage) }
            }
            is SecondCommentBean -> {
                // With a replied name, the content gets a reply marker in front: name "A" and
                // content "hi" give "回复 @A：hi". An empty name shows the content alone.
                val content = if (item.repliedNickName.isEmpty()) item.content else "回复 @${item.repliedNickName}：${item.content}"
                bindCommentRow(holder, item.avatarUrl, item.nickName, content, item.sendTimeDescr, item.praise, item.praiseNumber)
                holder.setGone(R.id.comment_item_reply_text, true)
                // Only the left padding changes, to 58dp in pixels (density 3 gives 174); the
                // other three sides keep the view's current values.
                holder.itemView.setPadding((58 * density).toInt(), holder.itemView.paddingTop, holder.itemView.paddingRight, holder.itemView.paddingBottom)
                holder.getView<View>(R.id.comment_item_praise_container).setOnClickListener { praise(item.id, item.praise, 2, praiseImage) }
            }
        }
    }

    private fun praise(commentId: String, praise: Int, type: Int, praiseImage: View) {
        doAfterLogin(context) {
            // The animation plays only when the bound state is 0. The state goes on unchanged
            // together with the type: 1 for the top comment, 2 for a reply.
            if (praise == 0) Constants.showPraiseAnimation(context, praiseImage)
            doCommentPraiseLogic(commentId, praise, type)
        }
    }
}
