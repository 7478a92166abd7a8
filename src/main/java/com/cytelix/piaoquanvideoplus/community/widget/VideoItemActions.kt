package com.cytelix.piaoquanvideoplus.community.widget

import android.view.View
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.VideoUnInterestEvent
import com.cytelix.piaoquanvideoplus.common.communityVideoShare
import com.cytelix.piaoquanvideoplus.common.showReportWindow
import com.cytelix.piaoquanvideoplus.common.unInterestVideo
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.community.widget.window.CommunityShareWindow
import com.cytelix.piaoquanvideoplus.community.widget.window.CommunityVideoMoreWindow
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import org.greenrobot.eventbus.EventBus

/** The item's share button: picks WeChat chat or Moments and shares the video there. */
fun shareClickListener(view: CommunityVideoItemView, video: VideoBean) = View.OnClickListener {
    // The window's 1 (chat) or 2 (Moments) is passed straight on as the share type.
    CommunityShareWindow.show(view.context) { communityVideoShare(view.context, video, it) }
}

/** The item's more menu: "not interested" drops the video from the lists, "report" opens the report menu. */
fun moreWindowCallback(view: CommunityVideoItemView, video: VideoBean): (Int) -> Unit = { type ->
    when (type) {
        CommunityVideoMoreWindow.ACTION_TYPE_DISLIKE -> {
            // The action is reported first, then the server is told. The event lets open lists
            // remove the video before the toast shows.
            videoActionReport(video, "videoHated")
            unInterestVideo(video.id, video.belongPageSource)
            EventBus.getDefault().post(VideoUnInterestEvent(video.id))
            ToastUtil.showToast("标记成功，将减少此类视频的推荐")
        }
        CommunityVideoMoreWindow.ACTION_TYPE_REPORT -> {
            videoActionReport(video, "videoReport")
            // Nothing needs to happen after the report menu closes, so both callbacks are empty.
            showReportWindow(view.context, video.id, { }, { })
        }
    }
}
