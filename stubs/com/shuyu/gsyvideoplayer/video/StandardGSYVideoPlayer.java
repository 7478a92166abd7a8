// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the standard player: its layout (video_layout_standard), the
// per-state show / hide of its controls (changeUiTo... hooks), the control toggle and the gesture dialogs.
package com.shuyu.gsyvideoplayer.video;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    protected Dialog mProgressDialog, mVolumeDialog, mBrightnessDialog;
    protected ProgressBar mDialogProgressBar, mDialogVolumeProgressBar;
    protected TextView mDialogSeekTime, mDialogTotalTime, mBrightnessDialogTv;
    protected ImageView mDialogIcon;

    public StandardGSYVideoPlayer(Context context) { super(context); }
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) { super(context, fullFlag); }
    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public int getLayoutId() { return R.layout.video_layout_standard; }

    @Override
    protected void init(Context context) {
        super.init(context);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
    }

    @Override
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        prepareVideo();
        startDismissControlViewTimer();
    }

    @Override
    protected void resolveUIState(int state) {
        switch (state) {
            case CURRENT_STATE_NORMAL: changeUiToNormal(); break;
            case CURRENT_STATE_PREPAREING: changeUiToPreparingShow(); startDismissControlViewTimer(); break;
            case CURRENT_STATE_PLAYING: changeUiToPlayingShow(); startDismissControlViewTimer(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingShow(); break;
            case CURRENT_STATE_PAUSE: changeUiToPauseShow(); cancelDismissControlViewTimer(); break;
            case CURRENT_STATE_ERROR: changeUiToError(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteShow(); cancelDismissControlViewTimer(); break;
        }
    }

    // Visibility of: top bar, bottom bar, start button, loading, thumb, bottom progress bar.
    private void showUi(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull && bottom == VISIBLE ? VISIBLE : GONE);
        updateStartImage();
    }

    protected void changeUiToNormal() { showUi(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE); }
    protected void changeUiToPreparingShow() { showUi(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE); }
    protected void changeUiToPlayingShow() { showUi(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE); }
    protected void changeUiToPauseShow() { showUi(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE); }
    protected void changeUiToPlayingBufferingShow() { showUi(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE); }
    protected void changeUiToCompleteShow() { showUi(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE); }
    protected void changeUiToError() { showUi(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE); }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        // A visible bottom bar hides all controls through hideAllWidget in any state, including
        // normal and error; the library picks a per-state changeUiTo...Clear hook instead.
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
            setViewShowState(mLockScreen, GONE);
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING: changeUiToPreparingShow(); break;
            case CURRENT_STATE_PLAYING: changeUiToPlayingShow(); break;
            case CURRENT_STATE_PAUSE: changeUiToPauseShow(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingShow(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteShow(); break;
            default: return;
        }
        startDismissControlViewTimer();
    }

    @Override
    protected void hideAllWidget() {
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void updateStartImage() {
        // Only an ImageView start button is updated, and it gets Android's own icons; the library
        // also handles its own play-view type and uses drawables of its own.
        if (!(mStartButton instanceof ImageView)) return;
        ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause
                : mCurrentState == CURRENT_STATE_ERROR ? android.R.drawable.ic_menu_rotate : android.R.drawable.ic_media_play);
    }

    /** No network-type check exists in this stand-in, so there is nothing to confirm: play. */
    @Override
    protected void showWifiDialog() { startPlayLogic(); }

    private Dialog gestureDialog(View content) {
        Dialog dialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
        dialog.setContentView(content);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        if (mProgressDialog == null) {
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.video_progress_dialog, null);
            mDialogProgressBar = view.findViewById(R.id.duration_progressbar);
            mDialogSeekTime = view.findViewById(R.id.tv_current);
            mDialogTotalTime = view.findViewById(R.id.tv_duration);
            mDialogIcon = view.findViewById(R.id.duration_image_tip);
            mProgressDialog = gestureDialog(view);
        }
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        if (totalTimeDuration > 0) mDialogProgressBar.setProgress(seekTimePosition * 100 / totalTimeDuration);
        // Uses Android's fast-forward and rewind icons, where the library uses drawables of its
        // own.
        mDialogIcon.setImageResource(deltaX > 0 ? android.R.drawable.ic_media_ff : android.R.drawable.ic_media_rew);
    }

    @Override
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        if (mVolumeDialog == null) {
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.video_volume_dialog, null);
            mDialogVolumeProgressBar = view.findViewById(getVolumeProgressId());
            mVolumeDialog = gestureDialog(view);
        }
        if (!mVolumeDialog.isShowing()) mVolumeDialog.show();
        if (mDialogVolumeProgressBar != null) mDialogVolumeProgressBar.setProgress(Math.max(0, Math.min(100, volumePercent)));
    }

    @Override
    protected void dismissVolumeDialog() {
        if (mVolumeDialog != null) mVolumeDialog.dismiss();
        mVolumeDialog = null;
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        if (mBrightnessDialog == null) {
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.video_brightness, null);
            mBrightnessDialogTv = view.findViewById(R.id.app_video_brightness);
            mBrightnessDialog = gestureDialog(view);
        }
        if (!mBrightnessDialog.isShowing()) mBrightnessDialog.show();
        if (mBrightnessDialogTv != null) mBrightnessDialogTv.setText((int) (percent * 100) + "%");
    }

    @Override
    protected void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) mBrightnessDialog.dismiss();
        mBrightnessDialog = null;
    }
}
