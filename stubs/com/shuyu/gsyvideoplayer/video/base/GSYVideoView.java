// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the core of a player view. Its state machine moves on the media
// manager's callbacks (NORMAL -> PREPAREING -> PLAYING <-> PAUSE / BUFFERING -> AUTO_COMPLETE, or ERROR) and calls the
// VideoAllCallBack and the subclass hooks in that order. Option fields live here (with their defaults) because subclass
// init() runs from this constructor, before the field initializers of the classes below it.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.render.view.listener.MeasureFormVideoParamsListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class GSYVideoView extends FrameLayout implements GSYMediaPlayerListener, IGSYSurfaceListener, MeasureFormVideoParamsListener {
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPAREING = 1, CURRENT_STATE_PLAYING = 2,
            CURRENT_STATE_PLAYING_BUFFERING_START = 3, CURRENT_STATE_PAUSE = 5, CURRENT_STATE_AUTO_COMPLETE = 6, CURRENT_STATE_ERROR = 7;
    public static final int CHANGE_DELAY_TIME = 2000;

    public Context mContext;
    public boolean mChangePosition, mChangeVolume, mBrightness;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected int mCurrentState = -1, mPlayPosition = -22, mBufferPoint, mBackUpPlayingBufferState = -1, mRotate, mMode,
            mScreenWidth, mScreenHeight, mDismissControlTime = 2500, mSeekEndOffset, mThreshold = 80, mSeekTimePosition;
    protected long mCurrentPosition, mSeekOnStart = -1, mSaveChangeViewTIme;
    protected float mSpeed = 1, mSeekRatio = 1, mBrightnessData = -1, mDownX, mDownY;
    protected boolean mCache, mLooping, mHadPlay, mHadPrepared, mNetChanged, mPauseBeforePrepared, mReleaseWhenLossAudio = true,
            mStartAfterPrepared = true, mIfCurrentIsFullscreen, mShowPauseCover = true, mIsTouchWiget = true, mIsTouchWigetFull = true,
            mThumbPlay, mNeedLockFull, mLockCurScreen, mHideKey = true, mShowVKey, mTouchingProgressBar, mHadSeekTouch, mFirstTouch,
            mRotateViewAuto = true, mLockLand, mShowFullAnimation = true, mAutoFullWithSize;
    protected String mUrl, mOriginUrl, mTitle = "", mPlayTag = "", mOverrideExtension;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected AudioManager mAudioManager;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected LockClickListener mLockClickListener;
    protected ViewGroup mTextureViewContainer;
    protected GSYRenderView mTextureView;
    protected Object mEffectFilter, mRenderer;
    protected float[] mMatrixGL;

    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> mHandler.post(() -> {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) onGankAudio();
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) onLossAudio();
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) onLossTransientAudio();
    });

    public GSYVideoView(Context context) { super(context); init(context); }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mScreenWidth = CommonUtil.getScreenWidth(context);
        mScreenHeight = CommonUtil.getScreenHeight(context);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public abstract int getLayoutId();
    public abstract void startPlayLogic();
    protected abstract void setStateAndUi(int state);
    protected abstract GSYVideoViewBridge getGSYVideoManager();
    protected abstract void releaseVideos();

    public Context getActivityContext() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity != null ? activity : getContext();
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        if (!setUpLazy(url, cacheWithPlay, cachePath, mapHeadData, title)) return false;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        if (isCurrentMediaListener() && System.currentTimeMillis() - mSaveChangeViewTIme < CHANGE_DELAY_TIME) return false;
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        if (mapHeadData != null) mMapHeadData = mapHeadData;
        mTitle = title == null ? "" : title;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    protected void prepareVideo() { startPrepare(); }

    protected void startPrepare() {
        if (getGSYVideoManager().listener() != null) getGSYVideoManager().listener().onCompletion();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        keepScreenOn(true);
        mBackUpPlayingBufferState = -1;
        getGSYVideoManager().prepare(mUrl, mMapHeadData, mLooping, mSpeed, mCache, mCachePath, mOverrideExtension);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    protected void startAfterPrepared() {
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        addTextureView();
        mHadPlay = true;
        onSurfaceUpdated(null);
        if (mPauseBeforePrepared) {
            onVideoPause();
            mPauseBeforePrepared = false;
        }
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        mHadPrepared = true;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        if (!mStartAfterPrepared) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            return;
        }
        startAfterPrepared();
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;
        if (mTextureViewContainer != null) mTextureViewContainer.removeAllViews();
        if (!mIfCurrentIsFullscreen) getGSYVideoManager().setLastListener(null);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        keepScreenOn(false);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        mHadPlay = false;
    }

    @Override
    public void onCompletion() {
        boolean current = isCurrentMediaListener();
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;
        if (mTextureViewContainer != null) mTextureViewContainer.removeAllViews();
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().setLastListener(null);
        }
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        keepScreenOn(false);
        if (mVideoAllCallBack != null && current) mVideoAllCallBack.onComplete(mOriginUrl, mTitle, this);
        mHadPlay = false;
    }

    @Override
    public void onError(int what, int extra) {
        if (what == 38 || what == -38) return;
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
    }

    @Override
    public void onInfo(int what, int extra) {
        // Rotation info is ignored here, while GSYVideoPlayer stores that angle in mRotate and
        // turns the render view by it.
        boolean live = mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0;
        if (what == GSYVideoBaseManager.MEDIA_INFO_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState;
            if (live) setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == GSYVideoBaseManager.MEDIA_INFO_BUFFERING_END && mBackUpPlayingBufferState != -1) {
            if (mBackUpPlayingBufferState == CURRENT_STATE_PLAYING_BUFFERING_START) mBackUpPlayingBufferState = CURRENT_STATE_PLAYING;
            if (live) setStateAndUi(mBackUpPlayingBufferState);
            mBackUpPlayingBufferState = -1;
        }
    }

    @Override
    public void onSeekComplete() { Debuger.printfLog("onSeekComplete"); }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) mPauseBeforePrepared = true;
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager != null && manager.isPlaying()) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            mCurrentPosition = manager.getCurrentPosition();
            manager.pause();
        }
    }

    @Override
    public void onVideoResume() { onVideoResume(true); }

    @Override
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState != CURRENT_STATE_PAUSE || mCurrentPosition < 0 || getGSYVideoManager() == null) return;
        if (seek) getGSYVideoManager().seekTo(mCurrentPosition);
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (!mReleaseWhenLossAudio) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        mCurrentPosition = 0;
    }

    protected void onGankAudio() { }

    protected void onLossAudio() {
        if (mReleaseWhenLossAudio) releaseVideos(); else onVideoPause();
    }

    protected void onLossTransientAudio() { onVideoPause(); }

    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            position = (int) getGSYVideoManager().getCurrentPosition();
        }
        return position == 0 && mCurrentPosition > 0 ? (int) mCurrentPosition : position;
    }

    public int getDuration() { return (int) getGSYVideoManager().getDuration(); }

    public void seekTo(long position) {
        if (getGSYVideoManager() != null && position > 0) getGSYVideoManager().seekTo(position);
    }

    public void setSeekOnStart(long seekOnStart) { mSeekOnStart = seekOnStart; }

    /** For Kotlin callers passing an Int; goes through the overridable long one. */
    public void setSeekOnStart(int seekOnStart) { setSeekOnStart((long) seekOnStart); }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() != null && getGSYVideoManager().listener() == this;
    }

    public int getCurrentState() { return mCurrentState; }
    public boolean isIfCurrentIsFullscreen() { return mIfCurrentIsFullscreen; }
    public void setIfCurrentIsFullscreen(boolean full) { mIfCurrentIsFullscreen = full; }
    /**
     * Gives no text here, whereas GSYVideoPlayer formats the current network speed reported by its
     * media manager.
     */
    public String getNetSpeedText() { return ""; }

    protected void addTextureView() {
        if (mTextureViewContainer == null) return;
        mTextureViewContainer.removeAllViews();
        mTextureView = new GSYRenderView();
        mTextureView.addView(getContext(), mTextureViewContainer, mRotate, this, this, mEffectFilter, mMatrixGL, mRenderer, mMode);
    }

    /** A hook subclasses override; this stand-in's plain render view always fills its container. */
    protected int getTextureParams() { return ViewGroup.LayoutParams.MATCH_PARENT; }

    protected void changeTextureViewShowType() { if (mTextureView != null) mTextureView.requestLayout(); }

    @Override public void onSurfaceUpdated(Surface surface) { }
    /**
     * Width and height are fixed at zero in this stub, whereas GSYVideoPlayer reports the playing
     * video's size from its manager.
     */
    @Override public int getCurrentVideoWidth() { return 0; }
    @Override public int getCurrentVideoHeight() { return 0; }

    private void keepScreenOn(boolean on) {
        if (!(mContext instanceof Activity)) return;
        if (on) ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Setters applied by GSYVideoOptionBuilder.build(player).
    public void setPlayTag(String playTag) { mPlayTag = playTag; }
    public void setPlayPosition(int playPosition) { mPlayPosition = playPosition; }
    public void setLooping(boolean looping) { mLooping = looping; }
    public void setReleaseWhenLossAudio(boolean release) { mReleaseWhenLossAudio = release; }
    public void setStartAfterPrepared(boolean start) { mStartAfterPrepared = start; }
    public void setShowPauseCover(boolean show) { mShowPauseCover = show; }
    public void setVideoAllCallBack(VideoAllCallBack callBack) { mVideoAllCallBack = callBack; }
}
