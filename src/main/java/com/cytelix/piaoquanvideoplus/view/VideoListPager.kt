/*
 * Binds a VideoPageEntity to a horizontal RecyclerView paged by PagerLayoutManager, with one
 * CommonPlayer per VideoBean in entity.listVideos. Page selection, scroll2NextVideo and startPlay
 * all end in play, which starts the shown player and sends the play and view reports. Each bound
 * player reports progress milestones and forwards recommendation events over EventBus, together
 * with the bound entity.
 */
package com.cytelix.piaoquanvideoplus.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.VideoPageEntity
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.VideoRecommendLoadEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendRequestFinishEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendStartCountEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendTapedEvent
import com.cytelix.piaoquanvideoplus.common.refreshStartPlayTime
import com.cytelix.piaoquanvideoplus.common.reportPlayDuration
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.common.videoPlayReport
import com.cytelix.piaoquanvideoplus.common.videoReplayPlayReport
import com.cytelix.piaoquanvideoplus.common.videoViewReport
import com.cytelix.piaoquanvideoplus.player.CommonPlayer
import com.cytelix.piaoquanvideoplus.player.ExpandOrientationUtils
import com.cytelix.piaoquanvideoplus.player.GsyVideoStatusManager
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.view.recycler.OnPagerListener
import com.cytelix.piaoquanvideoplus.view.recycler.PagerLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import org.greenrobot.eventbus.EventBus

/**
 * One page of the vertical video list: a horizontal pager of players over the page's videos (the
 * top video followed by the recommendations inserted after it). entity.currentPosition follows the
 * shown player; sliding to another video plays it. The hosting adapter binds the page with
 * setPageEntity and plays / resumes currentPlayer.
 */
class VideoListPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val recycler = RecyclerView(context)
    private val adapter = PlayerAdapter()
    private var entity: VideoPageEntity? = null
    /**
     * With no entity bound, this returns a fresh empty list on every access, so anything added to
     * it is lost. The mutators below check entity first for that reason.
     */
    private val videos: MutableList<VideoBean> get() = entity?.listVideos ?: mutableListOf()
    /**
     * These defaults apply to a plain swipe. scroll2NextVideo swaps in its own values, which the
     * next selection consumes.
     */
    private var nextAutoType = USER_SLIDE
    private var nextTrigger = "userSlideSingle"

    init {
        val manager = PagerLayoutManager(context, RecyclerView.HORIZONTAL, false)
        manager.setOnViewPagerListener(object : OnPagerListener {
            override fun onInitComplete() {}

            override fun onPageRelease(isNext: Boolean, position: Int) {}

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                val page = entity ?: return
                // A selection of the position that is already current returns early, so it neither
                // replays nor reports.
                if (position == page.currentPosition) return
                page.currentPosition = position
                // Uses the values set by scroll2NextVideo when that scroll caused this selection,
                // then restores the swipe defaults.
                startPlay(nextAutoType, nextTrigger)
                nextAutoType = USER_SLIDE
                nextTrigger = "userSlideSingle"
            }
        })
        recycler.layoutManager = manager
        recycler.adapter = adapter
        addView(recycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Binds a page; its currentPosition is kept inside its video list. */
    fun setPageEntity(pageEntity: VideoPageEntity) {
        entity = pageEntity
        // Example: currentPosition 5 with 3 videos becomes 2, and an empty list gives coerceIn(0,
        // 0) = 0.
        pageEntity.currentPosition = pageEntity.currentPosition.coerceIn(0, maxOf(pageEntity.listVideos.size - 1, 0))
        adapter.notifyDataSetChanged()
        // Views for the new data exist only after the next layout, so currentPlayer can be null
        // right after this call. startPlay retries once through post for that case.
        recycler.scrollToPosition(pageEntity.currentPosition)
    }

    val currentPlayer: CommonPlayer?
        @JvmName("currentPlayerValue") get() = entity?.let { playerAt(it.currentPosition) }

    fun getCurrentPlayer(): CommonPlayer? = currentPlayer

    fun getItemByPosition(position: Int): VideoBean? = videos.getOrNull(position)

    fun pausePlayer() {
        // Pauses only when GSYVideoManager's current listener is this very player object, so
        // another player's playback is not touched.
        currentPlayer?.takeIf { GSYVideoManager.instance().listener() === it }?.onVideoPause()
    }

    /** Appends a loaded recommendation when the slot after the shown video is still free. */
    fun addRecommendVideo(position: Int, video: VideoBean) {
        // Appends only when position is at or past the end of the list, and always at the end.
        // With 3 videos, position 3 or 5 appends at index 3, while position 2 is ignored.
        if (position < videos.size || entity == null) return
        videos.add(video)
        adapter.notifyItemInserted(videos.size - 1)
    }

    /** Puts a tapped recommendation into the free slot after the shown video. */
    fun tapedRecommendVideo(position: Int, video: VideoBean) {
        if (entity == null) return
        // The position is clamped to the list: with 3 videos, 7 inserts at 3 and -1 inserts at 0.
        val at = position.coerceIn(0, videos.size)
        videos.add(at, video)
        adapter.notifyItemInserted(at)
    }

    /** Replaces the video in the slot after the shown one with the tapped recommendation. */
    fun tapedNewRecommendVideo(position: Int, video: VideoBean) {
        // An index outside the list falls back to inserting. With no entity the list is empty, so
        // that path returns at its own entity check.
        if (position !in videos.indices) return tapedRecommendVideo(position, video)
        videos[position] = video
        adapter.notifyItemChanged(position)
    }

    /** Slides to the next video, which then plays with this autoType. */
    fun scroll2NextVideo(autoType: Long) {
        val next = (entity ?: return).currentPosition + 1
        // With no next video there is no scroll, and the pending values stay unchanged.
        if (next >= videos.size) return
        // These are set before scrolling because onPageSelected reads them when the scroll lands
        // on the next page.
        nextAutoType = autoType
        nextTrigger = "autoStart"
        recycler.smoothScrollToPosition(next)
    }

    /** Plays the shown video (retried once after layout when a page bound just now has not laid out its player yet). */
    fun startPlay(autoType: Long, triggerType: String) {
        val player = currentPlayer
        // The retry reads currentPlayer again after layout and does nothing if it is still null.
        if (player == null) post { currentPlayer?.let { play(it, autoType, triggerType) } } else play(player, autoType, triggerType)
    }

    private fun playerAt(position: Int): CommonPlayer? =
        recycler.findViewHolderForAdapterPosition(position)?.itemView?.findViewById(R.id.video_player)

    private fun play(player: CommonPlayer, autoType: Long, triggerType: String) {
        // A player without a videoBean is neither started nor reported.
        val video = player.videoBean ?: return
        player.startPlay()
        video.hasPlayed = true
        // Each start gets a fresh play id in App before the reports are sent.
        App.get().playId = Utils.generatePlayId()
        videoPlayReport(video, autoType, triggerType)
        videoViewReport(video)
    }

    private inner class PlayerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = videos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_video, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bindPlayer(holder.itemView.findViewById(R.id.video_player), videos[position], position)
    }

    private fun bindPlayer(player: CommonPlayer, item: VideoBean, position: Int) {
        val size = player.setVideoSize(item.realWidth, item.realHeight)
        player.loadCover(item, size[0], size[1])
        GSYVideoOptionBuilder()
            .setIsTouchWiget(false)
            .setIsTouchWigetFull(true)
            .setUrl(item.videoPath)
            .setSetUpLazy(true)
            .setVideoTitle(item.title)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setPlayTag("VideoListPager" + (entity?.topVideoBean?.id ?: 0))
            .setPlayPosition(position)
            .setShowFullAnimation(false)
            .setAutoFullWithSize(item.realHeight > item.realWidth)
            .setNeedLockFull(true)
            .setShowPauseCover(true)
            .setDismissControlTime(8000)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    videoActionReport(item, "videoPlaySuccess")
                    refreshStartPlayTime()
                }

                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    // Resets the saved position on finish, while onClickStop keeps the current
                    // one.
                    item.playingPosition = 0
                    videoActionReport(item, "videoPlayEnd")
                }

                override fun onClickStop(url: String?, vararg objects: Any?) {
                    item.playingPosition = player.currentPositionWhenPlaying
                    reportPlayDuration(item)
                }

                override fun onClickResume(url: String?, vararg objects: Any?) = refreshStartPlayTime()
            })
            .setGSYVideoProgressListener { progress, _, currentPosition, duration ->
                // The end recommendations show in the last 20 s once 90% is played.
                if (duration - currentPosition <= 20_000 && progress >= 90) player.comeVideoEndRecommend()
                // The flags live on the VideoBean, so each milestone is reported once per bean,
                // even across rebinds. Semi-real play is reported on the first tick at or beyond
                // 10 s.
                if (currentPosition >= 10_000 && !item.hasReportSemiRealPlay) {
                    item.hasReportSemiRealPlay = true
                    videoActionReport(item, "videoSemiRealPlay")
                }
                // Real play means past 20 s, or past 30% of a known duration; the duration > 0
                // check guards the division. Example: a 30 s video at 10 s is at 33%, so it
                // reports before 20 s.
                if ((currentPosition > 20_000 || (duration > 0 && currentPosition.toFloat() / duration > 0.3f)) && !item.hasReportRealPlay) {
                    item.hasReportRealPlay = true
                    videoReplayPlayReport(item)
                }
            }
            .build(player)
        player.fullscreenButton.setOnClickListener {
            // Fullscreen opens only from a non-completed state. The status manager is told this
            // was a click before the switch.
            if (player.currentState != CommonPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                GsyVideoStatusManager.instance().setClickToFullScreen(true)
                player.startWindowFullscreen(context, true, true)
                ExpandOrientationUtils.getInstance().resolveByClick()
            }
        }
        player.setExtraLister(object : CommonPlayer.ExtraLister {
            override fun countDownComplete(videoBean: VideoBean?, position: Int) {
                // Nothing is posted when no entity is bound.
                entity?.let { EventBus.getDefault().post(VideoRecommendStartCountEvent(it, videoBean, position)) }
            }

            override fun onRecommendVideoTaped(videoBean: VideoBean?, position: Int) {
                val page = entity ?: return
                // A null videoBean returns from inside the constructor call, so no event is
                // posted.
                EventBus.getDefault().post(VideoRecommendTapedEvent(page, videoBean ?: return, position))
            }

            override fun onRecommendVideoLoad(videoBeans: List<VideoBean>) {
                // Every player posts the finish event, keyed by this item's id. Only the shown
                // player posts the load event with the page.
                EventBus.getDefault().post(VideoRecommendRequestFinishEvent(item.id, videoBeans))
                if (player === currentPlayer) entity?.let { EventBus.getDefault().post(VideoRecommendLoadEvent(it, videoBeans)) }
            }

            override fun stopPlayByRelease(position: Int) {
                // Does the same bookkeeping as onClickStop when the player is released.
                item.playingPosition = player.currentPositionWhenPlaying
                reportPlayDuration(item)
            }
        })
    }

    private companion object {
        /**
         * This is the autoType for user swipes and the value restored after each selection.
         */
        const val USER_SLIDE = 12L
    }
}
