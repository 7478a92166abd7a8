package com.cytelix.piaoquanvideoplus.activity.fragment.main

import com.cytelix.module.http.bean.ExtData
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.ScrollGuideHideEvent
import com.cytelix.piaoquanvideoplus.database.model.VideoCacheModel
import com.cytelix.piaoquanvideoplus.view.VideoListPager
import com.cytelix.piaoquanvideoplus.view.recycler.OnPagerListener
import kotlinx.android.synthetic.main.fragment_recommed.*
import org.greenrobot.eventbus.EventBus

/**
 * Refreshes a batch of cached feed videos by id; the fresh videos come back in the cache's order
 * with the recommendation context they were cached with (ids the server no longer knows are dropped).
 */
internal class CachedVideosSubscriber(
    private val cachedVideos: List<VideoCacheModel>,
    private val success: (List<VideoBean>?, ExtData?, Boolean) -> Unit,
    private val failure: (String?) -> Unit
) : BaseResponseSubscriber<List<VideoBean>>() {

    override fun responseOnNext(t: List<VideoBean>?, extData: ExtData?) {
        // If the response holds a duplicate id, the last entry wins.
        val byId = t.orEmpty().associateBy { it.id }
        // The order comes from cachedVideos. For example, cache [5, 3, 9] and response [9, 5] give
        // [5, 9]. The flag is always true here.
        success(cachedVideos.mapNotNull { cache -> byId[cache.videoId]?.also { cache.syncToVideoBean(it) } }, extData, true)
    }

    override fun responseOnError(message: String?) {
        super.responseOnError(message)
        // The base error handling runs first, then the caller's failure callback.
        failure(message)
    }
}

/** Vertical paging of the recommend feed: pauses the page left, plays the page reached and loads more near the end. */
internal class RecommendPagerListener(private val fragment: RecommendFragment) : OnPagerListener {

    override fun onInitComplete() {}

    override fun onPageRelease(isNext: Boolean, position: Int) {
        // Nothing is paused if the view is gone or the holder at that position is no longer laid
        // out.
        fragment.swipe_target?.findViewHolderForLayoutPosition(position)?.itemView
            ?.findViewById<VideoListPager>(R.id.video_list_pager_view)?.pausePlayer()
    }

    override fun onPageSelected(position: Int, isBottom: Boolean) {
        // Selecting the same page again neither restarts playback nor reloads.
        if (position == fragment.mSelectListPosition) return
        fragment.mSelectListPosition = position
        // The scroll guide is hidden only once, on the first move past page 0.
        if (position > 0 && !fragment.hasHideScrollGuide) {
            fragment.hasHideScrollGuide = true
            EventBus.getDefault().post(ScrollGuideHideEvent())
        }
        fragment.startPlay(12L, "userSlideSingle")
        // Prefetches when at most 2 pages remain. For example, with 20 items (lastIndex 19),
        // reaching position 17 triggers a load.
        if (fragment.mVideoPageAdapter.data.lastIndex - position <= 2) fragment.getVideos(loadMore = true)
    }

    override fun onScrollBottom() = fragment.getVideos(loadMore = true)
}

/** Shrinks away the "已为您推荐N条视频" hint once it has been shown for a while; cached and fresh batches leave alike. */
internal class UpdateCountDismissRunnable(
    private val fragment: RecommendFragment,
    isFromCache: Boolean,
    extData: ExtData?
) : Runnable {
    override fun run() {
        // The runnable may run after the view is gone.
        val text = fragment.recommend_count_text ?: return
        // Pivot at top centre, so the shrink collapses toward the top edge.
        text.pivotX = text.width / 2f
        text.pivotY = 0f
        fragment.getUpdateCountDismissAnimation().start()
    }
}
