/*
 * Binds video beans to CommonPlayer rows in a multi-item list. A full bind configures the row's
 * player through one shared GSY option builder and wires callbacks that store playback position
 * and fire reports. A partial bind with a payload refreshes share counts or the follow view, or
 * starts or resumes playback. Player events, such as recommend taps, recommend loads, completion
 * and countdown end, are handed to the listener set through setVideoListAdapterListener. Reports
 * fire once per bean, guarded by flags kept on the bean.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.content.Context
import android.util.Log
import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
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
import com.cytelix.piaoquanvideoplus.util.adapter.BaseMultiItemExpandAdapter
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.Debuger

import java.util.Date

class VideoListAdapter(private var context: Context, data: List<MultiItemEntity>, private var pageSource: String) :
        BaseMultiItemExpandAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Optional receiver of playback and recommend events; every call on it uses ?. so events are
     * dropped while it is unset.
     */
    private var mVideoListAdapterListener: VideoListAdapterListener? = null

    //had not completed seen time deadline
    private val timeDeadline = 20 * 1000

    init {
        // Only items whose itemType is 2018 get the video row layout, and both convert overloads
        // check the same code.
        addItemType(2018, R.layout.layout_item_video)
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity, position: Int, payloads: MutableList<Any>) {
        Log.e("jdoe", "videoListAdapter [payload] position = $position , payloads = $payloads")
        // An empty payload list means a full rebind, which the two-argument convert handles, so
        // nothing is done here.
        if (payloads.isEmpty()) return

        if (helper.itemViewType == 2018) {
            val videoBean = item as VideoBean
            val player = helper.getView<View>(R.id.video_player) as CommonPlayer
            // Only the first payload is looked at, and any later ones in the list are ignored.
            val payload = payloads[0]
            if (payload is String) {
                when (payload) {
                    "payload_wechat_share", "payload_moment_share",
                    "payload_complete_moment_share", "payload_complete_wechat_share" -> player.setShareCountText(videoBean, payload)
                    "payload_follow" -> player.setFollowView(videoBean)
                }
            } else if (payload is PlayPayload) {
                player.startPlay()
                videoBean.hasPlayed = true
                // Each PlayPayload start gets a new play id before the play and view reports are
                // sent.
                App.get().playId = Utils.generatePlayId()
                videoPlayReport(videoBean, payload.autoType, payload.triggerType)
                videoViewReport(videoBean)
            } else if (payload is ResumePayload) {
                player.resumePlay()
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if (item.itemType == 2018) {
            item as VideoBean
            covertVideo(helper, item)
        }
    }

    /**
     * One builder is shared by all rows, and each covertVideo call sets every option again before
     * build applies it to that row's player.
     */
    private var gsyVideoOptionBuilder: GSYVideoOptionBuilder = GSYVideoOptionBuilder()


    private fun covertVideo(helper: BaseViewHolder, item: VideoBean) {
        val player = helper.getView<View>(R.id.video_player) as CommonPlayer
        // setVideoSize returns the display size as a two-element array, width then height, which
        // is used for the cover.
        val size = player.setVideoSize(item.realWidth, item.realHeight)
        player.loadCover(item, size[0], size[1])
        Debuger.printfError("jdoe", "size ${size[0]},${size[1]}}")
        var lastProgressTime = Date().time
        gsyVideoOptionBuilder
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(true)
                .setUrl(item.videoPath)
                .setSetUpLazy(true)
                .setVideoTitle(item.title)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setPlayTag("")
                .setShowFullAnimation(false)
                .setAutoFullWithSize(item.realHeight > item.realWidth)
                .setNeedLockFull(true)
                .setShowPauseCover(true)
                .setDismissControlTime(8000)
                .setPlayPosition(helper.adapterPosition)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        Debuger.printfError("onPrepared", "onPrepared")
                        videoActionReport(item, "videoPlaySuccess")

                        // Orientation handling is attached to the hosting activity only once the
                        // video is prepared.
                        ExpandOrientationUtils.getInstance().attach(CommonUtil.scanForActivity(mContext), player)
                        refreshStartPlayTime()
                    }

                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                        mVideoListAdapterListener?.onPlayComplete()
                        // A finished video starts from zero next time, whereas a stop keeps its
                        // position.
                        item.playingPosition = 0
                        videoActionReport(item, "videoPlayEnd")
                    }

                    override fun onClickStop(url: String?, vararg objects: Any?) {
                        super.onClickStop(url, *objects)
                        // Keeps the position at which the user stopped, then reports how long it
                        // was watched.
                        item.playingPosition = player.currentPositionWhenPlaying
                        reportPlayDuration(item)
                    }

                    override fun onClickResume(url: String?, vararg objects: Any?) {
                        super.onClickResume(url, *objects)
                        refreshStartPlayTime()
                    }

                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        super.onPlayError(url, *objects)
                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        ExpandOrientationUtils.getInstance().backToProtVideo()
                    }

                })
                .setGSYVideoProgressListener { progress, _, currentPosition, duration ->
                    lastProgressTime = Date().time
                    // Shows the end recommend in the last 20 seconds once progress is at least 90,
                    // for example 120000 ms at 108000 leaves 12000 with progress 90.
                    if (duration - currentPosition <= timeDeadline && progress >= 90) {
                        player.comeVideoEndRecommend()
                    }
                    val seconds: Int = currentPosition / 1000
                    // The semi-real play report fires once per bean, after 10 seconds of position.
                    if (seconds >= 10 && !item.hasReportSemiRealPlay) {
                        item.hasReportSemiRealPlay = true
                        videoActionReport(item, "videoSemiRealPlay")
                    }

                    // The real play report fires once per bean, past 20 seconds or past 30 percent
                    // watched, for example 18500 of a 60000 ms video is 0.308, which triggers
                    // before 20 seconds.
                    if ((seconds > 20 || (currentPosition > 0 && currentPosition.toFloat() / duration > 0.3)) && !item.hasReportRealPlay ) {
                        Debuger.printfError("app-report", "real play ${item.id}")
                        item.hasReportRealPlay = true
                        videoReplayPlayReport(item)
                    }
                }
                .build(player)
        // A tap goes to full screen by click unless playback has already auto-completed.
        player.fullscreenButton.setOnClickListener {
            //直接横屏
            if (player.currentState != CommonPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                GsyVideoStatusManager.instance().setClickToFullScreen(true)
                player.startWindowFullscreen(context, true, true)
                ExpandOrientationUtils.getInstance().resolveByClick()
            }

        }
        // Forwards recommend and countdown events from the player to the adapter listener.
        player.setExtraLister(object : CommonPlayer.ExtraLister {
            override fun onRecommendVideoTaped(videoBean: VideoBean?, position: Int) {
                mVideoListAdapterListener?.onRecommendVideoTaped(videoBean, position)
            }

            override fun onRecommendVideoLoad(recommendVideos: List<VideoBean>) {
                mVideoListAdapterListener?.onRecommendVideoLoad(recommendVideos)
            }

            // A release-driven stop stores the position and reports duration the same way a click
            // stop does.
            override fun stopPlayByRelease(currentPlayingPosition: Int) {
                item.playingPosition = player.currentPositionWhenPlaying
                reportPlayDuration(item)
            }

            override fun countDownComplete(videoBean: VideoBean, position: Int) {
                mVideoListAdapterListener?.onCountDownComplete(videoBean, position)
            }
        })
    }


    interface VideoListAdapterListener {
        fun onRecommendVideoTaped(videoBean: VideoBean?, position: Int)
        fun onRecommendVideoLoad(recommendVideos: List<VideoBean>)
        fun onPlayComplete()
        fun onCountDownComplete(videoBean: VideoBean, position: Int)
    }

    /**
     * Replaces any earlier listener, so only one receives events.
     */
    fun setVideoListAdapterListener(videoListAdapterListener: VideoListAdapterListener) {
        this.mVideoListAdapterListener = videoListAdapterListener
    }


}
