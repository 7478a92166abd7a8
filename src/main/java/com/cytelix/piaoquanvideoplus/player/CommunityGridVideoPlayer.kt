/*
 * A grid-cell video player that plays a VideoBean inline in a loop, reports playback events
 * through videoActionReport, and opens a detail screen when tapped. setPlayer must be called
 * first: it stores the bean, builds lazy player options keyed by a play tag and list position, and
 * loads the cover image. getGSYVideoManager gives each play tag its own muted CustomManager, and
 * the companion functions look up that same manager by tag to read or release it. On a playback
 * error the bean's path is fetched again once, and playback restarts only if this cell still shows
 * that bean.
 */
package com.cytelix.piaoquanvideoplus.player

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.community.activity.CommunityVideoDetailActivity
import com.cytelix.piaoquanvideoplus.player.manager.CustomManager
import com.cytelix.piaoquanvideoplus.player.render.FullGSYRenderView
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

class CommunityGridVideoPlayer : StandardGSYVideoPlayer {
    /**
     * Null until setPlayer runs, so auto-play reporting, clicks, error reports and path retries do
     * nothing before a bean is bound.
     */
    private var mVideoBean: VideoBean? = null

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)
        // GSYVideoType keeps the show type as a static setting, so this call also affects other
        // GSY players in the process.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
        // Ignore audio focus changes
        onAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }
    }

    override fun getTextureParams(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * 显示模式选择显示和隐藏
     */
    override fun setViewShowState(view: View?, visibility: Int) {
        // Requests to hide the thumbnail layout are ignored here; it is hidden only in
        // onSurfaceUpdated once the surface has been updated, and showing it still goes through.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return
        }
        view?.setVisibility(visibility)
    }

    fun setPlayer(
        videoBean: VideoBean,
        playerWidth: Int,
        playerHeight: Int,
        playerTag: String,
        position: Int
    ) {
        mVideoBean = videoBean
        // The view can be rebound to another bean, so the cover is shown again until the new video
        // renders.
        mThumbImageViewLayout.visibility = VISIBLE
        val gsyVideoOption = GSYVideoOptionBuilder()
        // Lazy setup defers preparing the URL until playback starts. The tag and position identify
        // this cell to CustomManager and the companion lookups. Auto-full is chosen for portrait
        // sources, for example 720x1280 gives true and 1920x1080 gives false.
        gsyVideoOption.setIsTouchWiget(false)
            .setIsTouchWigetFull(false)
            .setUrl(videoBean.videoPath)
            .setSetUpLazy(true)
            .setRotateViewAuto(false)
            .setPlayPosition(position)
            .setPlayTag(playerTag)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setLooping(true)
            .setAutoFullWithSize(videoBean.realHeight > videoBean.realWidth)
            .setShowPauseCover(true)
            .setCacheWithPlay(true)
            .setNeedLockFull(false)
            .setThumbPlay(true)
            .setDismissControlTime(3000)
            .setReleaseWhenLossAudio(false)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    // Status 2 or 4 is the same case isTranscoding treats as still transcoding,
                    // and no success event is reported for it.
                    if (videoBean.transcodeStatus == 2 ||
                        videoBean.transcodeStatus == 4) {
                        return
                    }
                    videoActionReport(videoBean, "videoSuccess")
                }
            })
            .setGSYVideoProgressListener(object : GSYVideoProgressListener {
                override fun onProgress(
                    progress: Int,
                    secProgress: Int,
                    currentPosition: Int,
                    duration: Int
                ) {
                    if (videoBean.transcodeStatus == 2 ||
                        videoBean.transcodeStatus == 4) {
                        return
                    }
                    // Both events are sent on every progress callback, so this method runs once
                    // per tick.
                    videoActionReport(videoBean, "videoStart")
                    videoActionReport(videoBean, "videoProgress")
                    val reportPercentStr: String =
                        videoBean.getExtFieldString("reportPercent") ?: ""
                    // With a reportPercent ext field, the percent is recomputed from position
                    // unless it is already 100 or above. Example: duration 200000 and position
                    // 60000 give time 2000 and percent 30, which reports a quarter. A duration
                    // under 100 gives time 0, so the stored value is used. Percents in the gaps,
                    // such as 45, report nothing.
                    if (reportPercentStr.isNotEmpty()) {
                        var reportPercent: Int = reportPercentStr.toInt()
                        val time = duration / 100
                        if (time != 0 && reportPercent < 100) {
                            reportPercent = currentPosition / time
                        }
                        if (reportPercent >= 25 && reportPercent < 40) {
                            videoActionReport(videoBean, "videoQuarterProgress")
                        } else if (reportPercent >= 50 && reportPercent < 65) {
                            videoActionReport(videoBean, "videoHalfProgress")
                        } else if (reportPercent >= 75 && reportPercent < 90) {
                            videoActionReport(videoBean, "videoThreeQuartersProgress")
                        } else if (reportPercent == 100) {
                            videoActionReport(videoBean, "videoFinished")
                        }
                    }
                }
            })
            .build(this)
        // The cover URL gets the referer added through Utils; a bean without a cover path passes
        // null. The image is sized to the cell dimensions.
        Glide.with(context)
            .load(
                if (videoBean.coverImg?.coverImgPath != null) Utils.imgUrlAddReferer(
                    videoBean.coverImg?.coverImgPath!!
                ) else null
            )
            .override(playerWidth, playerHeight)
            .into(findViewById<ImageView>(R.id.cover_image))
        findViewById<ImageView>(R.id.cover_image)!!.visibility = VISIBLE
    }

    fun try2AutoPlay() {
        // Calls made while already playing are ignored, so repeated triggers do not restart the
        // video or repeat the auto-play report.
        if (!isInPlayingState()) {
            mVideoBean?.let {
                videoActionReport(it, "videoAutoPlay")
            }
            startPlayLogic()
        }
    }

    /**
     * Returning false skips the base player's touch gestures, so a tap reaches onClick.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    /**
     * A tap anywhere on the player opens the detail screen instead of toggling playback.
     */
    override fun onClick(v: View?) {
        mVideoBean?.let {
            CommunityVideoDetailActivity.launchActivity(context, it)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the thumbnail's layout space while the video surface shows.
     */
    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        if (mThumbImageViewLayout != null &&  mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
        }
    }

    override fun resolveUIState(state: Int) {
        super.resolveUIState(state)
    }

    /**
     * Only the manager registered under this player's tag is released.
     */
    override fun releaseVideos() {
        CustomManager.releaseAllVideos(mPlayTag)
    }

    override fun addTextureView() {
        // Uses FullGSYRenderView as the render view, with all base-class render settings passed
        // through.
        mTextureView = FullGSYRenderView()
        mTextureView.addView(
            context,
            mTextureViewContainer,
            mRotate,
            this,
            this,
            mEffectFilter,
            mMatrixGL,
            mRenderer,
            mMode
        )
    }

    override fun getGSYVideoManager(): GSYVideoViewBridge {
        // Each call looks up the manager for the current tag, so players sharing a tag share one
        // manager; mute is reapplied on every call.
        val customManager = CustomManager.getCustomManager(mPlayTag)
        customManager.initContext(context.applicationContext)
        customManager.setNeedMute(true)
        return customManager
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_community_grid_video_player
    }

    override fun onError(what: Int, extra: Int) {
        super.onError(what, extra)
        mVideoBean?.let {
            videoActionReport(it, "videoPlayException")
            videoActionReport(it, "videoPlayError")
        }
        // Error 38 is ignored. For -10000, a transcoding bean gets a message, and otherwise a
        // retry happens only with network access. Every other code retries directly.
        when (what) {
            38 -> {}
            -10000 -> {
                if (isTranscoding()) {
                    ToastUtil.showToast("视频正在转码中！")
                } else {
                    if(NetworkUtil.isConnected(mContext)) {
                        retryVideoPlayPath()
                    } else {
                        ToastUtil.showToast("请检查网络连接！")
                    }
                }
            }
            else -> retryVideoPlayPath()
        }
    }

    private fun isTranscoding(): Boolean {
        return mVideoBean?.transcodeStatus == 2 ||
                mVideoBean?.transcodeStatus == 4
    }

    private fun retryVideoPlayPath() {
        mVideoBean?.let {
            // The flag is stored on the bean, not on the view, so each bean gets at most one path
            // re-fetch even if it is later bound to another cell.
            if (!it.hasRetryPlayPath) {
                it.hasRetryPlayPath = true
                val rxManager = RxManager()
                rxManager.add(RequestService.getInstance().getVideoDetail(it.id)
                    .subscribe(object : BaseResponseSubscriber<VideoBean>() {
                        override fun responseOnNext(videoBean: VideoBean) {
                            // The requested bean is updated so that later setPlayer calls use the
                            // new path; the player URL only while this cell still shows that bean.
                            it.videoPath = videoBean.videoPath
                            // Identity check: setPlayer may have bound a different bean while the
                            // request was in flight.
                            if (mVideoBean !== it) return
                            mOriginUrl = videoBean.videoPath
                            try2AutoPlay()
                        }
                    })
                )
            }
        }
    }

    companion object {
        const val PLAYER_LEFT = "player_left"
        const val PLAYER_RIGHT = "player_right"
        /**
         * Returns the position of the cell playing under this tag, or -1 if no manager exists or
         * it is not playing.
         */
        fun getCurrentPlayingPosition(playTag: String): Int {
            val customManager = CustomManager.instance().get(playTag) as CustomManager?
            return if (customManager != null && customManager.isPlaying) {
                customManager.getPlayPosition()
            } else -1
        }

        fun releaseVideo(playTag: String) {
            val customManager = CustomManager.instance().get(playTag) as CustomManager?
            val listener = customManager?.listener()
            // The player attached to the manager is notified of completion before the media player
            // is released.
            if (listener != null) {
                listener.onCompletion()
            }
            customManager?.releaseMediaPlayer()
        }
    }
}
