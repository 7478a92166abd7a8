/*
 * Handles taps on a topic shown on a recommended video: it reports a videoClickTopic action for
 * the video, then opens TopicDetailActivity for the stored topic using the adapter's context.
 */
package com.cytelix.piaoquanvideoplus.community.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.community.activity.TopicDetailActivity
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo

class RecommendTopicClickListener(
  private val topicInfo: TopicInfo,
  private val adapter: CommunityRecommendGridVideoAdapter,
  private val holder: BaseViewHolder,
  private val item: VideoBean
) : View.OnClickListener {

  override fun onClick(v: View) {
    // The report runs before the launch and is sent for item, not for topicInfo.
    videoActionReport(item, "videoClickTopic")
    TopicDetailActivity.launchActivity(adapter.context, topicInfo)
  }
}
