// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the control layer of a player view: the standard views found
// by id, start / seek bar / surface clicks and touches, seek / volume / brightness gestures, and the progress and
// hide-controls timers (Handler posts on the main looper).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;

public abstract class GSYVideoControlView extends GSYVideoView implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    protected static final int PROGRESS_INTERVAL = 300;

    // Set in init() (runs from the super constructor), so these have no initializers.
    protected View mStartButton, mLoadingProgressBar, mThumbImageView;
    protected SeekBar mProgressBar;
    protected ImageView mFullscreenButton, mBackButton, mLockScreen;
    protected TextView mCurrentTimeTextView, mTotalTimeTextView;
    protected ViewGroup mBottomContainer, mTopContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected ProgressBar mBottomProgressBar;
    private GestureDetector mTapDetector;

    protected int mDownPosition, mGestureDownVolume;
    private final Runnable mProgressTask = this::progressTick;
    private final Runnable mDismissTask = this::dismissControls;

    public GSYVideoControlView(Context context) { super(context); }
    public GSYVideoControlView(Context context, Boolean fullFlag) { super(context, fullFlag); }
    public GSYVideoControlView(Context context, android.util.AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findViewById(R.id.start);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mProgressBar = findViewById(R.id.progress);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mTopContainer = findViewById(R.id.layout_top);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mLockScreen = findViewById(R.id.lock_screen);
        mLoadingProgressBar = findViewById(R.id.loading);
        mTapDetector = new GestureDetector(context.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!mChangePosition && !mChangeVolume && !mBrightness) onClickUiToggle(e);
                return true;
            }
        });
        if (isInEditMode()) return;
        if (mStartButton != null) mStartButton.setOnClickListener(this);
        if (mFullscreenButton != null) mFullscreenButton.setOnTouchListener(this);
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
            mProgressBar.setOnTouchListener(this);
        }
        if (mBottomContainer != null) mBottomContainer.setOnClickListener(this);
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(this);
            mTextureViewContainer.setOnTouchListener(this);
        }
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setOnClickListener(this);
        if (mLockScreen != null) {
            mLockScreen.setVisibility(GONE);
            mLockScreen.setOnClickListener(v -> {
                if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == CURRENT_STATE_ERROR) return;
                lockTouchLogic();
                if (mLockClickListener != null) mLockClickListener.onClick(v, mLockCurScreen);
            });
        }
    }

    protected abstract void onClickUiToggle(MotionEvent e);
    protected abstract void hideAllWidget();
    protected abstract void updateStartImage();
    protected abstract void showWifiDialog();
    protected abstract void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration);
    protected abstract void dismissProgressDialog();
    protected abstract void showVolumeDialog(float deltaY, int volumePercent);
    protected abstract void dismissVolumeDialog();
    protected abstract void showBrightnessDialog(float percent);
    protected abstract void dismissBrightnessDialog();
    protected abstract void resolveUIState(int state);

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if ((state == CURRENT_STATE_NORMAL && isCurrentMediaListener()) || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR) {
            mHadPrepared = false;
        }
        switch (state) {
            case CURRENT_STATE_NORMAL:
                if (isCurrentMediaListener()) {
                    cancelProgressTimer();
                    getGSYVideoManager().releaseMediaPlayer();
                    mBufferPoint = 0;
                    mSaveChangeViewTIme = 0;
                }
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PLAYING:
                if (isCurrentMediaListener()) startProgressTimer();
                break;
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                break;
            case CURRENT_STATE_ERROR:
                cancelProgressTimer();
                if (isCurrentMediaListener()) getGSYVideoManager().releaseMediaPlayer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                if (mProgressBar != null) mProgressBar.setProgress(100);
                if (mCurrentTimeTextView != null && mTotalTimeTextView != null) mCurrentTimeTextView.setText(mTotalTimeTextView.getText());
                if (mBottomProgressBar != null) mBottomProgressBar.setProgress(100);
                break;
        }
        resolveUIState(state);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        mHandler.post(() -> {
            if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PREPAREING || percent == 0) return;
            setTextAndProgress(percent);
            mBufferPoint = percent;
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mHideKey && mIfCurrentIsFullscreen) CommonUtil.hideNavKey(mContext);
        if (id == R.id.start) {
            clickStartIcon();
        } else if (id == R.id.surface_container && mCurrentState == CURRENT_STATE_ERROR) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            prepareVideo();
        } else if (id == R.id.thumb) {
            if (!mThumbPlay) return;
            if (noUrl()) return;
            if (mCurrentState == CURRENT_STATE_NORMAL) {
                if (isShowNetConfirm()) showWifiDialog(); else startPlayLogic();
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                onClickUiToggle(null);
            }
        } else if (id == R.id.surface_container) {
            if (callBack() && mIfCurrentIsFullscreen) mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
            else if (callBack()) mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
            startDismissControlViewTimer();
        }
    }

    private boolean noUrl() {
        if (TextUtils.isEmpty(mUrl)) Debuger.printfError("********" + getResources().getString(R.string.no_url));
        return TextUtils.isEmpty(mUrl);
    }

    protected void clickStartIcon() {
        if (noUrl()) return;
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (isShowNetConfirm()) showWifiDialog(); else startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (callBack() && mIfCurrentIsFullscreen) mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
            else if (callBack()) mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (callBack() && mIfCurrentIsFullscreen) mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
            else if (callBack()) mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            if (!mHadPlay && !mStartAfterPrepared) startAfterPrepared();
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        }
    }

    protected void startButtonLogic() {
        if (mVideoAllCallBack != null) {
            if (mCurrentState == CURRENT_STATE_NORMAL) mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
            else mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    /**
     * This stub always returns false, so the Wi-Fi dialog never appears and play starts at once.
     * The library instead checks the network and asks for confirmation off Wi-Fi when that tip is
     * enabled.
     */
    protected boolean isShowNetConfirm() { return false; }

    private boolean callBack() { return mVideoAllCallBack != null && isCurrentMediaListener(); }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        float x = event.getX(), y = event.getY();
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            onClickUiToggle(event);
            startDismissControlViewTimer();
            return true;
        }
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchSurfaceDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX, deltaY = y - mDownY;
                    if (((mIfCurrentIsFullscreen && mIsTouchWigetFull) || (mIsTouchWiget && !mIfCurrentIsFullscreen))
                            && !mChangePosition && !mChangeVolume && !mBrightness) {
                        touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                    }
                    if (mChangePosition || mChangeVolume || mBrightness) cancelDismissControlViewTimer();
                    touchSurfaceMove(deltaX, deltaY, y);
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    touchSurfaceUp();
                    startProgressTimer();
                    break;
            }
            mTapDetector.onTouchEvent(event);
        } else if (id == R.id.progress) {
            boolean up = event.getAction() == MotionEvent.ACTION_UP;
            if (up) {
                startDismissControlViewTimer();
                startProgressTimer();
                mBrightnessData = -1f;
            } else {
                cancelDismissControlViewTimer();
                cancelProgressTimer();
            }
            for (ViewParent p = getParent(); p != null; p = p.getParent()) p.requestDisallowInterceptTouchEvent(!up);
        }
        return false;
    }

    protected void touchSurfaceDown(float x, float y) {
        mTouchingProgressBar = true;
        mDownX = x;
        mDownY = y;
        mChangeVolume = mChangePosition = mBrightness = mShowVKey = false;
        mFirstTouch = true;
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX <= mThreshold && absDeltaY <= mThreshold) return;
        cancelProgressTimer();
        if (absDeltaX >= mThreshold) {
            if (Math.abs(viewWidth() - mDownX) > mSeekEndOffset) {
                mChangePosition = true;
                mDownPosition = getCurrentPositionWhenPlaying();
            } else {
                mShowVKey = true;
            }
            return;
        }
        boolean noEnd = Math.abs(viewHeight() - mDownY) > mSeekEndOffset;
        if (mFirstTouch) {
            mBrightness = mDownX < viewWidth() * 0.5f && noEnd;
            mFirstTouch = false;
        }
        if (!mBrightness) {
            mChangeVolume = noEnd;
            mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        mShowVKey = !noEnd;
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        if (mChangePosition) {
            int total = getDuration();
            mSeekTimePosition = (int) (mDownPosition + (deltaX * total / viewWidth()) / mSeekRatio);
            mSeekTimePosition = Math.max(0, Math.min(mSeekTimePosition, total));
            showProgressDialog(deltaX, CommonUtil.stringForTime(mSeekTimePosition), mSeekTimePosition, CommonUtil.stringForTime(total), total);
        } else if (mChangeVolume) {
            int max = Math.max(1, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            float up = -deltaY;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + (int) (max * up * 3 / viewHeight()), 0);
            showVolumeDialog(-up, (int) (mGestureDownVolume * 100 / max + up * 3 * 100 / viewHeight()));
        } else if (mBrightness && Math.abs(deltaY) > mThreshold) {
            onBrightnessSlide(-deltaY / viewHeight());
            mDownY = y;
        }
    }

    protected void touchSurfaceUp() {
        mTouchingProgressBar = false;
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
        if (mChangePosition && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            getGSYVideoManager().seekTo(mSeekTimePosition);
            int duration = getDuration();
            if (mProgressBar != null) mProgressBar.setProgress(mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
            if (callBack()) mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, this);
        } else if (mBrightness && callBack()) {
            mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this);
        } else if (mChangeVolume && callBack()) {
            mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this);
        }
    }

    protected void onBrightnessSlide(float percent) {
        Activity activity = CommonUtil.scanForActivity(mContext);
        if (activity == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        mBrightnessData = lp.screenBrightness <= 0f ? 0.5f : Math.max(0.01f, lp.screenBrightness);
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, mBrightnessData + percent));
        showBrightnessDialog(lp.screenBrightness);
        activity.getWindow().setAttributes(lp);
    }

    private int viewWidth() { return getWidth() > 0 ? getWidth() : Math.max(1, mScreenWidth); }
    private int viewHeight() { return getHeight() > 0 ? getHeight() : Math.max(1, mScreenHeight); }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mCurrentTimeTextView != null) mCurrentTimeTextView.setText(CommonUtil.stringForTime(progress * getDuration() / 100));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { mHadSeekTouch = true; }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (callBack() && mIfCurrentIsFullscreen) mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
        else if (callBack()) mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
        if (mHadPlay && isCurrentMediaListener()) getGSYVideoManager().seekTo(seekBar.getProgress() * getDuration() / 100);
        mHadSeekTouch = false;
    }

    protected void lockTouchLogic() {
        mLockCurScreen = !mLockCurScreen;
        // This stub switches between platform lock icons, while the library uses its own lock and
        // unlock drawables.
        if (mLockScreen != null) mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
        if (mLockCurScreen) hideAllWidget();
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL);
    }

    protected void cancelProgressTimer() { mHandler.removeCallbacks(mProgressTask); }

    private void progressTick() {
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE) return;
        setTextAndProgress(0);
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL);
    }

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mHandler.postDelayed(mDismissTask, mDismissControlTime);
    }

    protected void cancelDismissControlViewTimer() { mHandler.removeCallbacks(mDismissTask); }

    private void dismissControls() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) return;
        hideAllWidget();
        setViewShowState(mLockScreen, GONE);
        if (mHideKey && mIfCurrentIsFullscreen && mShowVKey) CommonUtil.hideNavKey(mContext);
    }

    protected void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying(), duration = getDuration();
        setProgressAndTime(position * 100 / (duration == 0 ? 1 : duration), secProgress, position, duration, false);
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
        if (mProgressBar == null || mTotalTimeTextView == null || mCurrentTimeTextView == null || mHadSeekTouch) return;
        if (!mTouchingProgressBar && (progress != 0 || forceChange)) mProgressBar.setProgress(progress);
        if (secProgress != 0) mProgressBar.setSecondaryProgress(secProgress);
        mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        if (currentTime > 0) mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        if (mBottomProgressBar != null) {
            if (progress != 0 || forceChange) mBottomProgressBar.setProgress(progress);
            if (secProgress != 0) mBottomProgressBar.setSecondaryProgress(secProgress);
        }
    }

    protected void resetProgressAndTime() {
        for (ProgressBar bar : new ProgressBar[]{mProgressBar, mBottomProgressBar}) {
            if (bar != null) { bar.setProgress(0); bar.setSecondaryProgress(0); }
        }
        for (TextView text : new TextView[]{mCurrentTimeTextView, mTotalTimeTextView}) if (text != null) text.setText("00:00");
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    protected void resolveThumbImage(View thumb) {
        if (mThumbImageViewLayout != null && thumb != null) mThumbImageViewLayout.addView(thumb, -1, -1);
    }

    protected int getVolumeProgressId() { return R.id.volume_progressbar; }

    public ImageView getBackButton() { return mBackButton; }
    public ImageView getFullscreenButton() { return mFullscreenButton; }
    public void setSeekRatio(float seekRatio) { if (seekRatio > 0) mSeekRatio = seekRatio; }
    public void setDismissControlTime(int time) { mDismissControlTime = time; }
    public void setIsTouchWiget(boolean touch) { mIsTouchWiget = touch; }
    public void setIsTouchWigetFull(boolean touch) { mIsTouchWigetFull = touch; }
    public void setThumbPlay(boolean thumbPlay) { mThumbPlay = thumbPlay; }
    public void setNeedLockFull(boolean needLockFull) { mNeedLockFull = needLockFull; }
    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) { mGSYVideoProgressListener = listener; }
}
