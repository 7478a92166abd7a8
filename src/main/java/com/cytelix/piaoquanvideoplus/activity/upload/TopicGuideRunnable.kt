/*
 * Shows the hint bubble for changing the topic. It finds the go button inside the topic chooser,
 * attaches a tips image above it aligned to the right, and passes a TopicGuideDismissAction built
 * from this runnable as the callback.
 */
package com.cytelix.piaoquanvideoplus.activity.upload

import android.view.View
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.community.widget.TopicChooseView
import com.cytelix.piaoquanvideoplus.videocreate.view.bubble.CreateGuideHelper

class TopicGuideRunnable(private val activity: VideoPublishActivity) : Runnable {
    override fun run() {
        CreateGuideHelper.attach(
            activity.findViewById<TopicChooseView>(R.id.topic_choose_view).findViewById<View>(
                R.id.topic_choose_go
            ),
            activity.window.decorView,
            R.mipmap.community_topic_modify,
            CreateGuideHelper.Companion.Direction.TopAlignRight,
            TopicGuideDismissAction(this@TopicGuideRunnable)
        )
    }
}
