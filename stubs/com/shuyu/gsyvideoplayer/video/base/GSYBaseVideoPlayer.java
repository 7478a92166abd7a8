// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): fullscreen. startWindowFullscreen builds a second player of the
// same class (constructor (Context, Boolean)) over the activity's content view and hands it the media manager;
// clearFullscreenLayout / backToNormal / resolveNormalVideoShow hand it back.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    protected boolean mActionBar, mStatusBar;

    public GSYBaseVideoPlayer(Context context) { super(context); }
    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) { super(context, fullFlag); }
    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); }

    protected abstract int getFullId();

    /**
     * This stub returns fixed platform menu icons for the enlarge and shrink buttons, unlike the
     * library, which uses its own drawables unless a custom resource has been set.
     */
    public int getEnlargeImageRes() { return android.R.drawable.ic_menu_zoom; }
    public int getShrinkImageRes() { return android.R.drawable.ic_menu_revert; }

    /**
     * This stub only re-parents the view and hands over the media manager. Unlike the library, it
     * does not change screen orientation and does not animate the switch, even when the rotate or
     * show-full-animation flags are set.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mActionBar = actionBar;
        mStatusBar = statusBar;
        CommonUtil.hideSupportActionBar(context, actionBar, statusBar);
        if (mHideKey) CommonUtil.hideNavKey(context);
        ViewGroup vp = getViewGroup();
        if (vp == null) return null;
        View old = vp.findViewById(getFullId());
        if (old != null && old.getParent() instanceof View) vp.removeView((View) old.getParent());
        if (mTextureViewContainer != null) mTextureViewContainer.removeAllViews();
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(mContext, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("a fullscreen player needs a (Context, Boolean) constructor", e);
        }
        full.setId(getFullId());
        full.setIfCurrentIsFullscreen(true);
        cloneParams(this, full);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.BLACK);
        frameLayout.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vp.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSaveChangeViewTIme = System.currentTimeMillis();
        getGSYVideoManager().setLastListener(this);
        getGSYVideoManager().setListener(full);
        resolveFullVideoShow(context, full, frameLayout);
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR) {
            full.addTextureView();
        }
        full.setStateAndUi(mCurrentState);
        return full;
    }

    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        mIfCurrentIsFullscreen = true;
        if (gsyVideoPlayer.getFullscreenButton() != null) {
            gsyVideoPlayer.getFullscreenButton().setImageResource(getShrinkImageRes());
            gsyVideoPlayer.getFullscreenButton().setOnClickListener(v -> clearFullscreenLayout());
        }
        if (gsyVideoPlayer.getBackButton() != null) {
            gsyVideoPlayer.getBackButton().setVisibility(VISIBLE);
            gsyVideoPlayer.getBackButton().setOnClickListener(v -> clearFullscreenLayout());
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, gsyVideoPlayer);
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mCachePath = from.mCachePath;
        to.mMapHeadData = from.mMapHeadData;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mLooping = from.mLooping;
        to.mSpeed = from.mSpeed;
        to.mHadPlay = from.mHadPlay;
        to.mHadPrepared = from.mHadPrepared;
        to.mBufferPoint = from.mBufferPoint;
        to.mNetChanged = from.mNetChanged;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mBackUpPlayingBufferState = from.mBackUpPlayingBufferState;
        to.mPauseBeforePrepared = from.mPauseBeforePrepared;
        to.mStartAfterPrepared = from.mStartAfterPrepared;
        to.mReleaseWhenLossAudio = from.mReleaseWhenLossAudio;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mIsTouchWigetFull = from.mIsTouchWigetFull;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mThumbPlay = from.mThumbPlay;
        to.mHideKey = from.mHideKey;
        to.mDismissControlTime = from.mDismissControlTime;
        to.mSeekRatio = from.mSeekRatio;
        to.mRotateViewAuto = from.mRotateViewAuto;
        to.mLockLand = from.mLockLand;
        to.mShowFullAnimation = from.mShowFullAnimation;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        to.mShowPauseCover = from.mShowPauseCover;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.mLockClickListener = from.mLockClickListener;
        to.mRotate = from.mRotate;
    }

    public void onBackFullscreen() { clearFullscreenLayout(); }

    protected void clearFullscreenLayout() {
        mIfCurrentIsFullscreen = false;
        ViewGroup vp = getViewGroup();
        View oldF = vp == null ? null : vp.findViewById(getFullId());
        if (oldF instanceof GSYVideoView) ((GSYVideoView) oldF).mIfCurrentIsFullscreen = false;
        backToNormal();
    }

    protected void backToNormal() {
        ViewGroup vp = getViewGroup();
        View oldF = vp == null ? null : vp.findViewById(getFullId());
        if (oldF instanceof GSYVideoPlayer) resolveNormalVideoShow(oldF, vp, (GSYVideoPlayer) oldF);
        else mIfCurrentIsFullscreen = false;
    }

    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() instanceof View && vp != null) vp.removeView((View) oldF.getParent());
        int state = mCurrentState;
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.cancelProgressTimer();
            gsyVideoPlayer.cancelDismissControlViewTimer();
            state = gsyVideoPlayer.getCurrentState();
            cloneParams(gsyVideoPlayer, this);
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.setListener(manager.lastListener() != null ? manager.lastListener() : this);
        manager.setLastListener(null);
        mIfCurrentIsFullscreen = false;
        setStateAndUi(state);
        if (state != CURRENT_STATE_NORMAL && state != CURRENT_STATE_AUTO_COMPLETE && state != CURRENT_STATE_ERROR) addTextureView();
        mSaveChangeViewTIme = System.currentTimeMillis();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        if (mHideKey) CommonUtil.showNavKey(mContext, View.SYSTEM_UI_FLAG_VISIBLE);
        CommonUtil.showSupportActionBar(mContext, mActionBar, mStatusBar);
        if (getFullscreenButton() != null) getFullscreenButton().setImageResource(getEnlargeImageRes());
    }

    protected ViewGroup getViewGroup() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        return activity == null ? null : (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
    }

    public boolean isVerticalVideo() { return getCurrentVideoHeight() > getCurrentVideoWidth(); }

    public boolean isVerticalFullByVideoSize() { return mAutoFullWithSize && isVerticalVideo(); }

    /**
     * In this stub these setters only store their flags, and no code here reads the rotate or
     * lock-land flags. In the library, these flags steer automatic rotation and landscape locking.
     */
    public void setRotateViewAuto(boolean auto) { mRotateViewAuto = auto; }
    public void setLockLand(boolean lockLand) { mLockLand = lockLand; }
    public void setShowFullAnimation(boolean show) { mShowFullAnimation = show; }
    public void setAutoFullWithSize(boolean auto) { mAutoFullWithSize = auto; }
}
