/*
 * Shows a single video inside a custom layout on top of StandardGSYVideoPlayer, drives the shared
 * GSYVideoManager, and reports playback events for the bound VideoBean. setData binds the bean and
 * builds the player options with lifecycle callbacks. Playback starts through startPlay, which
 * resumes from a position kept in a companion map keyed by video id, then startPlayLogic, which
 * checks the network, then startPrepare, which hands the URL to the manager. Surface touches feed
 * the inherited seek, volume and brightness gestures and a GestureDetector; drag seeks and
 * seek-bar releases both end in doAfterSeekProgress. Entering and leaving fullscreen copies the
 * bean and the replay flag between instances and updates GsyVideoStatusManager and
 * ExpandOrientationUtils, while errors and early network-caused completions trigger a one-time
 * path refetch or a replay from the current position.
 */
package com.cytelix.piaoquanvideoplus.player

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.refreshStartPlayTime
import com.cytelix.piaoquanvideoplus.common.reportPlayDuration
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.common.videoPlayReport
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.util.getDp
import com.cytelix.piaoquanvideoplus.view.widget.rclayout.RCRelativeLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

/**
 * Implements OnClickListener and OnTouchListener so that init can route its own controls to the
 * onClick and onTouch overrides below instead of the base class handlers.
 */
open class CommunityVideoPlayer : StandardGSYVideoPlayer, View.OnClickListener, View.OnTouchListener {
    companion object {
        /**
         * Process-wide map from video id to a saved position in milliseconds, shared by every
         * instance including fullscreen copies. Entries are only overwritten, never removed, and a
         * stored 0 means "start from the beginning".
         */
        private val videoPlayPositionRecord = mutableMapOf<Long, Int>()

        /**
         * Written when the user pauses, when a player receives onCompletion, and with 0 when a
         * video plays through to its end.
         */
        fun updateVideoPlayPosition(videoId: Long, position: Int) {
            videoPlayPositionRecord[videoId] = position
        }

        /**
         * Unknown ids yield 0, which startPlay treats as "no saved position" and starts from the
         * beginning.
         */
        fun getVideoPlayPosition(videoId: Long): Int {
            return videoPlayPositionRecord[videoId] ?: 0
        }
    }

    private lateinit var mRootView: RelativeLayout
    private lateinit var mLoadingImage: ProgressBar
    private lateinit var mProgressStartButton: ImageView
    private lateinit var mCoverImageView: ImageView
    private lateinit var mCoverDurationTextView: TextView

    /**
     * Both this and the handler below are non-null vals with no initializer, so every constructor
     * must assign them; overrides called from the superclass constructor run before that
     * assignment and would see them unset.
     */
    private val mGestureDetector: GestureDetector
    /**
     * Created without a Looper argument, so it posts to the looper of the constructing thread;
     * only used to delay showing the loading spinner.
     */
    private val mDelayLoadingHandler: Handler

    // 双击点赞
    internal var lastDoubleTapTime: Long = 0

    // 记录列表播放与非列表播放
    private var mIsListPlayer = false

    /**
     * Bound by setData and shared by reference with the fullscreen copy through cloneParams. While
     * it is null, startPlay falls straight through to startPlayLogic and all reports are skipped.
     */
    private var mVideoBean: VideoBean? = null

    /**
     * Set by onAutoCompletion when playback ended early after a network change. It is checked when
     * returning from fullscreen and cleared by retryPlayAfterNetError.
     */
    private var mNetWorkChangeReplay = false

    /**
     * This field and the two text views below are created lazily the first time the matching
     * gesture dialog is shown, so they stay null before the first volume or brightness gesture.
     */
    private var mVolumeDialogIcon: ImageView? = null

    private var mVolumeDialogText: TextView? = null

    private var mLightDialogText: TextView? = null

    protected var mDialogLightProgressBar: ProgressBar? = null

    /**
     * Lets the host intercept taps while the player is not fullscreen; returning true from the
     * callback means the host handled the tap and the default control toggle is skipped.
     */
    interface OnCommunityPlayerListener {
        fun onClickUIToggleNotFullScreen(): Boolean
    }

    private var mOnCommunityPlayerListener: OnCommunityPlayerListener? = null

    /**
     * The layout must contain every id that init looks up; init uses !! on several of them, so a
     * missing id throws during construction.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_community_video_player
    }

    override fun getShrinkImageRes(): Int {
        return R.mipmap.icon_video_zoom
    }

    override fun getEnlargeImageRes(): Int {
        return R.mipmap.icon_video_zoom_enlarge
    }

    /**
     * Returning false means the base class never asks for confirmation before playing, whatever
     * the network type.
     */
    override fun isShowNetConfirm(): Boolean {
        return false
    }

