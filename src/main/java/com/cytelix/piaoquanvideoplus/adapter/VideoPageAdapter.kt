package com.cytelix.piaoquanvideoplus.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.view.VideoListPager

/** Payload: start the page's current video (autoType / triggerType go to the play report). */
data class PlayPayload(val autoType: Long, val triggerType: String)

/** Payload: resume the page's paused video. */
class ResumePayload

/**
 * One page (view type 1) of a vertical video feed: the top video and the videos inserted beside it, which
 * the page's VideoListPager shows horizontally. [currentPosition] is the index in [listVideos] on screen,
 * [positionInList] the page's place in the feed; [pageType] tells the feeds apart (1000 recommend, 1001 detail).
 */
class VideoPageEntity(
    val listVideos: MutableList<VideoBean>,
    val topVideoBean: VideoBean,
    var positionInList: Int = 0,
    var currentPosition: Int = 0,
    val pageType: Int = 1000,
    val autoPlay: Boolean = false,
    val showRecommend: Boolean = true
) : MultiItemEntity {
    /** The detail page's form: its currentPosition is the page's place in the feed; [recommendVideos] start with [videoBean]. */
    constructor(videoBean: VideoBean, currentPosition: Int, pageType: Int, recommendVideos: MutableList<VideoBean>,
                autoPlay: Boolean, showRecommend: Boolean = true) :
            this(recommendVideos.apply { if (firstOrNull() !== videoBean) add(0, videoBean) }, videoBean, currentPosition, 0,
                pageType, autoPlay, showRecommend)

    /**
     * VideoPageAdapter registers view type 1 only, so every page entity must report 1 to get a
     * layout.
     */
    override val itemType: Int get() = 1
}

/** The vertical feed: each VideoPageEntity row hosts a VideoListPager; payloads play, resume or refresh follow state. */
class VideoPageAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        // This type must match VideoPageEntity.itemType; items of any other type have no layout
        // here.
        addItemType(1, R.layout.layout_item_video_page)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // A full bind hands the whole entity to the pager; items that are not VideoPageEntity
        // leave the row as it was.
        if (item is VideoPageEntity) holder.getView<VideoListPager>(R.id.video_list_pager_view).setPageEntity(item)
    }

    /**
     * A partial bind acts on the already bound pager without rebinding the entity. With no
     * payloads the loop does nothing, so the full convert does the binding.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        val pager = holder.getView<VideoListPager>(R.id.video_list_pager_view)
        // Payloads run in the order given. Resume and follow do nothing when the pager has no
        // current player. The follow payload is matched by string equality.
        for (payload in payloads) when (payload) {
            is PlayPayload -> pager.startPlay(payload.autoType, payload.triggerType)
            is ResumePayload -> pager.currentPlayer?.resumePlay()
            "VIDEO_PAGER_PAYLOAD_FOLLOW" -> pager.currentPlayer?.let { it.setFollowView(it.videoBean) }
        }
    }
}
