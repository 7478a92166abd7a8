/*
 * Shows a bottom menu for a video with rows for sharing to WeChat chat or Moments, toggling like,
 * editing, deleting and cancelling. All wiring happens in init, against the layout returned by
 * getLayoutId. Each row's lambda acts directly on the shared videoBean and then dismisses the
 * menu. Which rows are visible depends on the video's audit and transcode state and on
 * isUserHomePage.
 */
package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.upload.VideoPublishActivity
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.favoriteVideo
import com.cytelix.piaoquanvideoplus.common.shareVideo2Moment
import com.cytelix.piaoquanvideoplus.common.shareVideo2Wechat
import com.cytelix.piaoquanvideoplus.common.unFavoriteVideo
import com.cytelix.piaoquanvideoplus.common.video.deleteVideo
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.view.BaseBottomView

class MineVideoMoreWindow(val context: Context, val videoBean: VideoBean, val isUserHomePage: Boolean = false, val pageSource: String):
        BaseBottomView(context, true), View.OnClickListener {
    init {
        val shareWechat = contentView.findViewById<View>(R.id.share_wechat)
        val shareMoments = contentView.findViewById<View>(R.id.share_moments)

        // The page source is stamped onto the caller's bean before any share runs, so it travels
        // with the object to whatever reads it later; this mutates the passed-in VideoBean.
        videoBean.belongPageSource = pageSource
        shareWechat.setOnClickListener {
            // Each share row first logs a button-click event under the page source, then shares,
            // then closes the menu.
            bizTypeAndObjectTypeReport(pageSource, BizTypeAndObjectType("videoShareFriend", "buttonClick"))
            shareVideo2Wechat(videoBean, ctx, pageSource = pageSource)
            dismiss()
        }
        shareMoments.setOnClickListener {
            bizTypeAndObjectTypeReport(pageSource, BizTypeAndObjectType("videoShareH5", "buttonClick"))
            shareVideo2Moment(videoBean, ctx, pageSource = pageSource)
            dismiss()
        }
        //未审核或未转码完成时隐藏分享和喜欢
        if (!videoBean.isAuditAndTranscodeAvailable()) {
            shareWechat.visibility = View.GONE
            shareMoments.visibility = View.GONE
            // The favorite row is hidden along with both share rows, so an unavailable video
            // offers only edit, delete and cancel, and only cancel on the user home page.
            contentView.findViewById<View>(R.id.favorite).visibility = View.GONE

        }
        // The label and icon are read once here; every tap dismisses the menu, so they never need
        // refreshing. For example, favorited=true gives the unlike text with icon_like.
        contentView.findViewById<TextView>(R.id.favorite_text).text = if (videoBean.favorited) "取消喜欢" else "喜欢"
        contentView.findViewById<ImageView>(R.id.favorite_icon).setImageResource(if (videoBean.favorited) R.mipmap.icon_like else R.mipmap.icon_like_normal)
        contentView.findViewById<View>(R.id.favorite).setOnClickListener { v ->
            if (videoBean.favorited) {
                unFavoriteVideo(ctx, videoBean)
            } else {
                favoriteVideo(ctx, videoBean, false)
                ToastUtil.showToast("喜欢成功")
            }
            dismiss()
        }
        val editVideo = contentView.findViewById<View>(R.id.edit_video)
        val deleteVideo = contentView.findViewById<View>(R.id.delete_video)

        // On the user home page, edit and delete are hidden; their listeners below are still set
        // but cannot be tapped while the rows are GONE.
        if (isUserHomePage){
            editVideo.visibility = View.GONE
            deleteVideo.visibility = View.GONE
        }

        editVideo.setOnClickListener {
            VideoPublishActivity.launchActivityForEdit(ctx, videoBean)
            dismiss()
        }

        deleteVideo.setOnClickListener {
            // Only the id is passed; the bean itself is not removed from any list here.
            deleteVideo(ctx, videoBean.id)
            dismiss()
        }




        contentView.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_bottom_mine_video_menu
    }
}
