package com.cytelix.piaoquanvideoplus.community.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.VideoProcessActionEvent
import com.cytelix.piaoquanvideoplus.community.activity.CommunityVideoDetailActivity
import org.greenrobot.eventbus.EventBus

/** A grid cell's tap: opens the video's detail page. */
class VideoContainerClickListener(private val holder: BaseViewHolder, private val item: VideoBean) : View.OnClickListener {
    /**
     * The context is read from the item view at tap time.
     */
    override fun onClick(v: View) = CommunityVideoDetailActivity.launchActivity(holder.itemView.context, item)
}

/** A status action on one's own video (edit, delete, refresh, re-upload): posted for the page that handles it. */
class VideoProcessClickListener(private val event: VideoProcessActionEvent) : View.OnClickListener {
    /**
     * Each listener carries a ready-built event. All the work happens in whichever subscriber
     * handles it.
     */
    override fun onClick(v: View) = EventBus.getDefault().post(event)
}

/**
 * These actions differ only in the event passed, so one class serves each of these names.
 */
typealias DeleteVideoClickListener = VideoProcessClickListener
typealias RetranscodeClickListener = VideoProcessClickListener
typealias RefreshProcessingClickListener = VideoProcessClickListener
typealias TopicRefreshClickListener = VideoProcessClickListener
typealias TopicEditClickListener = VideoProcessClickListener
