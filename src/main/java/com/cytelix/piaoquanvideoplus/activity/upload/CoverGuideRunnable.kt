/*
 * Shows the hint bubble for changing the cover on the publish screen. It reports a view event,
 * then attaches a tips image above the cover text view, and its callback opens cover selection and
 * reports a click.
 */
package com.cytelix.piaoquanvideoplus.activity.upload

import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.videocreate.view.bubble.CreateGuideHelper

class CoverGuideRunnable(private val activity: VideoPublishActivity) : Runnable {
    override fun run() {
        bizTypeAndObjectTypeReport(
            "speedApp-upload_videoPublish",
            BizTypeAndObjectType("speedApp_viewButton_uploadCoverTipButton", "buttonView")
        )
        CreateGuideHelper.attach(
            activity.findViewById<TextView>(R.id.video_edit_cover_text),
            activity.window.decorView,
            R.mipmap.upload_change_cover_tips,
            CreateGuideHelper.Companion.Direction.Top
        ) {
            // The callback opens cover choosing first and reports the click event after it.
            activity.goCoverChoose()
            bizTypeAndObjectTypeReport(
                "speedApp-upload_videoPublish",
                BizTypeAndObjectType("speedApp_clickButton_uploadCoverTipButton", "buttonClick")
            )
        }
    }
}