    /**
     * All three constructors repeat the same two assignments because the vals have to be set in
     * each constructor path.
     */
    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag) {
        mGestureDetector = GestureDetector(getContext().applicationContext, GestureListener(this))
        mDelayLoadingHandler = Handler()
    }

    constructor(context: Context?) : super(context) {
        mGestureDetector = GestureDetector(getContext().applicationContext, GestureListener(this))
        mDelayLoadingHandler = Handler()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mGestureDetector = GestureDetector(getContext().applicationContext, GestureListener(this))
        mDelayLoadingHandler = Handler()
    }

    /**
     * Rebinds the inherited view fields to this layout's ids and points their clicks and touches
     * at this class, so the base class handlers are bypassed.
     */
    override fun init(context: Context) {
        super.init(context)
        mCoverImageView = findViewById(R.id.cover_image)!!
        mRootView = findViewById(R.id.root_view)!!
        mThumbImageViewLayout = findViewById(R.id.thumb)
        mCoverDurationTextView = findViewById(R.id.video_cover_duration_text)!!
        mBottomProgressBar = findViewById(R.id.bottom_progressbar)
        mLoadingImage = findViewById(R.id.loading_image)!!
        mStartButton = findViewById(R.id.start_image)
        mLockScreen = findViewById(R.id.lock_screen)
        mBackButton = findViewById(R.id.back)
        mBottomContainer = findViewById(R.id.bottom_container)
        mProgressStartButton = findViewById(R.id.icon_play_progress)!!
        mCurrentTimeTextView = findViewById(R.id.current)
        mProgressBar = findViewById(R.id.progress)
        mTotalTimeTextView = findViewById(R.id.total)
        mFullscreenButton = findViewById(R.id.fullscreen)
        // The factor is passed to the base class, which applies it to horizontal drag seeking.
        setSeekRatio(1.5f)
        mStartButton.setOnClickListener(this)
        mFullscreenButton.setOnClickListener(this)
        mFullscreenButton.setOnTouchListener(this)
        mProgressBar.setOnSeekBarChangeListener(this)
        mBottomContainer.setOnClickListener(this)
        mProgressBar.setOnTouchListener(this)
        // The surface container and the root view are wired the same way, and onTouch and onClick
        // treat both ids alike, so a tap anywhere on the player behaves the same.
        mTextureViewContainer.setOnClickListener(this)
        mTextureViewContainer.setOnTouchListener(this)
        mRootView.setOnClickListener(this)
        mRootView.setOnTouchListener(this)
        mLockScreen.setOnClickListener(this)
        mSeekEndOffset = CommonUtil.dip2px(activityContext, 50f)
        // The thumb starts visible so the cover shows before the first frame; onSurfaceUpdated
        // hides it once video renders.
        mThumbImageViewLayout.visibility = View.VISIBLE
        mThumbImageViewLayout.setOnClickListener(this)
        mProgressStartButton.setOnClickListener(this)

        mSeekEndOffset = CommonUtil.dip2px(activityContext, 50f)
    }

    /**
     * Runs on every layout size change, but only once a bean is bound. List players reload the
     * cover at the new size; other players shrink the texture and thumb to the video's aspect
     * ratio through calculateWH.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mVideoBean?.let { bean ->
            if (mIsListPlayer) {
                loadCoverImage(w, h, bean.coverImg?.coverImgPath)
            } else {
                val wh = calculateWH(bean, w, h)
                setFitSize(wh[0], wh[1])
            }
        }
    }

    /**
     * The referer is added only for a non-null path; a null path sends a null model to Glide. The
     * image is decoded at the given view size.
     */
    fun loadCoverImage(w: Int, h: Int, path: String?) {
        val url = if (path != null) Utils.imgUrlAddReferer(path) else null
        Glide.with(context).load(url).override(w, h).into(mCoverImageView)
    }

    /**
     * Assumes the texture container sits in a RelativeLayout; otherwise the cast throws
     * ClassCastException. The thumb gets the same size so that cover and video line up.
     */
    private fun setFitSize(width: Int, height: Int) {
        val playerParams = mTextureViewContainer.layoutParams as RelativeLayout.LayoutParams
        playerParams.width = width
        playerParams.height = height
        mTextureViewContainer.layoutParams = playerParams

        val thumbParams = mThumbImageViewLayout.layoutParams
        thumbParams.width = width
        thumbParams.height = height
        mThumbImageViewLayout.layoutParams = thumbParams
    }

    /**
     * Fits the video inside w×h while keeping its aspect ratio, using integer division. For
     * example, a 1920×1080 video in 1080×600 gives tempH = 1080*1080/1920 = 607, which is over
     * 600, so the result is 1066×600. realWidth and realHeight must be non-zero, otherwise an
     * ArithmeticException is thrown.
     */
    private fun calculateWH(
        bean: VideoBean,
        w: Int,
        h: Int
    ): IntArray {
        var ww = w
        var hh = h
        val tempH = ww * bean.realHeight / bean.realWidth
        if (tempH > h) {
            hh = h
            ww = hh * bean.realWidth / bean.realHeight
        } else {
            hh = tempH
        }
        return intArrayOf(ww, hh)
    }

    /**
     * The blur view is made visible before loading, so it shows even while the blurred image is
     * still loading; the two numbers are passed straight to displayImageBlur.
     */
    fun setBlurBackgroundImage(url: String?) {
        findViewById<ImageView>(R.id.player_blur_image)!!.visibility = View.VISIBLE
        ImageLoader.getInstance().displayImageBlur(url, findViewById(R.id.player_blur_image), 2, 10)
    }

    /**
     * Resets the widgets for a new bean and, unless enablePlay is false, configures the player.
     * Non-list players load the cover here, while list players load it in onSizeChanged at the
     * measured size. The start button is forced visible for list players or when offline. position
     * goes to setPlayPosition, and startPrepare later hands it to the manager.
     */
    fun setData(videoBean: VideoBean,
                position: Int = 0,
                enablePlay: Boolean = true,
                isListPlayer: Boolean = false,
                onCommunityPlayerListener: OnCommunityPlayerListener? = null) {
        mVideoBean = videoBean
        mIsListPlayer = isListPlayer
        hideAllWidget()
        mOnCommunityPlayerListener = onCommunityPlayerListener
        if (!isListPlayer)
            ImageLoader.getInstance().displayImage(videoBean.coverImg?.coverImgPath, mCoverImageView)

        if (isListPlayer || !NetworkUtil.isConnected(context))
            mStartButton.visibility = View.VISIBLE

        // totalTime is in seconds and stringForTime takes milliseconds, so 75 becomes 75000 before
        // formatting.
        mCoverDurationTextView.text = CommonUtil.stringForTime(videoBean.totalTime * 1000)
        cancelDismissControlViewTimer()

        // With playback disabled, taps on the start button and thumb are forwarded to the root
        // view's grandparent, and no options are built, so this player never gets a URL.
        if (!enablePlay) {
            val rootViewClickListener = View.OnClickListener {
                (mRootView.parent?.parent as? View)?.performClick()
            }
            mStartButton.setOnClickListener(rootViewClickListener)
            mThumbImageViewLayout.setOnClickListener(rootViewClickListener)
            return
        }

        // setSetUpLazy defers setup until play starts, portrait videos (height greater than width)
        // go to fullscreen by size, controls auto-hide after 3000 ms, and build(this) applies
        // everything to this player.
        GSYVideoOptionBuilder()
            .setIsTouchWiget(!isListPlayer)
            .setIsTouchWigetFull(true)
            .setUrl(videoBean.videoPath)
            .setSetUpLazy(true)
            .setRotateViewAuto(false)
            .setPlayPosition(position)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setCacheWithPlay(true)
            .setAutoFullWithSize(videoBean.realHeight > videoBean.realWidth)
            .setShowPauseCover(true)
            .setNeedLockFull(true)
            .setThumbPlay(true)
            .setDismissControlTime(3000)
            .setReleaseWhenLossAudio(false)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // The orientation listener is attached only once the media is prepared, and the
                // play start time is reset so that later duration reports measure from this point.
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    ExpandOrientationUtils.getInstance()
                        .attach(CommonUtil.scanForActivity(context), this@CommunityVideoPlayer)
                    videoActionReport(videoBean, "videoPlaySuccess")
                    refreshStartPlayTime()
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    ExpandOrientationUtils.getInstance().backToProtVideo()
                }

                // Clears the saved position before startPlay, so the restart reads 0 and begins at
                // the start, looping the video.
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    updateVideoPlayPosition(videoBean.id, 0)
                    videoActionReport(videoBean, "videoPlayEnd")
                    startPlay()
                }

                override fun onClickResume(url: String?, vararg objects: Any?) {
                    super.onClickResume(url, *objects)
                    // 点击恢复时刷新开始播放的时间
                    refreshStartPlayTime()
                }

                // Saves where the user paused so that a later startPlay resumes there, then
                // reports the time watched.
                override fun onClickStop(url: String?, vararg objects: Any?) {
                    super.onClickStop(url, *objects)
                    // 点击暂停手动记录当前播放时间
                    updateVideoPlayPosition(videoBean.id, currentPositionWhenPlaying)
                    reportPlayDuration(videoBean)
                }
            })
            .setGSYVideoProgressListener(VideoProgressListener(videoBean))
            .build(this)
    }

    /**
     * Requires a non-null view because of the !! dereference. start_image starts or stops playback
     * only when online and no drag gesture is in progress. Thumb, root and surface taps toggle the
     * controls once playback has begun, or restart playback after an error or before the first
     * start.
     */
    override fun onClick(v: View?) {
        val id = v!!.id
        if (mHideKey && mIfCurrentIsFullscreen) {
            CommonUtil.hideNavKey(mContext)
        }
        when(id) {
            R.id.start_image -> {
                if (NetworkUtil.isConnected(context)) {
                    if (!mChangePosition && !mChangeVolume && !mBrightness) {
                        clickStartIcon()
                    }
                } else {
                    ToastUtil.showToast(context.getString(R.string.error_network))
                }
            }
            R.id.thumb,
            R.id.root_view,
            R.id.surface_container -> {
                // This branch covers every state except error and normal; the else branch restarts
                // playback from those two states.
                if (mCurrentState != GSYVideoPlayer.CURRENT_STATE_ERROR && mCurrentState != GSYVideoPlayer.CURRENT_STATE_NORMAL) {
                    // A thumb tap only starts playback, and only when thumb play is enabled, a URL
                    // is set and the state is 0 or auto-complete; it never toggles the controls.
                    if (id == R.id.thumb) {
                        if (!mThumbPlay) {
                            return
                        }
                        if (TextUtils.isEmpty(mUrl)) {
                            Debuger.printfError(
                                "********" + resources.getString(R.string.no_url)
                            )
                            return
                        }
                        if (mCurrentState == 0 || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                            startPlayLogic()
                        }
                        return
                    }
                    if (mVideoAllCallBack != null && isCurrentMediaListener) {
                        if (mIfCurrentIsFullscreen) {
                            Debuger.printfLog("onClickBlankFullscreen")
                            mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this)
                        } else {
                            Debuger.printfLog("onClickBlank")
                            mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this)
                        }
                    }
                    startDismissControlViewTimer()
                    return
                } else {
                    if (mVideoAllCallBack != null) {
                        Debuger.printfLog("onClickStartError")
                        mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this)
                    }
                    startPlay()
                    return
                }
            }
            // The lock is ignored after completion or an error, so the screen cannot stay locked
            // over a finished or broken video.
            R.id.lock_screen -> {
                if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == CURRENT_STATE_ERROR) {
                    return
                }

                lockTouchLogic()
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLockCurScreen)
                }
            }
            // Goes through the start button's click so the progress-bar icon shares its network
            // check and gesture guard.
            R.id.icon_play_progress -> {
                mStartButton.performClick()
            }
        }
    }

    /**
     * Clears the seek-touch flag first so progress updates resume, fires the seek-bar callback
     * that matches the screen mode, then applies the seek.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        mHadSeekTouch = false
        if (mVideoAllCallBack != null && isCurrentMediaListener) {
            if (isIfCurrentIsFullscreen) {
                Debuger.printfLog("onClickSeekbarFullscreen")
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this)
            } else {
                Debuger.printfLog("onClickSeekbar")
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this)
            }
        }
        Log.e("onStopTrackingTouch", "seekBar progress = ${seekBar.progress}")
        doAfterSeekProgress(seekBar.progress)
    }

    /**
     * progress is a percentage from 0 to 100. While playing, 100 releases the player and runs
     * completion. Any other value seeks to progress*duration/100 ms, so 37 of 200000 ms gives
     * 74000, and a result of 0 is sent as 1. The product is an Int, so it stays in range for
     * durations up to about 21,474,836 ms.
     */
    private fun doAfterSeekProgress(progress: Int) {
        if (gsyVideoManager != null && mHadPlay && isInPlayingState) {
            try {
                if (progress == 100) {
                    GSYVideoManager.instance().releaseMediaPlayer()
                    onAutoCompletion()
                } else {
                    var seekTime = progress * duration / 100
                    if (seekTime == 0) {
                        seekTime = 1
                    }
                    gsyVideoManager.seekTo(seekTime)
                }
            } catch (e: Exception) {
                Debuger.printfWarning(e.toString())
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == CURRENT_STATE_ERROR) {
            try {
                var time = (mVideoBean?.totalTime ?: 0) * progress * 1000 / 100
                Log.e("onStopTrackingTouch", "setSeekOnStart progress = $progress , time = $time")
                setSeekOnStart(time.toLong())
                startPlayLogic()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Hides the cover once frames reach the surface. It assigns visibility directly because
     * setViewShowState ignores any non-VISIBLE request for the thumb.
     */
    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        if (mThumbImageViewLayout != null) {
            if (mThumbImageViewLayout.visibility == View.VISIBLE) {
                mThumbImageViewLayout.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Returns false for most events, so clicks and the seek bar's own dragging still run after
     * this handler. In locked fullscreen every touch is consumed and only shows or hides the
     * controls.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val id = v.id
        val x = event.x
        val y = event.y
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            onClickUiToggle(null)
            startDismissControlViewTimer()
            return true
        }
        // Returning false lets the fullscreen button's click listener handle the event untouched.
        if (id == R.id.fullscreen) {
            return false
        } else if (id == R.id.root_view || id == R.id.surface_container) {
            val action = event.action
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    touchSurfaceDown(x, y)
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = x - mDownX
                    val deltaY = y - mDownY
                    val absDeltaX = Math.abs(deltaX)
                    val absDeltaY = Math.abs(deltaY)
                    // && binds tighter than ||, so this reads (fullscreen and touch allowed in
                    // full) or (touch allowed and not fullscreen). The gesture type is chosen only
                    // while none of position, volume or brightness is active yet.
                    if (mIfCurrentIsFullscreen && mIsTouchWigetFull || mIsTouchWiget && !mIfCurrentIsFullscreen) {
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
                        }
                    }

                    // While a gesture is in progress, the auto-hide timer is cancelled so the
                    // controls stay up.
                    if (mChangePosition || mChangeVolume || mBrightness) {
                        cancelDismissControlViewTimer()
                    }
                    touchSurfaceMove(deltaX, deltaY, y)
                }
                MotionEvent.ACTION_UP -> {
                    startDismissControlViewTimer()

                    touchSurfaceUp()

                    startProgressTimer()

                    //不要和隐藏虚拟按键后，滑出虚拟按键冲突
                    if (mHideKey && mShowVKey) {
                        return true
                    }
                }
            }

            // Every surface event that reaches this line, including down and move, also goes to
            // the detector, which needs the full sequence to recognise taps.
            mGestureDetector.onTouchEvent(event)
        } else if (id == R.id.progress) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    cancelDismissControlViewTimer()
                    cancelProgressTimer()
                    var vpdown: ViewParent? = getParent()
                    while (vpdown != null) {
                        vpdown.requestDisallowInterceptTouchEvent(true)
                        vpdown = vpdown.parent
                    }
                }
                MotionEvent.ACTION_UP -> {
                    startDismissControlViewTimer()

                    startProgressTimer()

                    var vpup: ViewParent? = getParent()
                    while (vpup != null) {
                        vpup.requestDisallowInterceptTouchEvent(false)
                        vpup = vpup.parent
                    }
                    // Resets the stored brightness to -1f at the end of a seek-bar touch.
                    mBrightnessData = -1f
                }
                MotionEvent.ACTION_MOVE -> {
                    cancelProgressTimer()
                    var vpdown: ViewParent? = getParent()
                    while (vpdown != null) {
                        vpdown.requestDisallowInterceptTouchEvent(true)
                        vpdown = vpdown.parent
                    }
                }
            }
        }
        return false
    }

    /**
     * Ends a surface gesture. For a horizontal seek, mSeekTimePosition is turned into a
     * percentage, e.g. 45000 of 180000 ms gives 25, with a duration of 0 divided as 1. The seek is
     * then applied through doAfterSeekProgress, so it lands on whole percent steps of the
     * duration. Only one callback fires, checked in the order position, brightness, volume.
     */
    override fun touchSurfaceUp() {
        if (mChangePosition) {
            val duration = getDuration()
            val progress = (mSeekTimePosition * 100 / if (duration == 0) 1 else duration)
            if (mBottomProgressBar != null) {
                mBottomProgressBar.progress = progress
            }
        }
        mTouchingProgressBar = false
        dismissProgressDialog()
        dismissVolumeDialog()
        dismissBrightnessDialog()
        if (mChangePosition) {
            val duration = getDuration()
            val progress = (mSeekTimePosition * 100 / if (duration == 0) 1 else duration)
            doAfterSeekProgress(progress)
            if (mProgressBar != null) {
                mProgressBar.progress = progress
            }
            if (mVideoAllCallBack != null && isCurrentMediaListener) {
                mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this)
            }
        } else if (mBrightness) {
            if (mVideoAllCallBack != null && isCurrentMediaListener) {
                mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this)
            }
        } else if (mChangeVolume) {
            if (mVideoAllCallBack != null && isCurrentMediaListener) {
                mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this)
            }
        }
    }

    /**
     * Only acts outside fullscreen and with a bean bound. The like action is wrapped in
     * doAfterLogin, and e must be non-null because of the !! dereference.
     */
    internal fun onTouchDoubleUp(e: MotionEvent?) {
        if (mVideoBean != null && !mIfCurrentIsFullscreen) {
            doAfterLogin(
                mContext,
                "登录后即可点赞",
                DoubleTapLoginAction(mVideoBean!!, this, e!!)
            )
        }
    }

    /**
     * Unlocking re-attaches the orientation listener unless fullscreen was entered by a click.
     * Locking releases the listener so rotation is ignored, then hides the back button and all
     * widgets.
     */
    override fun lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.mipmap.icon_lock_open)
            if (!GsyVideoStatusManager.instance().isClickToFullScreen) {
                ExpandOrientationUtils.getInstance().attach(CommonUtil.scanForActivity(mContext), this)
            }
            mLockCurScreen = false
        } else {
            mLockScreen.setImageResource(R.mipmap.icon_lock_close)
            ExpandOrientationUtils.getInstance().releaseListener()
            mLockCurScreen = true
            setViewShowState(mBackButton, View.INVISIBLE)
            hideAllWidget()
        }
    }

    /**
     * Exposes the inherited bottom bar so that resolveFullVideoShow can reach it on the fullscreen
     * instance.
     */
    open val bottomProgressBar: ProgressBar?
        get() = mBottomProgressBar

    /**
     * Runs when this player hands off to the fullscreen instance gsyVideoPlayer. It sets the
     * global fullscreen flag, closes open popups and, for click-triggered fullscreen, drops the
     * orientation listener so that rotating does not leave fullscreen. GSYVideoType.setShowType is
     * static and affects every player; it is set to 0 here and to -4 on return.
     */
    override fun resolveFullVideoShow(
        context: Context?,
        gsyVideoPlayer: GSYBaseVideoPlayer,
        frameLayout: FrameLayout?
    ) {
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayout)
        Log.e("Audio", "非全屏播放器 = $this, 全屏播放器 = $gsyVideoPlayer")
        GsyVideoStatusManager.instance().isFullScreen = true
        Utils.closeAllXPopWindow()
        updateStartImage()

        if (GsyVideoStatusManager.instance().isClickToFullScreen) {
            ExpandOrientationUtils.getInstance().releaseListener()
        }

        if (gsyVideoPlayer is CommunityVideoPlayer) {
            gsyVideoPlayer.bottomProgressBar?.visibility = View.VISIBLE
            gsyVideoPlayer.backButton.visibility = View.INVISIBLE
        }

        GSYVideoType.setShowType(0)
        changeTextureViewShowType()
        if (mTextureView != null) mTextureView.requestLayout()
    }

    /**
     * The !! dereference requires the root view to be an RCRelativeLayout in this layout.
     */
    fun setBackgroundRadius(radius: Int) = findViewById<RCRelativeLayout>(R.id.root_view)!!.setRadius(radius)

    /**
     * true passes 5dp, 5dp, 0, 0 to the four-argument setRadius; false passes a single 5dp.
     */
    fun setRadiusWithCreate(hasCreate: Boolean) {
        if (hasCreate) {
            findViewById<RCRelativeLayout>(R.id.root_view)!!.setRadius(getDp(5), getDp(5), 0, 0)
        } else {
            findViewById<RCRelativeLayout>(R.id.root_view)!!.setRadius(getDp(5))
        }
    }

    /**
     * Both players must be CommunityVideoPlayer, or the casts throw. The bean reference and the
     * replay flag are copied so that the other instance can report, retry the path and replay; the
     * list flag and host listener are not copied.
     */
    override fun cloneParams(from: GSYBaseVideoPlayer, to: GSYBaseVideoPlayer) {
        super.cloneParams(from, to)
        val fromPlayer = from as CommunityVideoPlayer
        val toPlayer = to as CommunityVideoPlayer
        toPlayer.mVideoBean = fromPlayer.mVideoBean
        toPlayer.mNetWorkChangeReplay = fromPlayer.mNetWorkChangeReplay
    }

    /**
     * Only clears the fullscreen layout here; restoring the normal player is left to
     * resolveNormalVideoShow.
     */
    override fun onBackFullscreen() {
        Log.e("xxxx", "onBackFullscreen")
        clearFullscreenLayout()
    }

    /**
     * Runs when returning from fullscreen. It clears the status flags, dismisses any gesture
     * dialogs left open on the fullscreen instance, reapplies pause or completion UI, and restores
     * the show type. If this instance's replay flag is set, it resumes from the current position.
     * Any exception is caught and printed.
     */
    override fun resolveNormalVideoShow(
        oldF: View?,
        vp: ViewGroup?,
        gsyVideoPlayer: GSYVideoPlayer
    ) {
        try {
            super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer)
            GsyVideoStatusManager.instance().isFullScreen = false
            updateStartImage()
            hideAllWidget()
            if (gsyVideoPlayer is CommunityVideoPlayer) {
                gsyVideoPlayer.backButton.visibility = View.INVISIBLE
                gsyVideoPlayer.dismissBrightnessDialog()
                gsyVideoPlayer.dismissProgressDialog()
                gsyVideoPlayer.dismissVolumeDialog()
            }
            GsyVideoStatusManager.instance().isClickToFullScreen = false
            if (mCurrentState == GSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                resolveUIState(GSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE)
            } else if (mCurrentState == GSYVideoPlayer.CURRENT_STATE_PAUSE) {
                resolveUIState(GSYVideoPlayer.CURRENT_STATE_PAUSE)
            }
            GSYVideoType.setShowType(-4)
            changeTextureViewShowType()
            if (mTextureView != null) mTextureView.requestLayout()
            if (mNetWorkChangeReplay) {
                retryPlayAfterNetError()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog is built once and reused. Its window is not focusable, not touch-modal and not
     * touchable, so touches keep reaching the player underneath. Its size and screen position are
     * taken from the player only when it is built.
     */
    override fun showProgressDialog(
        deltaX: Float,
        seekTime: String?,
        seekTimePosition: Int,
        totalTime: String, totalTimeDuration: Int
    ) {
        if (mProgressDialog == null) {
            val localView =
                LayoutInflater.from(activityContext).inflate(R.layout.layout_gesture_progress_dialog, null)
            mDialogProgressBar = localView.findViewById(R.id.duration_progressbar)
            mDialogSeekTime = localView.findViewById(R.id.tv_current)
            mDialogTotalTime = localView.findViewById(R.id.tv_duration)
            mDialogIcon = localView.findViewById(R.id.duration_image_tip)
            mProgressDialog = Dialog(activityContext, R.style.video_style_dialog_progress)
            mProgressDialog.setContentView(localView)
            mProgressDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mProgressDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mProgressDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mProgressDialog.window?.setLayout(getWidth(), getHeight())
            val localLayoutParams = mProgressDialog.window?.attributes!!
            localLayoutParams.gravity = Gravity.TOP
            localLayoutParams.width = getWidth()
            localLayoutParams.height = getHeight()
            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location[0]
            localLayoutParams.y = location[1]
            mProgressDialog.window?.attributes = localLayoutParams
        }
        if (!mProgressDialog.isShowing) {
            mProgressDialog.show()
        }
        // Text is 16sp in fullscreen and 12sp otherwise. The bar shows the seek percentage, e.g.
        // 30000 of 120000 ms gives 25, and is left unchanged when the total is 0.
        mDialogSeekTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (mIfCurrentIsFullscreen) 16f else 12f)
        mDialogSeekTime.text = seekTime
        mDialogTotalTime.text = " / $totalTime"
        mDialogTotalTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (mIfCurrentIsFullscreen) 16f else 12f)
        if (totalTimeDuration > 0) mDialogProgressBar.progress =
            seekTimePosition * 100 / totalTimeDuration
        // A positive deltaX (a drag to the right) shows the forward icon, anything else the
        // backward icon, each in a fullscreen or small variant.
        if (deltaX > 0) {
            mDialogIcon.setBackgroundResource(if (mIfCurrentIsFullscreen) R.mipmap.icon_play_right else R.mipmap.icon_play_right_s)
        } else {
            mDialogIcon.setBackgroundResource(if (mIfCurrentIsFullscreen) R.mipmap.icon_play_left else R.mipmap.icon_play_left_s)
        }
    }

    /**
     * Built once, like the progress dialog, but anchored top-left and wrapping its content. The
     * bar is bound only when the view with volumeProgressId is a ProgressBar.
     */
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        if (mVolumeDialog == null) {
            val localView =
                LayoutInflater.from(activityContext).inflate(R.layout.layout_gesture_volume_dialog, null)
            if (localView.findViewById<View>(volumeProgressId) is ProgressBar) {
                mDialogVolumeProgressBar = localView.findViewById(R.id.volume_progressbar)
            }

            mVolumeDialogIcon = localView.findViewById(R.id.volume_duration_image_tip)
            mVolumeDialogText = localView.findViewById(R.id.volume_text)
            mVolumeDialog = Dialog(activityContext, R.style.video_style_dialog_progress)
            mVolumeDialog.setContentView(localView)
            mVolumeDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mVolumeDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mVolumeDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mVolumeDialog.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val localLayoutParams = mVolumeDialog.window?.attributes!!
            localLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
            localLayoutParams.width = getWidth()
            localLayoutParams.height = getHeight()

            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location[0]
            localLayoutParams.y = location[1]
            mVolumeDialog.window?.attributes = localLayoutParams
        }

        if (!mVolumeDialog.isShowing) {
            mVolumeDialog.show()
        }
        mDialogVolumeProgressBar.progress = volumePercent
        // The label is clamped to 0..100 even though the bar receives the raw value, so 130 shows
        // "100%" and -5 shows "0%". Only a negative value shows the muted icon; 0 keeps the normal
        // icon.
        if (volumePercent in 0..100) {
            mVolumeDialogText!!.text = "$volumePercent%"
        } else if (volumePercent < 0) {
            mVolumeDialogText!!.text = "0%"
        } else {
            mVolumeDialogText!!.text = "100%"
        }
        if (volumePercent < 0) {
            mVolumeDialogIcon!!.setImageResource(R.mipmap.icon_volume_none)
        } else {
            mVolumeDialogIcon!!.setImageResource(R.mipmap.icon_volume)
        }
    }

    /**
     * Built once and anchored top-right. percent is a fraction, so 0.42 shows "42%" and sets the
     * bar to 42.
     */
    override fun showBrightnessDialog(percent: Float) {
        if (mBrightnessDialog == null) {
            val localView =
                LayoutInflater.from(activityContext).inflate(R.layout.layout_gesture_light_dialog, null)
            mLightDialogText = localView.findViewById(R.id.light_text)
            mDialogLightProgressBar = localView.findViewById(R.id.light_progressbar)
            mBrightnessDialog = Dialog(activityContext, R.style.video_style_dialog_progress)
            mBrightnessDialog.setContentView(localView)
            mBrightnessDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mBrightnessDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mBrightnessDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mBrightnessDialog.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val localLayoutParams = mBrightnessDialog.window?.attributes!!
            localLayoutParams.gravity = Gravity.TOP or Gravity.RIGHT
            localLayoutParams.width = getWidth()
            localLayoutParams.height = getHeight()

            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location[0]
            localLayoutParams.y = location[1]
            mBrightnessDialog.window?.attributes = localLayoutParams
        }
        if (!mBrightnessDialog.isShowing) {
            mBrightnessDialog.show()
        }
        if (mLightDialogText != null) {
            mLightDialogText?.text = "${(100 * percent).toInt()}%"
        }
        mDialogLightProgressBar!!.progress = (percent * 100).toInt()
    }

    //自定义全屏和非全屏图标样式
    override fun updateStartImage() {
        Log.e("startButton", "updateStartImage " + mStartButton.visibility)
        // Does nothing unless the start button is an ImageView. Horizontal padding is always 30dp
        // and vertical padding is 30dp only in fullscreen. The icons follow the state: playing
        // shows pause, error shows retry, and every other state shows play.
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            val padding = getDp(30)
            val padding2 = if (mIfCurrentIsFullscreen) getDp(30) else 0
            imageView.setPadding(padding, padding2, padding, padding2)
            mFullscreenButton?.setPadding(
                CommonUtil.dip2px(mContext, 8f),
                0,
                if (mIfCurrentIsFullscreen) CommonUtil.dip2px(mContext, 10f) else 0,
                0
            )
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                mProgressStartButton.setImageResource(R.mipmap.icon_play_progress)
                imageView.setImageResource(R.mipmap.ic_community_pause_icon)
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                mProgressStartButton.setImageResource(R.mipmap.icon_video_refresh)
                imageView.setImageResource(R.mipmap.video_error_retry)
            } else {
                mProgressStartButton.setImageResource(R.mipmap.play_progress_play)
                imageView.setImageResource(R.mipmap.ic_community_play_icon)
            }
        }
    }

    /**
     * Returns false only when a paused player cannot restart, because the position is negative,
     * there is no manager, or an exception is thrown. From pause it restarts the existing media
     * without preparing again and resets mCurrentPosition to 0. Any other state except
     * auto-complete restarts through startPlay. Auto-complete does nothing, and both of these
     * cases return true.
     */
    fun resumePlay(): Boolean {
        Log.e("resumePlay", "find current state = $mCurrentState")
        mPauseBeforePrepared = false
        refreshStartPlayTime()

        if (mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                Log.e("resumePlay", "mCurrentPosition = $mCurrentPosition")
                Log.e("resumePlay", "getGSYVideoManager() = ${gsyVideoManager}")
                return if (mCurrentPosition >= 0 && gsyVideoManager != null) {
                    gsyVideoManager.start()
                    ExpandOrientationUtils.getInstance().attach(CommonUtil.scanForActivity(mContext), this)
                    Log.e("resumePlay", "getGSYVideoManager().start();")
                    setStateAndUi(CURRENT_STATE_PLAYING)
                    if (mAudioManager != null) {
                        if (!mReleaseWhenLossAudio) {
                            // Focus is requested only when the player keeps playing after losing
                            // audio; startPrepare, by contrast, always requests it.
                            mAudioManager.requestAudioFocus(
                                onAudioFocusChangeListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
                            )
                        }
                    }
                    mCurrentPosition = 0L
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        } else if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            startPlay()
            Log.e("resumePlay", "resumePlay not in Pause state, start play again")
        }
        return true
    }

    /**
     * Offline, the base logic is never reached: the player goes to the error state and a toast is
     * shown. Online, each start gets a new play id in App before the play report, so every start
     * is reported under its own id.
     */
    override fun startPlayLogic() {
        if (NetworkUtil.isConnected(context)) {
            super.startPlayLogic()
            App.get().playId = Utils.generatePlayId()
            mVideoBean?.let {
                videoPlayReport(it, -1, "")
            }
        } else {
            setStateAndUi(CURRENT_STATE_ERROR)
            ToastUtil.showToast(context.getString(R.string.error_network))
        }
    }

    /**
     * With no bean, starts directly. A blank path does nothing, and offline only shows a toast.
     * Otherwise any saved position is applied before starting, so 42000 resumes at 42 s. After a
     * path retry the bean's refreshed path replaces mUrl.
     */
    open fun startPlay() {
        Log.e("startPlay", "$this , isInPlayingState = ${isInPlayingState}")
        if (mVideoBean == null) {
            startPlayLogic()
        } else if (!mVideoBean!!.videoPath.isNullOrBlank()) {
            if (!NetworkUtil.isConnected(context)) {
                ToastUtil.showToast(context.getString(R.string.error_network))
                return
            }
            val videoBean = mVideoBean!!
            // 处理记录播放时间
            val playingPosition = getVideoPlayPosition(videoBean.id)
            Log.e("startPlay", "$this , playingPosition =$playingPosition")
            if (videoBean.hasRetryPlayPath) mUrl = videoBean.videoPath
            if (playingPosition == 0) {
                startPlayLogic()
            } else {
                mCurrentPosition = playingPosition.toLong()
                setSeekOnStart(mCurrentPosition)
                startPlayLogic()
            }
        }
    }

    /**
     * The player currently registered with the shared manager gets onCompletion before this one
     * replaces it, so that player saves its position and resets its UI. Audio focus is requested
     * unconditionally and the screen is kept on when the context is an Activity. Null header data
     * is replaced with an empty map before prepare.
     */
    override fun startPrepare() {
        Log.e("startPrepare", "mUrl = $mUrl")
        if (gsyVideoManager.listener() != null) {
            gsyVideoManager.listener().onCompletion()
        }
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onStartPrepared")
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this)
        }
        gsyVideoManager.setListener(this)
        gsyVideoManager.setPlayTag(mPlayTag)
        gsyVideoManager.setPlayPosition(mPlayPosition)
        mAudioManager.requestAudioFocus(
            onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        )
        try {
            if (mContext is Activity) {
                (mContext as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mBackUpPlayingBufferState = -1
        Log.e("startPrepare", "url = $mUrl")
        gsyVideoManager.prepare(mUrl, mMapHeadData ?: HashMap(), mLooping, mSpeed, mCache, mCachePath, mOverrideExtension)
        setStateAndUi(CURRENT_STATE_PREPAREING)
    }

    /**
     * The seek offset must be set before startPlayLogic so the new session resumes from where
     * playback stopped. The flag is cleared afterwards so the replay runs only once.
     */
    open fun retryPlayAfterNetError() {
        setSeekOnStart(currentPositionWhenPlaying)
        startPlayLogic()
        mNetWorkChangeReplay = false
    }

    /**
     * Reports the watched duration after the base pause; reportPlayDuration receives the bean even
     * when it is null.
     */
    override fun onVideoPause() {
        super.onVideoPause()
        reportPlayDuration(mVideoBean)
    }

    /**
     * A completion counts as caused by the network when the bar is below 100, buffering reached at
     * most 95% and a network change was seen; for example, progress 60 with buffer 70 replays. In
     * fullscreen the player first leaves fullscreen after 500 ms, and resolveNormalVideoShow
     * replays once the flag is set. Otherwise the normal completion runs: the orientation listener
     * is released, fullscreen is left and the duration is reported.
     */
    override fun onAutoCompletion() {
        try {
            // 网络变化导致播放提前结束时重新播放
            mNetWorkChangeReplay = mProgressBar.progress != 100 && mBufferPoint <= 95 && mNetChanged
            if (mNetWorkChangeReplay) {
                if (mIfCurrentIsFullscreen) {
                    postDelayed(object :Runnable {
                        override fun run() {
                            GSYVideoManager.backFromWindowFull(mContext)
                        }
                    }, 500)
                } else {
                    retryPlayAfterNetError()
                }
            } else {
                super.onAutoCompletion()
                ExpandOrientationUtils.getInstance().releaseListener()
                GSYVideoManager.backFromWindowFull(mContext)
                mVideoBean?.let {
                    reportPlayDuration(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps each state to widget visibility. Because setViewShowState ignores non-VISIBLE requests
     * for the thumb, the INVISIBLE calls here leave the thumb unchanged; only the NORMAL and
     * auto-complete cases can show it. The spinner appears after 1000 ms when preparing and after
     * 100 ms when buffering.
     */
    override fun resolveUIState(state: Int) {
        Log.e("devuser", "resolveUIState : " + state + " , mIfCurrentIsFullscreen : " + mIfCurrentIsFullscreen)
        when (state) {
            CURRENT_STATE_NORMAL -> {
                setViewShowState(mThumbImageViewLayout, VISIBLE)
                hideLoading()
                cancelDismissControlViewTimer()
                setViewShowState(mStartButton, VISIBLE)
                updateStartImage()
                setViewShowState(mBottomContainer, GONE)
            }
            CURRENT_STATE_PREPAREING -> {
                showLoading(1000)
                setViewShowState(mStartButton, INVISIBLE)
                setViewShowState(mThumbImageViewLayout, INVISIBLE)
            }
            // While playing, the start button is shown only when the bottom controls are showing.
            CURRENT_STATE_PLAYING -> {
                if (mBottomContainer != null) {
                    if (mBottomContainer.visibility == VISIBLE) {
                        setViewShowState(mStartButton, VISIBLE)
                    } else {
                        setViewShowState(mStartButton, INVISIBLE)
                    }
                }
                hideLoading()
                setViewShowState(mThumbImageViewLayout, INVISIBLE)
                updateStartImage()
            }
            CURRENT_STATE_PLAYING_BUFFERING_START -> {
                setViewShowState(mStartButton, INVISIBLE)
                showLoading(100)
                setViewShowState(mThumbImageViewLayout, INVISIBLE)
            }
            CURRENT_STATE_PAUSE -> {
                setViewShowState(mStartButton, VISIBLE)
                hideLoading()
                setViewShowState(mThumbImageViewLayout, INVISIBLE)
                updateStartImage()
            }
            // Only handled outside fullscreen; in fullscreen this state changes nothing here.
            GSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE -> {
                if (!mIfCurrentIsFullscreen) {
                    cancelDismissControlViewTimer()
                    mThumbImageViewLayout.visibility = VISIBLE
                    hideLoading()
                    setViewShowState(mBottomContainer, GONE)
                    setViewShowState(mStartButton, VISIBLE)
                    setViewShowState(mBottomProgressBar, INVISIBLE)
                    updateStartImage()
                }
            }
            GSYVideoPlayer.CURRENT_STATE_ERROR -> {
                setViewShowState(mStartButton, VISIBLE)
                hideLoading()
                setViewShowState(mThumbImageViewLayout, INVISIBLE)
                updateStartImage()
            }
        }
    }

    /**
     * Clears any pending show first, so only the latest delay counts, and a hideLoading call
     * before the delay ends keeps the spinner from ever appearing. It clears every message on this
     * handler, which is used for nothing else.
     */
    private fun showLoading(delayMills: Long) {
        mDelayLoadingHandler.removeCallbacksAndMessages(null)
        mDelayLoadingHandler.postDelayed({
            setViewShowState(mLoadingImage, VISIBLE)
        }, delayMills)
    }

    private fun hideLoading() {
        mDelayLoadingHandler.removeCallbacksAndMessages(null)
        setViewShowState(mLoadingImage, INVISIBLE)
    }

    /**
     * The thumb can only be made visible through this method, and null views are ignored.
     */
    override fun setViewShowState(view: View?, visibility: Int) {
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) {
            return
        }
        view?.visibility = visibility
    }

    /**
     * Taps are ignored after playback completes, and outside fullscreen the host listener may take
     * over the tap. After the base toggle, the start button follows the bottom controls, or stays
     * visible while paused. The back button shows only in fullscreen with the controls visible.
     */
    public override fun onClickUiToggle(e: MotionEvent?) {
        // 在播放完成的时候不响应
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            return
        }

        if (!mIfCurrentIsFullscreen && mOnCommunityPlayerListener?.onClickUIToggleNotFullScreen() == true) {
            // 表示自定义处理
            return
        }
        super.onClickUiToggle(e)
        if (mBottomContainer != null) {
            if (mBottomContainer.visibility == VISIBLE || mCurrentState == CURRENT_STATE_PAUSE) {
                setViewShowState(mStartButton, VISIBLE)
            } else {
                setViewShowState(mStartButton, INVISIBLE)
            }
        }
        if (mBottomContainer != null && !mIfCurrentIsFullscreen) {
            setViewShowState(mBackButton, INVISIBLE)
        }
        if (mBottomContainer != null && mIfCurrentIsFullscreen) {
            if (mBottomContainer.visibility == VISIBLE) {
                setViewShowState(mBackButton, VISIBLE)
            } else {
                setViewShowState(mBackButton, INVISIBLE)
            }
        }
    }

    /**
     * Any Throwable from the base implementation is caught and ignored. When paused in a playing
     * state, the start button stays visible so the user can resume.
     */
    override fun hideAllWidget() {
        try {
            super.hideAllWidget()
        } catch (e: Throwable) {
        }

        if (mIfCurrentIsFullscreen) {

        }

        if (isInPlayingState && mCurrentState == CURRENT_STATE_PAUSE) {
            setViewShowState(mStartButton, VISIBLE)
        }
    }

    /**
     * Also reached when another player's startPrepare takes over the shared manager, so switching
     * videos records where this one stopped. The position is saved before the base handling runs,
     * and afterwards the bottom bar is reset and the controls are hidden.
     */
    override fun onCompletion() {
        Log.e("startPlay", "onCompletion ${this}")
        Exception().printStackTrace()
        mVideoBean?.let {
            updateVideoPlayPosition(it.id, currentPositionWhenPlaying)
            reportPlayDuration(it)
        }
        super.onCompletion()
        mBottomProgressBar.progress = 0
        setViewShowState(mBottomContainer, GONE)
    }

    /**
     * Both error reports are sent before the error code is checked. For -10000 the player shows a
     * transcoding toast when isTranscoding is true, otherwise retries the path when online or
     * shows a network toast. Code 38 is ignored, and every other code retries the path.
     */
    override fun onError(what: Int, extra: Int) {
        super.onError(what, extra)
        mVideoBean?.let {
            videoActionReport(it, "videoPlayException")
            videoActionReport(it, "videoPlayError")
        }
        when(what) {
            -10000 -> {
                if (isTranscoding()) {
                    // 视频转码中
                    ToastUtil.showToast("视频正在转码中！")
                } else {
                    if (NetworkUtil.isConnected(mContext))
                        retryVideoPlayPath()
                    else
                        ToastUtil.showToast("请检查网络连接！")
                }
            }

            38 -> {}
            else -> {
                retryVideoPlayPath()
            }
        }
    }

    /**
     * Returns true only for status values 2 and 4, and false when no bean is bound.
     */
    private fun isTranscoding(): Boolean {
        return mVideoBean?.let { it.transcodeStatus == 2 || it.transcodeStatus == 4 } ?: false
    }

    /**
     * Runs at most once per bean, because the flag is stored on the bean itself, which both the
     * normal and fullscreen instances share. The new path is always saved on the bean, but
     * playback restarts only if this player still holds that same bean object.
     */
    private fun retryVideoPlayPath() {
        mVideoBean?.let {
            if (!it.hasRetryPlayPath) {
                it.hasRetryPlayPath = true
                RxManager().add(RequestService.getInstance().getVideoDetail(it.id)
                    .subscribe(object : BaseResponseSubscriber<VideoBean>() {
                        override fun responseOnNext(t: VideoBean) {
                            it.videoPath = t.videoPath
                            if (mVideoBean !== it) return
                            mOriginUrl = t.videoPath
                            startPlay()
                        }
                    }))
            }
        }
    }

    /**
     * In fullscreen, puts whichever CommunityVideoPlayer is registered with the manager into the
     * pause state so its UI matches the loss of audio.
     */
    override fun onLossTransientAudio() {
        super.onLossTransientAudio()
        Log.e("Audio", "onLossTransientAudio App foreground = ${App.get().isBackground}, currentState = $mCurrentState , player = $this")
        if (mIfCurrentIsFullscreen && GSYVideoManager.instance().listener() is CommunityVideoPlayer) {
            (GSYVideoManager.instance().listener() as CommunityVideoPlayer).setStateAndUi(CURRENT_STATE_PAUSE)
        }
    }

    /**
     * Same as the transient case: in fullscreen, the registered CommunityVideoPlayer is moved to
     * the pause state.
     */
    override fun onLossAudio() {
        super.onLossAudio()
        Log.e("Audio", "onLossAudio App foreground = ${App.get().isBackground}, currentState = $mCurrentState , player = $this")
        if (mIfCurrentIsFullscreen && GSYVideoManager.instance().listener() is CommunityVideoPlayer) {
            (GSYVideoManager.instance().listener() as CommunityVideoPlayer).setStateAndUi(CURRENT_STATE_PAUSE)
        }
    }

    /**
     * Work is posted to the view's UI thread and skipped in the normal and preparing states.
     * Non-zero values update the progress and mBufferPoint, which onAutoCompletion compares with
     * 95. A 0 on a looping player that has already played resets the bar for the next pass.
     */
    override fun onBufferingUpdate(percent: Int) {
        post {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING) {
                if (percent != 0) {
                    setTextAndProgress(percent)
                    mBufferPoint = percent
                    Debuger.printfLog("Net speed: " + netSpeedText + " percent " + percent)
                }
                // 清除缓冲进度显示
                if (mProgressBar == null) return@post
                if (mLooping && mHadPlay && percent == 0) {
                    mProgressBar.progress = 0
                }
            }
        }
    }

    /**
     * Left empty, so the thumb layout keeps only the content defined in the layout file.
     */
    override fun resolveThumbImage(thumb: View?) {}

    /**
     * Landscape enters window fullscreen if the player is not already fullscreen. Any other
     * orientation leaves fullscreen, unless it was entered vertically because of the video's size,
     * and re-enables the given orientation utility.
     */
    fun onConfigurationChanged(
        activity: Activity?, newConfig: Configuration,
        orientationUtils: ExpandOrientationUtils?, hideActionBar: Boolean, hideStatusBar: Boolean
    ) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar)
            }
        } else {
            Log.e("xxxx", "onConfigurationChanged")
            if (isIfCurrentIsFullscreen && !isVerticalFullByVideoSize) {
                Log.e("xxxx", "onConfigurationChanged backFromFull")
                backFromFull(activity)
            }
            orientationUtils?.isEnable = true
        }
    }
}
