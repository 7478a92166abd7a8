/*
 * Binds share-space messages to rows that show the video cover, the first acting user's name and
 * avatar, a count phrase, the time and a strip of user avatars. The divider's anchor and the read
 * styling are set again on every bind from the user list size and readStatus.
 */
package com.cytelix.piaoquanvideoplus.adapter.message

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.message.BizActionUserData
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceMessage
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.view.user.MessageUserAvatars

/**
 * 分享空间消息列表
 */
class ShareSpaceListAdapter(layoutResId: Int, data: MutableList<ShareSpaceMessage>?) :
    BaseQuickAdapter<ShareSpaceMessage, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ShareSpaceMessage) {
        // relVideoData statuses 2, 3 and 6 show the failure image without loading the cover; a
        // null relVideoData takes the loading branch with a null path.
        if (item.relVideoData?.status == 2 || item.relVideoData?.status == 3 || item.relVideoData?.status == 6) {
            holder.setImageResource(R.id.iv_video_cover, R.mipmap.video_loader_fail)
        } else {
            ImageLoader.getInstance()
                ?.displayImage(
                    item.relVideoData?.coverImg?.coverImgPath,
                    R.color.c666666, R.mipmap.video_loader_fail,
                    holder.getView<ImageView>(R.id.iv_video_cover)
                )
        }

        var bizActionUserData: BizActionUserData? = null
        // Only the first user supplies the name and avatar; with an empty list the name falls back
        // to "神秘人" and the avatar url is null.
        if (item.bizActionUserDatas.isNotEmpty()) {
            bizActionUserData = item.bizActionUserDatas[0]
        }
        val userIcon = bizActionUserData?.avatarUrl
        holder.setText(
            R.id.user_name,
            bizActionUserData?.nickName ?: "神秘人"
        )
        ImageLoader.getInstance()
            ?.displayImage(
                userIcon,
                R.mipmap.message_defalut_user_icon, holder.getView<ImageView>(R.id.message_user_icon)
            )
        // For example, userCount 3 gives "等3人对视频感兴趣", while 1 or less drops the count prefix.
        holder.setText(
            R.id.user_des,
            (if (item.userCount > 1) "等" + item.userCount + "人" else "") + "对视频感兴趣"
        )
        holder.setText(R.id.user_time, item.createTimeDesc)
        // If fetching the view or setAvatars throws, the avatar strip is hidden instead of the
        // bind failing.
        val hasAvatars = holder.runCatching {
            getView<MessageUserAvatars>(R.id.message_user_avatars).setAvatars(
                item.bizActionUserDatas,
                item.userCount
            )
        }

        if (hasAvatars.isFailure) {
            holder.setGone(R.id.message_user_avatars, true)
        }

        val params =
            holder.getView<View>(R.id.item_divider_line).layoutParams as ConstraintLayout.LayoutParams
        // With more than one user the divider sits below the avatar strip, otherwise below
        // video_fun.
        params.topToBottom =
            if (item.bizActionUserDatas.size > 1) R.id.message_user_avatars else R.id.video_fun
        // readStatus 1 means read: the marker is hidden and item_bg is used; any other value shows
        // the marker on the unread background.
        holder.setGone(R.id.user_isread, if (item.readStatus == 1) true else false)
        holder.setBackgroundResource(
            R.id.message_content_bg,
            if (item.readStatus == 1) R.color.item_bg else R.color.message_not_read_bg
        )
    }
}
