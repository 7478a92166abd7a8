package com.cytelix.piaoquanvideoplus.community.activity

import android.view.View
import com.cytelix.piaoquanvideoplus.common.communityVideoShare
import com.cytelix.piaoquanvideoplus.community.widget.window.CommunityShareWindow

/** The detail page's share button: shares the page's video to a WeChat chat or Moments. */
class ShareClickListener(private val activity: CommunityVideoDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val video = activity.mVideoBean ?: return
        // The target picked in the window is passed on to communityVideoShare.
        CommunityShareWindow.show(activity) { communityVideoShare(activity, video, it) }
    }
}
