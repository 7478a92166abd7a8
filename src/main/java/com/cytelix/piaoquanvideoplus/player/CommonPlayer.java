/*
 * Plays one feed video described by a VideoBean on the GSY standard player and lays the app's
 * social overlays on top: favorite, follow and subscribe controls, share counts, author info,
 * title placement, a description line and a recommendation strip with a next-video countdown. A
 * host first calls loadCover to bind the bean and wire click handlers, then startPlay or
 * resumePlay. These show the duration badge, load recommendations and end in startPrepare, where
 * the URL is proxied and decrypted and handed to the shared GSYVideoManager. Player callbacks come
 * back through resolveUIState, onAutoCompletion, onCompletion and onError, which switch overlays,
 * report seek and stall events and retry failed plays. Most handlers read mVideoBean, so loadCover
 * must run before playback starts; cloneParams copies the bean and seek flags to the fullscreen
 * copy, and fullscreen state is shared through GsyVideoStatusManager.
 */
package com.cytelix.piaoquanvideoplus.player;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.cytelix.core.utils.LogUtils;
import com.cytelix.module.common.NetworkUtil;
import com.cytelix.module.http.http.BaseResponseSubscriber;
import com.cytelix.module.http.http.RxManager;
import com.cytelix.piaoquanvideoplus.App;
import com.cytelix.piaoquanvideoplus.R;
import com.cytelix.piaoquanvideoplus.activity.upload.VideoPublishActivity;
import com.cytelix.piaoquanvideoplus.activity.user.UserMainPageActivity;
import com.cytelix.piaoquanvideoplus.adapter.VideoFloatRecommendAdapter;
import com.cytelix.piaoquanvideoplus.adapter.decoration.MarginItemDecoration;
import com.cytelix.piaoquanvideoplus.api.CreateService;
import com.cytelix.piaoquanvideoplus.api.RequestService;
import com.cytelix.piaoquanvideoplus.bean.CommentBean;
import com.cytelix.piaoquanvideoplus.bean.CommentBeanWrapper;
import com.cytelix.piaoquanvideoplus.bean.ProduceProjectData;
import com.cytelix.piaoquanvideoplus.bean.RtythmMusicData;
import com.cytelix.piaoquanvideoplus.bean.VideoBean;
import com.cytelix.piaoquanvideoplus.common.AesKt;
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType;
import com.cytelix.piaoquanvideoplus.common.ConstantsKt;
import com.cytelix.piaoquanvideoplus.common.FavoriteKt;
import com.cytelix.piaoquanvideoplus.common.FollowKt;
import com.cytelix.piaoquanvideoplus.common.FollowedEvent;
import com.cytelix.piaoquanvideoplus.common.GuideKt;
import com.cytelix.piaoquanvideoplus.common.ReportKt;
import com.cytelix.piaoquanvideoplus.common.ShareKt;
import com.cytelix.piaoquanvideoplus.common.VideoUnInterestEvent;
import com.cytelix.piaoquanvideoplus.common.video.DeleteKt;
import com.cytelix.piaoquanvideoplus.h5.redpacket.ActionKt;
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader;
import com.cytelix.piaoquanvideoplus.util.LoginUtilKt;
import com.cytelix.piaoquanvideoplus.util.ToastUtil;
import com.cytelix.piaoquanvideoplus.util.Utils;
import com.cytelix.piaoquanvideoplus.util.loginfo.LogRecordService;
import com.cytelix.piaoquanvideoplus.videocreate.activity.ChooseVisualMaterialActivity;
import com.cytelix.piaoquanvideoplus.videocreate.bean.BeanKt;
import com.cytelix.piaoquanvideoplus.videoproxy.VideoProxyKt;
import com.cytelix.piaoquanvideoplus.view.AnimationListenerAdapter;
import com.cytelix.piaoquanvideoplus.view.comment.CommentWindow;
import com.cytelix.piaoquanvideoplus.view.comment.FollowCardWindow;
import com.cytelix.piaoquanvideoplus.view.popwindow.VideoMoreWindow;
import com.cytelix.piaoquanvideoplus.view.widget.floatheart.VideoFloatingHeartView;
import com.cytelix.piaoquanvideoplus.view.widget.follow.FollowAnimationButton;
import com.cytelix.piaoquanvideoplus.view.widget.rclayout.RCRelativeLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommonPlayer extends StandardGSYVideoPlayer {
    /**
     * Created lazily by showBrightnessDialog together with mLightDialogText; stays null until the
     * first brightness swipe.
     */
    protected ProgressBar mDialogLightProgressBar;
    private RelativeLayout mRootView;
    private ImageView mVideoPlayingCoverImage;
    private TextView mVideoPlayingDurationText;
    private RCRelativeLayout mVideoPlayingCoverImageContainer;
    private RelativeLayout mVideoPlayingCoverDurationContainer;
    private TextView mCompleteNickName;
    private ImageView mCompleteAvatar;
    private LinearLayout mCompleteFollowContainer;
    private RelativeLayout mFollowContainerLayout;
    private FollowAnimationButton mFollowAnimationButton;
    private RelativeLayout mSubscribeLayout;
    private ImageView mVipImage;
    private TextView mFavoriteTextView;
    private LinearLayout mFavoriteLayout;
    /**
     * Posts the delayed slide-out of the duration badge from dismissPlayingCover; its pending
     * posts are dropped on each new dismissal request and in onCompletion.
     */
    private Handler playingCoverDismissHandler = new Handler();
    private LinearLayout mVideoPlayCompleteContainer;
    private LinearLayout mCountDownContainer;
    private TextView mCountDownText;
    private TextView mLightDialogText;
    private ImageView mVolumeDialogIcon;
    private TextView mVolumeDialogText;
    /**
     * Gate for setRecommendContainerState: until a non-empty recommendation list has been set,
     * show and hide requests for the recommendation container do nothing. loadCover resets it for
     * each newly bound video.
     */
    private Boolean mRecommendVideosLoaded = false;
    /**
     * Makes comeVideoEndRecommend act at most once per playback; onCompletion clears it.
     */
    private Boolean mVideoComeEndShow = false;
    /**
     * Makes the batch view report for the recommendation strip go out once per playback, on the
     * first VISIBLE request; onCompletion clears it.
     */
    private Boolean mHasReportRecommendView = false;
    /**
     * Host callbacks for countdown end, recommendation taps and loads, and the stop position;
     * every use checks for null, so the player also runs without one.
     */
    private ExtraLister mExtraLister = null;
    /**
     * Video currently bound to this view; set by loadCover and updateEditInfo and copied to the
     * fullscreen copy in cloneParams. Many listeners dereference it without a null check, so it
     * must be set before they can fire.
     */
    private VideoBean mVideoBean = null;
    /**
     * Display size given to loadCover, kept so startPlay can place the duration badge and
     * updateEditInfo can redo the title layout without the caller passing it again.
     */
    private int mDisplayWidth = 0;
    private int mDisplayHeight = 0;
    private ImageView mWechatImageView;
    private TextView mWechatCountText;
    private LinearLayout mWechatCountLayout;
    private TextView mMomentCountText;
    private LinearLayout mMomentCountLayout;
    private ImageView mMomentImageView;
    /**
     * Cached comment popup for the current video; loadCover sets it back to null so the next
     * showCommentWindow builds one for the new bean.
     */
    private CommentWindow mCommentWindow = null;
    private View mFullscreenShareImage;
    private RelativeLayout mVideoTitleContainerAbove;
    private TextView mVideoTitleTextViewAbove;
    private RelativeLayout mVideoTitleContainerTop;
    private TextView mVideoTitleTextViewTop;
    private ImageView mScrollGuideImageView;
    private TextView mVideoPlayingSingleDurationText;
    private TextView mPlayCountText;
    private LinearLayout mRecommendVideosContainer;
    private RecyclerView mRecommendVideosList;
    private ImageView mCompleteShareWechatImage;
    private ImageView mCompleteShareMomentImage;
    private ImageView mLoadingImage;
    private ImageView mReplaybutton;

    private RelativeLayout mForwardContainer;

    private ImageView mAuthorAvatarImage;
    private VideoFloatingHeartView mVideoFloatingHeartView;
    private TextView mAuthorText;
    private TextView mDescText;
    private TextView mFollowTextView;
    private ImageView mCoverImageView;
    private ImageView mVideoMoreImage;
    private RelativeLayout videoInfoFloatLayout;
    private RelativeLayout videoOperationLayout;

    private ImageView mProgressStartButton;

    /**
     * While true, entering the preparing state starts the heartbeat animation on the first share
     * icon through startAnim.
     */
    private Boolean isStartAnimator = true;

    /**
     * Start value of the next-video countdown in seconds. With 0, the first handler message
     * already sees a count of 0 and calls countDownComplete at once, and the countdown text is not
     * shown.
     */
    private final int COUNT_DOWN_TOTAL = 0;
    private int countDownNum = COUNT_DOWN_TOTAL;
    /**
     * Delay in milliseconds between two comment lines posted by commentHandler.
     */
    private final int COMMENT_SHOW_INTERVAL = 6000;

    /**
     * Heartbeat animator on the share icon; startAnim cancels the previous one before creating
     * another, so at most one runs.
     */
    private ObjectAnimator mObjectAnimator;

    public CommonPlayer(Context context) {
        super(context);
    }

    public CommonPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * init looks up its views by ids of this layout, so the layout has to contain every id used
     * there.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_common_video;
    }

    /**
     * super.init runs first so the base inflates getLayoutId and sets up its own fields; the
     * lookups below then bind this class's views and rebind several base fields to views of this
     * layout before any listener is attached.
     */
    @Override
    protected void init(Context context) {
        super.init(context);

        mCoverImageView = (ImageView) findViewById(R.id.thumbImage);
        mRootView = (RelativeLayout) findViewById(R.id.surface_container);
        mProgressStartButton = (ImageView) findViewById(R.id.icon_play_progress);
        mAuthorAvatarImage = (ImageView) findViewById(R.id.author_avatar_image);
        mMomentCountText = (TextView) findViewById(R.id.moment_count_text);
        mMomentCountLayout = (LinearLayout) findViewById(R.id.moment_count_layout);
        mMomentImageView = (ImageView) findViewById(R.id.moment_icon_image);
        mWechatCountText = (TextView) findViewById(R.id.wechat_count_text);
        mWechatCountLayout = (LinearLayout) findViewById(R.id.wechat_count_layout);
        mWechatImageView = (ImageView) findViewById(R.id.wechat_icon_image);
        mPlayCountText = (TextView) findViewById(R.id.play_count_text);
        mAuthorText = (TextView) findViewById(R.id.author_text);
        mDescText = (TextView) findViewById(R.id.desc_text);
        videoInfoFloatLayout = (RelativeLayout) findViewById(R.id.include_video_float_info);

        mVideoTitleTextViewAbove = (TextView) findViewById(R.id.video_title_text_above);
        mVideoTitleContainerAbove = (RelativeLayout) findViewById(R.id.video_title_layout_above);
        mVideoTitleTextViewTop = (TextView) findViewById(R.id.video_title_text_top);
        mVideoTitleContainerTop = (RelativeLayout) findViewById(R.id.video_title_layout_top);

        mVideoPlayingCoverImage = (ImageView) findViewById(R.id.video_playing_cover_image);
        mVideoPlayingDurationText = (TextView) findViewById(R.id.video_playing_cover_duration_text);
        mVideoPlayingSingleDurationText = (TextView) findViewById(R.id.video_playing_cover_duration_txet_two);
        mVideoPlayingCoverImageContainer = (RCRelativeLayout) findViewById(R.id.video_playing_cover_image_container);
        mVideoPlayingCoverDurationContainer = (RelativeLayout) findViewById(R.id.video_playing_cover_duration_container);

        mRecommendVideosContainer = (LinearLayout) findViewById(R.id.video_recommend_container);
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);
        mVideoMoreImage = (ImageView) findViewById(R.id.video_more_icon);
        mRecommendVideosList = (RecyclerView) findViewById(R.id.video_recommend_list);
        mVideoPlayCompleteContainer = (LinearLayout) findViewById(R.id.video_complete_container);
        mCountDownText = (TextView) findViewById(R.id.next_count_down_text);
        mReplaybutton = (ImageView) findViewById(R.id.complete_replay);
        mCompleteShareMomentImage = (ImageView) findViewById(R.id.complete_share_moment);
        mCompleteShareWechatImage = (ImageView) findViewById(R.id.complete_share_wechat);
        mCountDownContainer = (LinearLayout) findViewById(R.id.count_down_container);
        mVipImage = (ImageView) findViewById(R.id.vip_icon);
        mFollowContainerLayout = (RelativeLayout) findViewById(R.id.follow_animation_button_layout);
        mFollowAnimationButton = (FollowAnimationButton) findViewById(R.id.follow_animation_button);
        mFollowTextView = (TextView) findViewById(R.id.follow_text_view);

        mCompleteAvatar = (ImageView) findViewById(R.id.complete_avatar);
        mCompleteNickName = (TextView) findViewById(R.id.complete_nick);
        mCompleteFollowContainer = (LinearLayout) findViewById(R.id.complete_follow_container);

        mVideoFloatingHeartView = (VideoFloatingHeartView) findViewById(R.id.video_favorite_heart);

        mForwardContainer = (RelativeLayout) findViewById(R.id.forward_container);
        mFavoriteTextView = (TextView) findViewById(2131362509);
        mFavoriteLayout = (LinearLayout) findViewById(R.id.favorite_layout);
        mScrollGuideImageView = (ImageView) findViewById(R.id.top_video_scroll_icon);

        mSubscribeLayout = (RelativeLayout) findViewById(R.id.subscribe_button_layout);
        videoOperationLayout = (RelativeLayout) findViewById(R.id.operation_layout);
        mFavoriteBtnLayout = findViewById(R.id.favorite_right_layout);
        // Favorite toggle behind a login check. The count, text and icon change locally before the
        // server call so the button reacts at once; the bean's count is what setFavoriteTextView
        // displays.
        mFavoriteBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginUtilKt.doAfterLogin(mContext, "登录后即可喜欢", () -> {
                    // Already favorited: the count drops by one, the floating heart loop stops,
                    // label and icon revert, and unFavoriteVideo is sent.
                    if (mVideoBean.getFavorited()) {
                        mVideoBean.setFavoriteds(mVideoBean.getFavoriteds() - 1);
                        setFavoriteTextView(mVideoBean);
                        mVideoFloatingHeartView.stopAuto();
                        TextView mFavoriteText = findViewById(R.id.favorite_text);
                        mFavoriteText.setText("喜欢");
                        ImageView mFavoriteIcon = findViewById(R.id.favorite_icon);
                        mFavoriteIcon.setImageResource(R.mipmap.icon_likevideo_normal);
                        FavoriteKt.unFavoriteVideo(mContext, mVideoBean, true);

                    } else {
                        if (!mVideoBean.getFavorited()) {
                            mVideoBean.setFavoriteds(mVideoBean.getFavoriteds() + 1);
                            setFavoriteTextView(mVideoBean);
                            TextView mFavoriteText = findViewById(R.id.favorite_text);
                            mFavoriteText.setText("取消喜欢");
                            ImageView mFavoriteIcon = findViewById(R.id.favorite_icon);
                            mFavoriteIcon.setImageResource(R.mipmap.icon_likevideo_selected);
                        }
                        // In the not-yet-favorited branch the favorite request is sent, the
                        // floating heart loop starts and a burst heart is added at the player's
                        // centre, half the measured width and height.
                        FavoriteKt.favoriteVideo(mContext, mVideoBean, true);
                        mVideoFloatingHeartView.startAuto();
                        LikeHelperKt.addHeartView(CommonPlayer.this, mContext, getMeasuredWidth() / 2, getMeasuredHeight() / 2, R.mipmap.ic_heart);
                    }
                    // The login callback expects a return value, so each of these lambdas ends by
                    // returning null.
                    return null;

                });
            }
        });

        // Routes touches and clicks on the surface container to this class's onTouch and onClick,
        // which handle swipes, taps and double taps.
        if (mRootView != null) {
            mRootView.setOnTouchListener(CommonPlayer.this);
            mRootView.setOnClickListener(CommonPlayer.this);
        }

        // These base-class fields are reassigned to views of this layout; an id missing from the
        // layout leaves its field null, which is why the blocks below check for null.
        mStartButton = findViewById(R.id.start);
        mBackButton = findViewById(R.id.back);
        mFullscreenShareImage = findViewById(R.id.full_screen_share_button);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mProgressBar = findViewById(R.id.progress);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mLockScreen = findViewById(R.id.lock_screen);
        mLoadingProgressBar = findViewById(R.id.loading);
        setSeekRatio(1.5f);
        // In the layout editor the view stops here, before listeners and dp-based offsets that
        // need a running app.
        if (isInEditMode()) {
            return;
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
        if (mReplaybutton != null) {
            // Replay clicks the start button so the base state machine restarts playback, then
            // reloads recommendations and repeats the re-produce view report for the new play.
            mReplaybutton.setOnClickListener(v -> {
                        mStartButton.performClick();
                        showComment();
                        getRecommendVideos(mVideoBean);
                        reportReproduceParentView();
                    }
            );
        }

        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(this);
            mFullscreenButton.setOnTouchListener(this);
        }

        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mBottomContainer != null) {
            mBottomContainer.setOnClickListener(this);
        }

        if (mProgressBar != null) {
            mProgressBar.setOnTouchListener(this);
        }
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(this);
            mTextureViewContainer.setOnTouchListener(this);
        }

        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setVisibility(View.GONE);
            mThumbImageViewLayout.setOnClickListener(this);
        }

        // Only the normal-size player moves its thumbnail into the thumb layout; a fullscreen copy
        // skips this.
        if (mThumbImageView != null && !mIfCurrentIsFullscreen) {
            if(mThumbImageViewLayout != null) {
                mThumbImageViewLayout.removeAllViews();
                resolveThumbImage(mThumbImageView);
            }
        }

        if (mBackButton != null) {
            mBackButton.setOnClickListener(this);
        }

        if (mLockScreen != null) {
            mLockScreen.setVisibility(View.GONE);
            mLockScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lock taps are ignored after completion or an error, when there is no
                    // playback to lock.
                    if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE &&
                            mCurrentState != CURRENT_STATE_ERROR) {
                        lockTouchLogic();
                        if (mLockClickListener != null) {
                            mLockClickListener.onClick(v, mLockCurScreen);
                        }
                    }
                }
            });
        }
        mSeekEndOffset = CommonUtil.dip2px(getActivityContext(), 50);
        if (mProgressStartButton != null) {
            mProgressStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In state 2 outside fullscreen the activity-info callback runs first; the tap
                    // is then forwarded to the start button in every state, so it toggles playback
                    // just as a tap on that button would.
                    if (mCurrentState == 2 && !mIfCurrentIsFullscreen) {
                        ActionKt.doAfterGetActivityInfo(false, info -> {
                            ActionKt.showCurrentActivityFinish(mContext, info);
                            return null;
                        });
                    }
                    mStartButton.performClick();
                }
            });
        }

        if (mForwardContainer != null) {
            mForwardContainer.setOnClickListener((v) -> {
                // Skips ahead 15 s while the hide timer is paused. Example: at 30 000 ms of 60 000
                // ms the target 45 000 is below the total and is seeked to; at 50 000 ms the
                // target 65 000 is not, so the media player is released and completion runs as if
                // the video had ended.
                cancelDismissControlViewTimer();
                long targetPosition = getCurrentPositionWhenPlaying() + 15 * 1000;
                long total = getDuration();
                Log.e("onSeekComplete" , "targetPosition:" + targetPosition + ", total:" + getDuration());
                if (targetPosition < total) {
                    seekTo(targetPosition);
                } else {
                    Log.e("onSeekComplete" , "end");
                    GSYVideoManager.instance().releaseMediaPlayer();
                    onAutoCompletion();
                }
                startDismissControlViewTimer();
            });
        }


        mFullscreenShareImage.setOnClickListener(v -> {
            // The click report goes out first, then the current video is shared with an empty
            // payload string.
            ReportKt.bizTypeAndObjectTypeReport(new BizTypeAndObjectType("videoShareFriend_fullScreen", "buttonClick", ""), null, mVideoBean.getBelongPageSource());
            if (mVideoBean != null) {
                ShareKt.shareVideo2Wechat(mVideoBean, context, "", this.mVideoBean.getBelongPageSource());

            }
        });

    }

    /**
     * Fits the video into the player frame by width first: width is the screen width and height
     * follows the aspect ratio; if that height exceeds the frame, height is clamped and width
     * recomputed. Example: screen 1080 and video 1920x1080 give 1080x607; video 1080x1920 in an
     * 1800-high frame gives 1920 > 1800, so 1012x1800. Integer division truncates. Returns {0, 0}
     * and changes nothing when the texture container is missing or either size is 0, which also
     * avoids dividing by zero.
     */
    public int[] setVideoSize(int width, int height) {
        int frameHeight = 0;
        // Before layout the view height is 0, so the screen height stands in as the frame height.
        if (getHeight() > 0) {
            frameHeight = getHeight();
        } else {
            frameHeight = App.get().getScreenHeight();
        }
        if (mTextureViewContainer == null || width == 0 || height == 0) {
            return new int[]{0, 0};
        }
        int frameWidth = App.get().getScreenWidth();
        int realWidth = frameWidth;
        int realHeight = realWidth * height / width;
        if (realHeight > frameHeight) {
            realHeight = frameHeight;
            realWidth = realHeight * width / height;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTextureViewContainer.getLayoutParams();
        layoutParams.width = realWidth;
        layoutParams.height = realHeight;
        mTextureViewContainer.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams imgParams = mThumbImageViewLayout.getLayoutParams();
        imgParams.width = realWidth;
        imgParams.height = realHeight;
        mThumbImageViewLayout.setLayoutParams(imgParams);
        // The thumbnail gets the same box as the video and is made visible so it covers that area
        // until frames arrive.
        mThumbImageViewLayout.setVisibility(View.VISIBLE);

        return new int[]{realWidth, realHeight};
    }

    /**
     * Chooses which share icon animates from the payload string; an unknown payload keeps the icon
     * assigned before the switch. After the animation both share counts are re-read from the bean,
     * so the caller must update the bean's counts before calling.
     */
    public void setShareCountText(VideoBean videoModel, String payload) {
        ImageView shareAnimation = mWechatImageView;
        switch (payload) {
            case "payload_wechat_share":
                shareAnimation = mWechatImageView;
                break;
            case "payload_moment_share":
                shareAnimation = mMomentImageView;
                break;
            case "payload_complete_wechat_share":
                shareAnimation = mCompleteShareWechatImage;
                break;
            case "payload_complete_moment_share":
                shareAnimation = mCompleteShareMomentImage;
                break;
        }
        LikeHelperKt.startShareCountAnimation(this, shareAnimation, mContext, () -> {
            mMomentCountText.setText(Utils.formatCount(videoModel.getShareCount(), "朋友圈"));
            mWechatCountText.setText(Utils.formatCount(videoModel.getShareCountFriend(),"分享"));
            return null;
        });

    }

    /**
     * The followed label appears only on pages whose source contains "category" and only when the
     * author is already followed; elsewhere it is hidden. Nothing changes when the bean or its
     * user is null.
     */
    private void setNickFollowText(VideoBean model) {
        if (model == null || model.getUser() == null) {
            return;
        }
        if (model.getBelongPageSource().contains("category")) {
            mFollowTextView.setVisibility(model.getUser().getFollowed() ? View.VISIBLE : View.GONE);
        } else {
            mFollowTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets follow, subscribe and completion-screen follow controls and installs their click
     * handlers. The null check is on the argument while the branches read mVideoBean, so the
     * caller must already have stored the same bean there, as loadCover does.
     */
    public void setFollowView(VideoBean videoModel) {

        if (videoModel == null || videoModel.getUser() == null) {
            return;
        }

        // 当前登录用户自己的视频
        if (LoginUtilKt.getCurrentUser() != null &&
                LoginUtilKt.getCurrentUser().getUid() == mVideoBean.getUser().getUid()) {
            // On the user's own video every follow and subscribe control is hidden, and the
            // completion nickname may use 190 dp because no follow button sits beside it.
            mCompleteFollowContainer.setVisibility(View.GONE);
            mFollowTextView.setVisibility(View.GONE);
            mFollowContainerLayout.setVisibility(View.GONE);
            mSubscribeLayout.setVisibility(View.GONE);
            mCompleteNickName.setMaxWidth(CommonUtil.dip2px(mContext, 190));

        } else {
            mCompleteFollowContainer.setVisibility(videoModel.getUser().getFollowed() ? View.GONE : View.VISIBLE);
            mFollowAnimationButton.reset();
            setNickFollowText(videoModel);
            mFollowContainerLayout.setVisibility(mVideoBean.getUser().getFollowed() ? View.GONE : View.VISIBLE);
            // Subscribe shows only once the author is followed and subscribeStatus is 0, while the
            // follow button shows only when not followed, so the two never appear together.
            mSubscribeLayout.setVisibility(mVideoBean.getUser().getFollowed() &&
                    mVideoBean.getUser().getSubscribeStatus() == 0 ? View.VISIBLE : View.GONE);
            // Not followed leaves room for the follow button, so the nickname is capped at 120 dp;
            // followed caps it at 190 dp.
            mCompleteNickName.setMaxWidth(CommonUtil.dip2px(mContext, videoModel.getUser().getFollowed() ? 190 : 120));
        }

        // Follow tap behind login: the follow request is sent, and the button animation starts
        // only when none is running. When it ends the button hides, the label updates and a
        // FollowedEvent is posted so other views showing this author can sync.
        mFollowContainerLayout.setOnClickListener(v -> LoginUtilKt.doAfterLogin(mContext, "登录后即可关注", () -> {
            FollowKt.follow(mContext, mVideoBean.getUser().getUid(), false,
                    mVideoBean.getBelongPageSource(), true, "followButton", 0L, mVideoBean.getId());
            if (!mFollowAnimationButton.isAnimating()) {
                mFollowAnimationButton.startFollowAnimation(() -> {
                    mFollowContainerLayout.setVisibility(GONE);
                    setNickFollowText(videoModel);
                    EventBus.getDefault().post(new FollowedEvent(mVideoBean.getUser().getUid(), true));
                    return null;
                });
            }
            return null;
        }));

        mSubscribeLayout.setOnClickListener(v -> {
            FollowKt.subscribeUser(mContext, mVideoBean.getUser().getUid(), mVideoBean.getUser().getSubscribeStatus(), mVideoBean.getBelongPageSource(), mVideoBean.getId());
        });

        // Follow on the completion screen: follow pages send the request directly, other pages
        // show the follow card after login. Either way the pending next-video countdown is
        // cancelled so the user is not moved on while acting.
        mCompleteFollowContainer.setOnClickListener(v -> {
            if (mVideoBean.getBelongPageSource().contains("follow")) {
                FollowKt.follow(mContext, mVideoBean.getUser().getUid(), false,
                        mVideoBean.getBelongPageSource(), false, "followButton", 0L, mVideoBean.getId());
            } else {
                LoginUtilKt.doAfterLogin(getContext(), "登录后即可关注", () -> {
                    showFollowWindow();
                    return null;
                });
            }
            cancelCountDown();
        });
    }

    /**
     * Binds a new video to this recycled view: stores the bean and display size, loads the cover,
     * fills counts, author, title and follow state, wires the menu and share handlers, and resets
     * recommendations and widgets. It must run before startPlay, which reads mVideoBean and the
     * stored display size.
     */
    public void loadCover(VideoBean videoModel, int displayWidth, int displayHeight) {
        int screenHeight = App.get().getScreenHeight();
        mVideoBean = videoModel;
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
        mCommentWindow = null;

        // The snapshot path is preferred as cover; the cover image path is used only when the
        // snapshot path is empty.
        String url = TextUtils.isEmpty(videoModel.getVideoCoverSnapshotPath()) ?
                videoModel.getCoverImg().getCoverImgPath() : videoModel.getVideoCoverSnapshotPath();

        // Without the share count view the layout was not bound, so everything after storing the
        // bean and size is skipped.
        if (mMomentCountText == null) {
            return;
        }
        ImageLoader.with(mContext).url(url).into(mCoverImageView);

        TextView mFavoriteText = findViewById(R.id.favorite_text);
        mFavoriteText.setText(mVideoBean.getFavorited() ? "取消喜欢" : "喜欢");
        ImageView mFavoriteIcon = findViewById(R.id.favorite_icon);
        mFavoriteIcon.setImageResource(mVideoBean.getFavorited() ? R.mipmap.icon_likevideo_selected : R.mipmap.icon_likevideo_normal);

        if (mMomentCountText != null && videoModel != null) {
            mMomentCountText.setText(Utils.formatCount(videoModel.getShareCount(), "朋友圈"));
        }

        mWechatCountText.setText(Utils.formatCount(videoModel.getShareCountFriend(),"分享"));
        mWechatCountLayout.setOnClickListener(v -> {
            cancelCountDown();
            ShareKt.shareVideo2Wechat(videoModel, mContext, "payload_wechat_share", videoModel.getBelongPageSource());
        });

        mMomentCountLayout.setOnClickListener(v -> {
            cancelCountDown();
            ShareKt.shareVideo2Moment(videoModel, mContext, "payload_moment_share", videoModel.getBelongPageSource());
        });

        setFavoriteTextView(videoModel);

        // A play count of 1200 shows as "1200人观看"; the raw number is used without formatting.
        mPlayCountText.setText(videoModel.getPlayCount() + "人观看");

        if (videoModel.getUser() != null) {
            mAuthorText.setText(videoModel.getUser().getRealNickName());
            mAuthorText.setOnClickListener(v -> {
                // Opening the author page from the name needs a connection; without one a toast is
                // shown and no report is sent. The avatar click below does not make this check.
                if (!NetworkUtil.isConnected(App.get())) {
                    ToastUtil.showXMToast("没有网络连接");
                    return;
                }
                ReportKt.videoActionReport(videoModel, "videoEnterUserHomepage", "", null);
                UserMainPageActivity.Companion.launchActivity(mContext, videoModel.getUser().getUid(), videoModel.getId());
            });

            com.cytelix.piaoquanvideoplus.imageloader.ImageLoader.getInstance().displayImage(videoModel.getUser().getRealAvatar(),
                    R.mipmap.pic_personage, mAuthorAvatarImage);
            mAuthorAvatarImage.setOnClickListener(v -> {
                ReportKt.videoActionReport(videoModel, "videoEnterUserHomepage", "", null);
                UserMainPageActivity.Companion.launchActivity(mContext, videoModel.getUser().getUid(), videoModel.getId());
            });

            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // between VIP and non-VIP authors.
            mVipImage.setVisibility(videoModel.getUser().getVipStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
        }

        if (mVideoBean.getUser() != null) {
            com.cytelix.piaoquanvideoplus.imageloader.ImageLoader.getInstance().displayImage(mVideoBean.getUser().getRealAvatar(),
                    R.mipmap.pic_personage, mCompleteAvatar);
            mCompleteAvatar.setOnClickListener(v -> UserMainPageActivity.Companion.launchActivity(mContext, mVideoBean.getUser().getUid(), mVideoBean.getId()));
            mCompleteNickName.setText(mVideoBean.getUser().getRealNickName());
            mCompleteNickName.setOnClickListener(v -> UserMainPageActivity.Companion.launchActivity(mContext, videoModel.getUser().getUid(), mVideoBean.getId()));
        }
        setDescText();
        setFollowView(videoModel);

        mCountDownContainer.setVisibility(View.GONE);

        setVideoTitle(videoModel, screenHeight, displayHeight);

        // The duration badge starts hidden for a new video; loadPlayingCover shows it when
        // playback starts.
        setViewShowState(mVideoPlayingCoverDurationContainer, INVISIBLE);

        // More menu. The window is told whether this is a category page and whether it is the
        // user's own video on the upload detail page; the selected index then picks an action: 1
        // report, 3 not interested, 4 toggle follow, 5 subscribe, 6 edit, 7 delete. Any other
        // index does nothing.
        mVideoMoreImage.setOnClickListener(v -> {
            boolean isCategoryPage = false;
            if (!TextUtils.isEmpty(mVideoBean.getBelongPageSource())) {
                isCategoryPage = mVideoBean.getBelongPageSource().contains("speedApp-category");
            }
            boolean isUserVideo = false;
            if (LoginUtilKt.isLogin() && LoginUtilKt.getCurrentUser() != null) {
                isUserVideo = (LoginUtilKt.getCurrentUser().getUid() == mVideoBean.getUser().getUid());
            }
            boolean isUploadPage = false;
            if (!TextUtils.isEmpty(mVideoBean.getBelongPageSource())) {
                isUploadPage = mVideoBean.getBelongPageSource().contains("speedApp-videoDetail_upload");
            }

            VideoMoreWindow videoMoreWindow = new VideoMoreWindow(mContext, mVideoBean,
                    isCategoryPage, (isUploadPage && isUserVideo), index -> {
                        if (index == 1) {
                            LoginUtilKt.doAfterLogin(mContext, "登录后即可举报", () -> {
                                // The report window pauses a playing video while open (first
                                // callback) and resumes a paused one when closed (second
                                // callback); both work by clicking the start button, which
                                // toggles.
                                ReportKt.showReportWindow(mContext, mVideoBean.getId(), () -> {
                                    if (mCurrentState == CURRENT_STATE_PLAYING) {
                                        mStartButton.performClick();
                                    }
                                    return null;
                                },() -> {
                                    if (mCurrentState == CURRENT_STATE_PAUSE) {
                                        mStartButton.performClick();
                                    }
                                    return null;
                                });
                                return null;
                            });

                        } else if (index == 3) {
                            // The dislike is sent and broadcast as a VideoUnInterestEvent with the
                            // video id so list owners can drop the item; the toast appears without
                            // waiting for the server.
                            LoginUtilKt.doAfterLogin(mContext, "登录即可不感兴趣", () -> {
                                ReportKt.unInterestVideo(mVideoBean.getId(), mVideoBean.getBelongPageSource());
                                EventBus.getDefault().post(new VideoUnInterestEvent(mVideoBean.getId()));
                                ToastUtil.showToast("操作成功，将减少此类视频的推荐");
                                return null;
                            });

                        } else if (index == 4) {
                            LoginUtilKt.doAfterLogin(mContext, "登录后即可关注", () -> {
                                // The toast wording and the follow call both use the followed flag
                                // read before the request, so a followed author is unfollowed and
                                // an unfollowed one followed.
                                ToastUtil.showToast(mVideoBean.getUser().getFollowed() ? "已取消关注" : "关注成功");
                                FollowKt.follow(mContext, mVideoBean.getUser().getUid(),
                                        mVideoBean.getUser().getFollowed(), mVideoBean.getBelongPageSource(), false, "followButton", 0L, mVideoBean.getId());
                                return null;
                            });

                        } else if (index == 5) {
                            FollowKt.subscribeUser(mContext, mVideoBean.getUser().getUid(), mVideoBean.getUser().getSubscribeStatus(), mVideoBean.getBelongPageSource(), mVideoBean.getId());

                        } else if (index == 6) {
                            VideoPublishActivity.Companion.launchActivityForEdit(mContext, mVideoBean);

                        } else if (index == 7) {
                            DeleteKt.deleteVideo(mContext, mVideoBean.getId());
                        }
                        return null;
                    });
            videoMoreWindow.show();
        });
        // Clears the previous video's recommendation state and hides control widgets so the new
        // video starts with a clean overlay; the scroll guide is applied last from the new bean.
        mRecommendVideosLoaded = false;
        cancelDismissControlViewTimer();
        hideAllWidget();
        setRecommendContainerState(View.GONE);
        setScrollGuide(mVideoBean);
    }

    /**
     * Chooses where the title sits. The black bar above a letterboxed video is half of screen
     * height minus display height; when that exceeds 23 % of the screen the title goes into the
     * bar ("above"), otherwise into the overlay at the top. Example: screen 2000 and display 1000
     * give 500 > 460, so above; display 1200 gives 400 < 460, so top.
     */
    private void setVideoTitle(VideoBean videoModel, int screenHeight, int displayHeight) {
        mVideoTitleTextViewAbove.setText(videoModel.getTitle());
        mVideoTitleTextViewTop.setText(videoModel.getTitle());
        int remainHeight = screenHeight - displayHeight;
        Debuger.printfError("lines", remainHeight/2 + ":remainHeight");
        //有字幕适配黑边适配宽度
        if (((remainHeight) / 2.0f) > screenHeight * 0.23f) {
            mVideoTitleContainerTop.setVisibility(GONE);
            mVideoTitleContainerAbove.setVisibility(VISIBLE);
        } else {
            mVideoTitleContainerAbove.setVisibility(GONE);
            mVideoTitleContainerTop.setVisibility(VISIBLE);
            // Detail pages and single-follow pages get a taller top container and a larger title
            // margin: 163 dp and 68 dp instead of 120 dp and 40 dp.
            boolean isDetailPage = mVideoBean.getBelongPageSource().contains("Detail")
                    || mVideoBean.getBelongPageSource().contains("followSingle");

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoTitleContainerTop.getLayoutParams();
            layoutParams.height = CommonUtil.dip2px(mContext, isDetailPage ? 163 : 120);
            mVideoTitleContainerTop.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) mVideoTitleTextViewTop.getLayoutParams();
            titleLayoutParams.topMargin = CommonUtil.dip2px(mContext, isDetailPage ? 68 : 40);
            mVideoTitleTextViewTop.setLayoutParams(titleLayoutParams);

        }
    }

    /**
     * When the bean asks for it, the guide icon is placed at half the screen width minus 10 dp and
     * animated; otherwise its animation is cleared before hiding so the repeating animation does
     * not keep running on a gone view.
     */
    public void setScrollGuide(VideoBean videoModel) {
        if (videoModel.getShowScrollGuideIcon()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollGuideImageView.getLayoutParams();
            layoutParams.leftMargin = App.get().getScreenWidth()/2 - CommonUtil.dip2px(mContext, 10);
            mScrollGuideImageView.setLayoutParams(layoutParams);

            mScrollGuideImageView.setVisibility(VISIBLE);
            startVerticalScrollGuideAnimation(mScrollGuideImageView);
        } else {
            mScrollGuideImageView.clearAnimation();
            mScrollGuideImageView.setVisibility(GONE);
        }
    }

    /**
     * Refreshes the parts an edit can change: title (using the stored display height), description
     * and cover. The cover here comes from the cover image path even when a snapshot path exists.
     */
    public void updateEditInfo(VideoBean model) {
        mVideoBean = model;

        setVideoTitle(model, App.get().getScreenHeight(), mDisplayHeight);

        setDescText();

        ImageLoader.with(mContext).url(model.getCoverImg().getCoverImgPath()).into(mCoverImageView);
    }

    /**
     * Clears the bean's auto-show flag first, so the card is offered at most once per bean, then
     * shows it only when logged in, no other popup is open and the player is not fullscreen.
     */
    public void autoShowFollowWindow() {
        if (mVideoBean != null) {
            mVideoBean.setAutoShowFollowWindow(false);
            if (LoginUtilKt.isLogin() && !hasWindowShowing() && !mIfCurrentIsFullscreen) {
                showFollowWindow();
            }
        }
    }

    public void showFollowWindow() {
        if (mVideoBean != null) {
            new XPopup.Builder(getContext())
                    .moveUpToKeyboard(false)
                    .hasShadowBg(false)
                    .dismissOnBackPressed(true)
                    .asCustom(new FollowCardWindow(getContext(), mVideoBean))
                    .show();
        }
    }

    /**
     * Opens the comment popup, reusing the cached window for this bean. On dismiss the follow card
     * is offered only when a real play was reported, the bean still allows it, the author is not
     * followed and nothing is fullscreen; otherwise the flag is cleared so it is not offered
     * later.
     */
    private void showCommentWindow() {
        if (mVideoBean == null) {
            return;
        }

        if (mCommentWindow == null) {
            mCommentWindow = new CommentWindow(getContext(), mVideoBean);
        }

        new XPopup.Builder(getContext())
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        if (mVideoBean != null && mVideoBean.getHasReportRealPlay()
                                && mVideoBean.getAutoShowFollowWindow()
                                && !mVideoBean.getUser().getFollowed() && !GsyVideoStatusManager.instance().isFullScreen()) {
                            autoShowFollowWindow();
                        } else {
                            mVideoBean.setAutoShowFollowWindow(false);
                        }
                    }
                })
                .dismissOnBackPressed(true)
                .asCustom(mCommentWindow)
                .show();
    }


    /**
     * Rotates comments through the description line. Each message shows the comment at
     * displayPosition, advances it and schedules the next after COMMENT_SHOW_INTERVAL. When the
     * list holds at least 10 entries and two remain, the next page is requested: with 10 comments
     * at position 8, 10 − 8 = 2, so getComments runs while comment 8 shows. Past the end the line
     * is hidden and no further message is posted.
     */
    Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (mVideoBean != null) {
                int displayPosition = mVideoBean.getCommentDisplayPosition();
                if (Utils.listNotEmpty(mVideoBean.getComments()) && displayPosition < mVideoBean.getComments().size()) {
                    CommentBean commentBean = mVideoBean.getComments().get(displayPosition);
                    setCommentText(commentBean);
                    if (mVideoBean.getComments().size() >= 10 && mVideoBean.getComments().size() - displayPosition == 2) {
                        getComments();
                    }
                    mVideoBean.setCommentDisplayPosition(displayPosition + 1);
                    commentHandler.sendEmptyMessageDelayed(1, COMMENT_SHOW_INTERVAL);
                } else {
                    mDescText.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Loads the next page of 10 comments. With no bean or all pages loaded it only schedules the
     * next tick: 20 s when there is a description so it can be read first, 1 ms otherwise. Only
     * the first response per bean starts the display loop; later pages rely on the loop already
     * running.
     */
    private void getComments() {
        if (mVideoBean == null || mVideoBean.getCommentLoadEnd()) {
            commentHandler.sendEmptyMessageDelayed(1, hasDesc() ? 20000L : 1L);
            return;
        }

        int currentPageNum = mVideoBean.getCommentPageNum();
        RxManager mRxManager = new RxManager();
        mRxManager.add(RequestService.Companion.getInstance()
                .getVideoComments(10, currentPageNum,
                        mVideoBean.getId(), 1,
                        3, 0, 0)
                .subscribe(new BaseResponseSubscriber<CommentBeanWrapper>() {
                    @Override
                    protected void responseOnNext(CommentBeanWrapper wrapper) {
                        if (Utils.listNotEmpty(wrapper.getObjs())) {
                            // Pages are appended to the bean's own list, so the display position
                            // stays valid across pages; an empty page marks loading as finished.
                            mVideoBean.getComments().addAll(wrapper.getObjs());
                            mVideoBean.setCommentPageNum(mVideoBean.getCommentPageNum() + 1);
                        } else {
                            mVideoBean.setCommentLoadEnd(true);
                        }

                        if (!mVideoBean.getHasRequestComment()) {
                            commentHandler.sendEmptyMessageDelayed(1, hasDesc() ? 20000L : 1L);
                        }
                        mVideoBean.setHasRequestComment(true);
                    }
                }));
    }

    /**
     * True only when a bean is bound and its description is non-empty; decides whether the first
     * comment waits 20 s.
     */
    private boolean hasDesc() {
        if (mVideoBean != null) {
            return !TextUtils.isEmpty(mVideoBean.getDescr());
        }
        return false;
    }

    /**
     * Shows the trimmed description, or hides the line when it is empty; also the fallback
     * setCommentText uses when there is no comment. Does nothing without a bean.
     */
    private void setDescText() {
        if (mVideoBean != null) {
            if (TextUtils.isEmpty(mVideoBean.getDescr())) {
                mDescText.setVisibility(View.GONE);
            } else {
                mDescText.setVisibility(View.VISIBLE);
                mDescText.setText(mVideoBean.getDescr().trim());
            }
        }
    }

    private void setReProduceView() {

    }

    /**
     * Sends the view report for the same-source button only when the produce data has both a
     * parent project id and a parent video id; runs on start and on replay.
     */
    private void reportReproduceParentView() {
        if (mVideoBean != null) {
            ProduceProjectData projectData = mVideoBean.getProduceProjectDataV2();
            boolean hasProduceProject = projectData != null && projectData.getParentProjectId() != null
                    && projectData.getParentVideoId() != null;
            if (hasProduceProject) {
                ReportKt.bizTypeAndObjectTypeReport(
                        new BizTypeAndObjectType("speedApp_viewSameSourceButton",
                                "buttonView", ""),
                        BeanKt.getReEntranceExtParams(mVideoBean, null),
                        mVideoBean.getBelongPageSource()
                );
            }
        }
    }

    /**
     * Builds "nickname：content" with the nickname coloured; a null comment or missing bean falls
     * back to the description text.
     */
    private void setCommentText(CommentBean info) {
        if (info == null || mVideoBean == null) {
            setDescText();
            return;
        }
        mDescText.setVisibility(View.GONE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String nick = info.getNickName()+"：";
        ssb.append(nick);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.c_FFF098)), 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(info.getTrimContent());
    }

    /**
     * Keeps guides, the countdown and the automatic follow card from appearing while any XPopup is
     * open.
     */
    private boolean hasWindowShowing() {
        return Utils.hasXPopWindowShow();
    }

    /**
     * Shows the duration badge at playback start and schedules its slide-out. Total time is in
     * seconds and multiplied by 1000 for formatting: 75 becomes 75 000 ms, shown as 01:15. The
     * badge aligns to the top of the video with a 12 dp margin when the black-bar rule of
     * setVideoTitle holds, and sits below the top title container otherwise, matching where the
     * title went.
     */
    public void loadPlayingCover(VideoBean videoModel, int displayWidth, int displayHeight) {
        Debuger.printfError("loadPlayingCover", "firstPicture=" + videoModel.getFirstPicture());

        mVideoPlayingSingleDurationText.setVisibility(View.VISIBLE);
        mVideoPlayingCoverImageContainer.setVisibility(View.GONE);
        mVideoPlayingCoverDurationContainer.setVisibility(View.VISIBLE);
        mVideoPlayingSingleDurationText.setText(CommonUtil.stringForTime(videoModel.getTotalTime() * 1000));
        // Called before the layout change; the slide-out only starts after a 5 s delay, by which
        // time the new position applies.
        dismissPlayingCover();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoPlayingCoverDurationContainer.getLayoutParams();

        int screenHeight = App.get().getScreenHeight();

        //有字幕适配黑边适配宽度
        boolean hasSubTitle = ((float)(screenHeight - displayHeight) / 2.0f) > ((float)screenHeight * 0.23f);
        if (hasSubTitle) {
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.surface_container_show);
            layoutParams.topMargin = CommonUtil.dip2px(mContext, 12);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.video_title_layout_top);
            layoutParams.topMargin = CommonUtil.dip2px(mContext, 0);
        }
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mVideoPlayingCoverDurationContainer.setLayoutParams(layoutParams);
    }

    /**
     * Shows the badge and schedules its dismissal only after the cover bitmap loads successfully;
     * with showOrDismiss false nothing happens.
     */
    private void loadPlayingCoverImage(VideoBean videoModel, boolean showOrDismiss) {
        if (showOrDismiss) {
            com.cytelix.piaoquanvideoplus.imageloader.ImageLoader.getInstance().displayImage(
                    videoModel.getCoverImg().getCoverImgPath(), mVideoPlayingCoverImage,
                    bitmap -> {
                        if (bitmap) {
                            mVideoPlayingCoverDurationContainer.setVisibility(View.VISIBLE);
                            dismissPlayingCover();
                        }
                    });
        }
    }

    /**
     * Slides the duration badge out of view 5 s after the request. It is skipped when the badge is
     * not visible or already has an animation, so repeated calls do not stack; earlier scheduled
     * posts are removed first. The end listener clears the animation so getAnimation returns null
     * and a later call can run again.
     */
    public void dismissPlayingCover() {
        Log.e("loadPlayingCover", "dismissPlayingCover");
        if (mVideoPlayingCoverDurationContainer.getVisibility() != View.VISIBLE
                || mVideoPlayingCoverDurationContainer.getAnimation() != null) {
            Log.e("loadPlayingCover", "skip ... dismissPlayingCover");
            return;
        }
        Log.e("loadPlayingCover", "start ... dismissPlayingCover");
        playingCoverDismissHandler.removeCallbacksAndMessages(null);
        // Moves left by 1.5 times the badge's own width over 300 ms with acceleration; the
        // vertical position does not change.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mVideoPlayingCoverDurationContainer.setVisibility(View.INVISIBLE);
                mVideoPlayingCoverDurationContainer.clearAnimation();
            }
        });
        playingCoverDismissHandler.postDelayed(() -> {
            mVideoPlayingCoverDurationContainer.startAnimation(animation);
        }, 5000);
    }

    /**
     * Marks the next buffering as belonging to a resume seek and reports a seek start of type 3;
     * resolveUIState reports success with type 3 once playing follows that buffering.
     */
    @Override
    public void setSeekOnStart(long seekToTime) {
        super.setSeekOnStart(seekToTime);
        mIsResumeSeeking = true;
        String playId = getCurPageSource();
        ReportKt.playerEventReport(playId, "videoPlaySeekStart", 3);
    }

    /**
     * Seek tracking for reports: a *Seeking flag is set when a seek is issued, the matching
     * *SeekBuffering flag when buffering starts during it, and both clear when playing resumes
     * (resolveUIState) or playback completes (onCompletion). Track seeks come from the seek bar or
     * a drag (type 2), resume seeks from setSeekOnStart (type 3). mNetWorkChangeReplay marks a
     * premature end after a network change that is being retried.
     */
    boolean mIsResumeSeeking = false;
    boolean mIsResumeSeekBuffering = false;
    boolean mIsTrackSeeking = false;
    boolean mIsTrackSeekBuffering = false;
    boolean mNetWorkChangeReplay = false;

    /**
     * Seek bar release. While playing, progress 100 is treated as the end (release, then
     * completion); otherwise the target is progress × duration / 100, raised from 0 to 1 ms.
     * Example: progress 40 of 90 000 ms seeks to 36 000.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHadSeekTouch = false;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (isIfCurrentIsFullscreen()) {
                Debuger.printfLog("onClickSeekbarFullscreen");
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, CommonPlayer.this);
            } else {
                Debuger.printfLog("onClickSeekbar");
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, CommonPlayer.this);
            }
        }
        Log.e("onStopTrackingTouch", "seekBar progress = " + seekBar.getProgress());
        if (getGSYVideoManager() != null && mHadPlay && isInPlayingState()) {
            try {
                if (seekBar.getProgress() == 100) {
                    GSYVideoManager.instance().releaseMediaPlayer();
                    onAutoCompletion();
                } else {
                    // int arithmetic: progress × duration stays in range while the duration is
                    // below about 21.4 million ms.
                    int time = (seekBar.getProgress() * getDuration() / 100);
                    if (time == 0) {
                        time = 1;
                    }
                    getGSYVideoManager().seekTo(time);
                    mIsTrackSeeking = true;
                    ReportKt.playerEventReport(getCurPageSource(), "videoPlaySeekStart", 2);
                }
            } catch (Exception e) {
                Debuger.printfWarning(e.toString());
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            try {

                // After completion the target comes from the bean's total seconds, e.g. progress
                // 50 of 120 s gives 60 000 ms, and playback restarts from there through
                // setSeekOnStart.
                int time = (seekBar.getProgress() * mVideoBean.getTotalTime() * 1000 / 100);
                Log.e("onStopTrackingTouch", "setSeekOnStart progress = " + seekBar.getProgress() + " , time = " + time);
                setSeekOnStart(time);
                startPlayLogic();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The view moves up by 1.6 of its own height while fading out over 1 s; repeat is set on both
     * child animations so the set loops endlessly. Any earlier animation on the view is cleared
     * first.
     */
    public void startVerticalScrollGuideAnimation(View view) {
        view.clearAnimation();
        AnimationSet animation = new AnimationSet(true);

        TranslateAnimation verticalAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.6f);
        verticalAnimation.setRepeatCount(-1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setRepeatCount(-1);

        animation.addAnimation(verticalAnimation);
        animation.addAnimation(alphaAnimation);

        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(1000);
        view.startAnimation(animation);
    }

    /**
     * Once a surface exists the thumbnail is hidden directly with setVisibility, because
     * setViewShowState below refuses to hide it.
     */
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests to hide the thumbnail through this method are dropped; only VISIBLE passes. The
     * INVISIBLE calls in resolveUIState therefore leave it as is, and it is hidden by
     * onSurfaceUpdated or direct setVisibility calls.
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    /**
     * Fed by onTouch for surface events. A double tap favorites the video; a confirmed single tap
     * toggles the controls unless a seek, volume or brightness drag is in progress.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onTouchDoubleUp(e);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!mChangePosition && !mChangeVolume && !mBrightness) {
                onClickUiToggle(null);
            }
            return super.onSingleTapConfirmed(e);
        }

    });

    /**
     * In locked fullscreen every touch toggles the lock UI and is consumed. On the surface, down,
     * move and up go to the base swipe helpers, and the drag type is chosen on a move only when
     * none is chosen yet and swipes are enabled for the current mode. Returning false lets click
     * listeners still receive the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        float x = event.getX();
        float y = event.getY();

        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            onClickUiToggle(null);
            startDismissControlViewTimer();
            return true;
        }

        if (id == R.id.fullscreen) {
            return false;
        } else if (id == R.id.surface_container || id == R.id.surface_container_show) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchSurfaceDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:


                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    if ((mIfCurrentIsFullscreen && mIsTouchWigetFull)
                            || (mIsTouchWiget && !mIfCurrentIsFullscreen)) {
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
                        }
                    }

                    // While a swipe gesture is active the controls must not auto-hide underneath
                    // it.
                    if (mChangePosition || mChangeVolume || mBrightness) {
                        cancelDismissControlViewTimer();
                    }
                    touchSurfaceMove(deltaX, deltaY, y);
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    touchSurfaceUp();

                    startProgressTimer();
                    //不要和隐藏虚拟按键后，滑出虚拟按键冲突
                    if (mHideKey && mShowVKey) {
                        // This early return also skips feeding the up event to the gesture
                        // detector.
                        return true;
                    }
                    break;
            }
            gestureDetector.onTouchEvent(event);
        } else if (id == R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    // 按下时同样要停止进度刷新并拦截父布局
                case MotionEvent.ACTION_MOVE:
                    // The loop walks every ancestor, not only the direct parent, so a scrolling
                    // list higher up cannot take over the drag; the up case releases all of them
                    // again.
                    cancelProgressTimer();
                    ViewParent vpdown = getParent();
                    while (vpdown != null) {
                        vpdown.requestDisallowInterceptTouchEvent(true);
                        vpdown = vpdown.getParent();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    startProgressTimer();
                    ViewParent vpup = getParent();
                    while (vpup != null) {
                        vpup.requestDisallowInterceptTouchEvent(false);
                        vpup = vpup.getParent();
                    }
                    mBrightnessData = -1f;
                    break;
            }
        }

        return false;
    }

    /**
     * Finishes a swipe. For a seek swipe the percentage is seek position × 100 / duration, with a
     * 0 duration replaced by 1: 30 000 of 120 000 ms gives 25. The seek is sent only while playing
     * or paused and is tracked as a type-2 seek; brightness and volume swipes only notify the
     * callback.
     */
    @Override
    protected void touchSurfaceUp() {

        if (mChangePosition) {
            int duration = getDuration();
            int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
            if (mBottomProgressBar != null) {
                mBottomProgressBar.setProgress(progress);
            }
        }
        mTouchingProgressBar = false;
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
        if (mChangePosition && getGSYVideoManager() != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            try {
                getGSYVideoManager().seekTo(mSeekTimePosition);
                mIsTrackSeeking = true;
                ReportKt.playerEventReport(getCurPageSource(), "videoPlaySeekStart", 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int duration = getDuration();
            int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                Debuger.printfLog("onTouchScreenSeekPosition");
                mVideoAllCallBack.onTouchScreenSeekPosition(mOriginUrl, mTitle, CommonPlayer.this);
            }
        } else if (mBrightness) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                Debuger.printfLog("onTouchScreenSeekLight");
                mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, CommonPlayer.this);
            }
        } else if (mChangeVolume) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                Debuger.printfLog("onTouchScreenSeekVolume");
                mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, CommonPlayer.this);
            }
        }
    }

    /**
     * A double tap only adds a favorite and does not remove one; it is ignored in fullscreen or
     * without a bean. The heart appears at the raw tap position; the count rises only when not yet
     * favorited, while favoriteVideo and the heart loop run on every double tap.
     */
    private void onTouchDoubleUp(MotionEvent e) {
        if (mIfCurrentIsFullscreen) {
            return;
        }

        if (mVideoBean == null) {
            return;
        }
        LoginUtilKt.doAfterLogin(mContext, "登录后即可喜欢", () -> {
            LikeHelperKt.addHeartView(this, mContext, e.getRawX(), e.getRawY(), R.mipmap.ic_heart);
            if (!mVideoBean.getFavorited()) {
                mVideoBean.setFavoriteds(mVideoBean.getFavoriteds() + 1);
                setFavoriteTextView(mVideoBean);

                TextView mFavoriteText = findViewById(R.id.favorite_text);
                mFavoriteText.setText("取消喜欢");
                ImageView mFavoriteIcon = findViewById(R.id.favorite_icon);
                mFavoriteIcon.setImageResource(R.mipmap.icon_likevideo_selected);
            }
            FavoriteKt.favoriteVideo(mContext, mVideoBean, true);
            mVideoFloatingHeartView.startAuto();
            return null;
        });
    }

    /**
     * The "N人喜欢" row is hidden at zero or below, so a count decremented to 0 makes it disappear; a
     * count of 3 shows "3人喜欢".
     */
    private void setFavoriteTextView(VideoBean model) {
        if (model == null) {
            return;
        }
        mFavoriteLayout.setVisibility(model.getFavoriteds() > 0 ? VISIBLE : GONE);
        mFavoriteTextView.setText(model.getFavoriteds() + "人喜欢");
    }


    /**
     * Right-side favorite button; bound and given its toggle listener in init.
     */
    private LinearLayout mFavoriteBtnLayout;

    /**
     * Click routing. The start button toggles through the base. A tap on surface or thumbnail in
     * error or normal state starts through startPlay so the bean setup runs. In other states the
     * thumbnail needs mThumbPlay and a URL and, after completion, toggles the UI, which
     * onClickUiToggle ignores in that state; the surface reports a blank click and restarts the
     * hide timer.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (mHideKey && mIfCurrentIsFullscreen) {
            CommonUtil.hideNavKey(mContext);
        }

        if (i == R.id.start) {
            clickStartIcon();

        } else if (i == R.id.surface_container || i == R.id.surface_container_show || i == R.id.thumb) {
            if ((mCurrentState == CURRENT_STATE_ERROR) || (mCurrentState == CURRENT_STATE_NORMAL)) {
                if (mVideoAllCallBack != null) {
                    Debuger.printfLog("onClickStartError");
                    mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, CommonPlayer.this);
                }
                startPlay();
            } else if (i == R.id.thumb) {
                if (!mThumbPlay) {
                    return;
                }

                if (TextUtils.isEmpty(mUrl)) {
                    Debuger.printfError("********" + getResources().getString(R.string.no_url));
                    return;
                }

                if (mCurrentState == CURRENT_STATE_NORMAL) {
                    if (isShowNetConfirm()) {
                        showWifiDialog();
                        return;
                    }
                    startPlayLogic();
                } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                    onClickUiToggle(null);
                }

            } else if (i == R.id.surface_container || i == R.id.surface_container_show) {
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (mIfCurrentIsFullscreen) {
                        Debuger.printfLog("onClickBlankFullscreen");
                        mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, CommonPlayer.this);
                    } else {
                        Debuger.printfLog("onClickBlank");
                        mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, CommonPlayer.this);

                    }
                }
                startDismissControlViewTimer();
            }
        }
    }

    /**
     * Fetches rhythm music for a project, tags it with the project id and the bean's rhythm mode,
     * and opens the material chooser with it; a failure shows a toast. Needs a bean with produce
     * data.
     */
    private void requestCardData(String projectId) {
        mRxManager.add(CreateService.Companion.getInstance().getProjectRhythmMusicInfo(projectId)
                .subscribe(new BaseResponseSubscriber<RtythmMusicData>() {
                    @Override
                    protected void responseOnNext(RtythmMusicData response) {
                        if (response != null) {
                            response.setProjectId(projectId);
                            response.setRhythmMode(mVideoBean.getProduceProjectDataV2().getRhythmMode());
                            LogUtils.INSTANCE.d("requestCardData", " getRhythmMode=" + mVideoBean.getProduceProjectDataV2().getRhythmMode());
                            ChooseVisualMaterialActivity.Companion.launchActivity(getContext(), response);
                        }
                    }

                    @Override
                    protected void responseOnError(String errorMessage) {
                        super.responseOnError(errorMessage);
                        ToastUtil.showXMToast("获取同款音乐失败");
                    }
                }));
    }

    /**
     * Holds the subscription started by requestCardData.
     */
    private RxManager mRxManager = new RxManager();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Toggles the fullscreen lock. Unlocking reattaches the orientation listener unless fullscreen
     * was entered by a click; locking releases it so rotating the device cannot leave fullscreen,
     * and hides back, share and other widgets.
     */
    @Override
    protected void lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.mipmap.icon_lock_open);
            if (!GsyVideoStatusManager.instance().isClickToFullScreen()) {
                ExpandOrientationUtils.getInstance().attach(CommonUtil.scanForActivity(mContext), this);
            }
            mLockCurScreen = false;
        } else {
            mLockScreen.setImageResource(R.mipmap.icon_lock_close);
            ExpandOrientationUtils.getInstance().releaseListener();
            mLockCurScreen = true;
            setViewShowState(mBackButton, INVISIBLE);
            setViewShowState(mFullscreenShareImage, View.GONE);
            hideAllWidget();
        }
    }

    /**
     * Accessors used by resolveFullVideoShow to hide the feed overlays on the fullscreen copy.
     */
    public RelativeLayout getVideoInfoFloatLayout() {
        return videoInfoFloatLayout;
    }

    public RelativeLayout getVideoOperationLayout() {
        return videoOperationLayout;
    }

    public ProgressBar getBottomProgressBar() {
        return mBottomProgressBar;
    }

    /**
     * After the base builds the fullscreen copy: marks fullscreen globally, closes open popups,
     * releases the orientation listener when fullscreen was entered by click, strips the info and
     * operation overlays and back button from the copy while showing its thin progress bar, then
     * switches to the default scale type and relayouts.
     */
    @Override
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        super.resolveFullVideoShow(context, gsyVideoPlayer, frameLayout);

        Log.e("Audio", "非全屏播放器 = " + this + ", 全屏播放器 = " + gsyVideoPlayer);

        GsyVideoStatusManager.instance().setFullScreen(true);
        Utils.closeAllXPopWindow();
        updateStartImage();
        if (GsyVideoStatusManager.instance().isClickToFullScreen()) {
            ExpandOrientationUtils.getInstance().releaseListener();
        }

        if (gsyVideoPlayer instanceof CommonPlayer) {
            ((CommonPlayer)gsyVideoPlayer).getVideoInfoFloatLayout().setVisibility(INVISIBLE);
            ((CommonPlayer)gsyVideoPlayer).getVideoOperationLayout().setVisibility(View.GONE);
            ((CommonPlayer)gsyVideoPlayer).getBottomProgressBar().setVisibility(View.VISIBLE);
            gsyVideoPlayer.getBackButton().setVisibility(INVISIBLE);
        }

        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        changeTextureViewShowType();
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }

    }

    /**
     * Carries seek flags, the bean and the network-replay flag across the switch between this view
     * and its fullscreen copy so reports and retries continue there. Both arguments are cast to
     * CommonPlayer; another player type would throw ClassCastException.
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        CommonPlayer source = (CommonPlayer) from;
        CommonPlayer target = (CommonPlayer) to;
        target.mIsResumeSeeking = source.mIsResumeSeeking;
        target.mIsResumeSeekBuffering = source.mIsResumeSeekBuffering;
        target.mIsTrackSeeking = source.mIsTrackSeeking;
        target.mIsTrackSeekBuffering = source.mIsTrackSeekBuffering;
        target.mVideoBean = source.mVideoBean;
        target.mNetWorkChangeReplay = source.mNetWorkChangeReplay;
    }

    @Override
    protected void backToNormal() {
        Log.e("xxxx", "backToNormal");
        super.backToNormal();
    }

    /**
     * Replaces the base behaviour with clearing the fullscreen layout only.
     */
    @Override
    public void onBackFullscreen() {
        Log.e("xxxx", "onBackFullscreen");
        clearFullscreenLayout();
    }

    /**
     * Returning from fullscreen: restores the operation layout and start image, dismisses the
     * fullscreen copy's gesture dialogs and clears the click-to-fullscreen flag. A completed video
     * gets its completion UI again; otherwise the activity-info callback runs. The scale type
     * returns to match-full, and a network-change replay left pending by onAutoCompletion in
     * fullscreen starts here. Exceptions are printed and swallowed.
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {

        try {
            super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
            GsyVideoStatusManager.instance().setFullScreen(false);

            setViewShowState(videoOperationLayout, View.VISIBLE);
            updateStartImage();
            hideAllWidget();
            if (gsyVideoPlayer instanceof CommonPlayer) {
                gsyVideoPlayer.getBackButton().setVisibility(INVISIBLE);

                ((CommonPlayer) gsyVideoPlayer).dismissBrightnessDialog();
                ((CommonPlayer) gsyVideoPlayer).dismissProgressDialog();
                ((CommonPlayer) gsyVideoPlayer).dismissVolumeDialog();
            }
            GsyVideoStatusManager.instance().setClickToFullScreen(false);

            if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                resolveUIState(CURRENT_STATE_AUTO_COMPLETE);
            } else {
                ActionKt.doAfterGetActivityInfo(false, info -> {
                    ActionKt.showCurrentActivityFinish(mContext, info);
                    return null;
                });
            }
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
            changeTextureViewShowType();
            if (mTextureView != null) {
                mTextureView.requestLayout();
            }

            if (mNetWorkChangeReplay) {
                retryPlayAfterNetError();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The seek dialog is built once, covering the player at the on-screen position measured at
     * creation; it is neither focusable nor touchable, so the drag keeps reaching the player. Text
     * is 16 sp in fullscreen, 12 sp otherwise. The bar updates only for a positive total, e.g. 45
     * 000 of 90 000 gives 50. The arrow points right for a positive deltaX, left otherwise.
     */
    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        if (mProgressDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(R.layout.layout_gesture_progress_dialog, null);
            mDialogProgressBar = localView.findViewById(R.id.duration_progressbar);
            mDialogSeekTime = (TextView) localView.findViewById(R.id.tv_current);
            mDialogTotalTime = (TextView) localView.findViewById(R.id.tv_duration);
            mDialogIcon = (ImageView) localView.findViewById(R.id.duration_image_tip);
            mProgressDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            mProgressDialog.setContentView(localView);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressDialog.getWindow().setLayout(getWidth(), getHeight());
            WindowManager.LayoutParams localLayoutParams = mProgressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            mProgressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mDialogSeekTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, mIfCurrentIsFullscreen ? 16 : 12);
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        mDialogTotalTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, mIfCurrentIsFullscreen ? 16 : 12);
        if (totalTimeDuration > 0) {
            mDialogProgressBar.setProgress(seekTimePosition * 100 / totalTimeDuration);
        }
        if (deltaX > 0) {
            mDialogIcon.setBackgroundResource(mIfCurrentIsFullscreen?R.mipmap.icon_play_right:R.mipmap.icon_play_right_s);
        } else {
            mDialogIcon.setBackgroundResource(mIfCurrentIsFullscreen?R.mipmap.icon_play_left:R.mipmap.icon_play_left_s);
        }

    }

    /**
     * Volume dialog with the same window setup. The label clamps to 0–100 % while the bar receives
     * the raw value: 120 shows "100%", and −5 shows "0%" with the mute icon.
     */
    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        if (mVolumeDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(R.layout.layout_gesture_volume_dialog, null);
            if (localView.findViewById(getVolumeProgressId()) instanceof ProgressBar) {
                mDialogVolumeProgressBar = (ProgressBar) localView.findViewById(R.id.volume_progressbar);
            }
            mVolumeDialogIcon = (ImageView)localView.findViewById(R.id.volume_duration_image_tip);
            mVolumeDialogText = (TextView)localView.findViewById(R.id.volume_text);

            mVolumeDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            mVolumeDialog.setContentView(localView);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mVolumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = mVolumeDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            mVolumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }

        mDialogVolumeProgressBar.setProgress(volumePercent);
        if (volumePercent >= 0 && volumePercent <= 100) {
            mVolumeDialogText.setText(volumePercent + "%");
        } else {
            if (volumePercent < 0) {
                mVolumeDialogText.setText("0%");
            } else {
                mVolumeDialogText.setText("100%");
            }
        }
        if (volumePercent < 0) {
            mVolumeDialogIcon.setImageResource(R.mipmap.icon_volume_none);
        } else {
            mVolumeDialogIcon.setImageResource(R.mipmap.icon_volume);
        }
    }

    /**
     * Brightness dialog; the fraction is scaled and truncated, so 0.456 shows "45%".
     */
    @Override
    protected void showBrightnessDialog(float percent) {
        if (mBrightnessDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(R.layout.layout_gesture_light_dialog, null);
            mLightDialogText = (TextView)localView.findViewById(R.id.light_text);
            mDialogLightProgressBar = localView.findViewById(R.id.light_progressbar);

            mBrightnessDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            mBrightnessDialog.setContentView(localView);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mBrightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = mBrightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP|Gravity.RIGHT;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();
            int[] location = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];
            mBrightnessDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }

        mLightDialogText.setText((int)(percent*100) + "%");
        mDialogLightProgressBar.setProgress((int) (percent * 100));
    }

    /**
     * Sets padding and icons of both start buttons: 20 dp horizontal padding, vertical 20 dp only
     * in fullscreen, and 10 dp right padding on the fullscreen button in fullscreen. Playing shows
     * the stop icon, error the retry icon, any other state the play icon.
     */
    @Override
    protected void updateStartImage() {
        Debuger.printfError("startButton", "" + mStartButton.getVisibility());
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            imageView.setPadding(CommonUtil.dip2px(mContext, 20), mIfCurrentIsFullscreen?CommonUtil.dip2px(mContext, 20):0 , CommonUtil.dip2px(mContext, 20), mIfCurrentIsFullscreen?CommonUtil.dip2px(mContext, 20):0 );
            if (mFullscreenButton != null) {
                mFullscreenButton.setPadding(CommonUtil.dip2px(mContext, 8), 0,mIfCurrentIsFullscreen? CommonUtil.dip2px(mContext, 10):0,0);
            }

            if (mCurrentState == CURRENT_STATE_PLAYING) {
                mProgressStartButton.setImageResource(R.mipmap.icon_play_progress);
                imageView.setImageResource(R.mipmap.icon_video_stop_big);
            } else  if (mCurrentState == CURRENT_STATE_ERROR) {
                mProgressStartButton.setImageResource(R.mipmap.icon_video_refresh);
                imageView.setImageResource(R.mipmap.video_error_retry);
            }else {
                mProgressStartButton.setImageResource(R.mipmap.play_progress_play);
                imageView.setImageResource(R.mipmap.icon_video_play_big);
            }

        }
    }

    @Override
    public int getEnlargeImageRes() {
        return R.mipmap.icon_video_zoom_enlarge;
    }

    @Override
    public int getShrinkImageRes() {
        return R.mipmap.icon_video_zoom;
    }

    /**
     * Records the start time for onPrepared. With a bean it calls the vertical scroll guide when
     * no popup is open and not fullscreen, shows the duration badge, loads recommendations,
     * reports, restores the description and resumes the heart loop for favorited videos. After a
     * path retry the bean's new path replaces mUrl. A saved position resumes through
     * setSeekOnStart, which also marks a resume seek. Without a bean only startPlayLogic runs.
     */
    public void startPlay() {
        Debuger.printfError("startPlay", "isInPlayingState = " + isInPlayingState());
        mStartPlayTimestamp = System.currentTimeMillis();
        if (mVideoBean == null) {
            startPlayLogic();
        } else {
            if (!hasWindowShowing() && !mIfCurrentIsFullscreen) {
                GuideKt.showVerticalScrollGuide(mContext);
            }

            Debuger.printfError("nieqi" , "start play, videoProgress =" + mVideoBean.getPlayingPosition());
            loadPlayingCover(mVideoBean, mDisplayWidth, mDisplayHeight);
            getRecommendVideos(mVideoBean);
            reportReproduceParentView();
            setDescText();
            showComment();
            if (mVideoBean.getFavorited()) {
                mVideoFloatingHeartView.startAuto();
            }

            if (mVideoBean.getHasRetryPlayPath()) {
                mUrl = mVideoBean.getVideoPath();
            }

            if (mVideoBean.getPlayingPosition() == 0) {
                startPlayLogic();
            } else {
                mCurrentPosition = mVideoBean.getPlayingPosition();
                setSeekOnStart(mVideoBean.getPlayingPosition());
                startPlayLogic();

            }
        }
    }

    /**
     * Set in startPlay and read in onPrepared; other start paths leave it unchanged, so their cost
     * is measured from the last startPlay.
     */
    private Long mStartPlayTimestamp = 0L;

    /**
     * The previous listener of the shared manager is told it completed so only one view stays
     * bound, then this view registers, takes transient audio focus and keeps the screen on. The
     * URL goes through the cache proxy when enabled, encrypted URLs are decrypted, a Referer
     * header is added, and the state becomes preparing.
     */
    @Override
    protected void startPrepare() {
        Log.e("startPrepare", "mUrl = " + mUrl);
        if (getGSYVideoManager().listener() != null) {
            getGSYVideoManager().listener().onCompletion();
        }
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onStartPrepared");
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, CommonPlayer.this);
        }
        getGSYVideoManager().setListener(this);
        getGSYVideoManager().setPlayTag(mPlayTag);
        getGSYVideoManager().setPlayPosition(mPlayPosition);
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        try {
            if (mContext instanceof Activity) {
                ((Activity) mContext).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBackUpPlayingBufferState = -1;

        String url = mUrl;
        try {
            if (App.enablePlayerProxy && !TextUtils.isEmpty(mUrl)) {
                url = VideoProxyKt.getVideoProxyInstance().getProxyUrl(mUrl);
                Log.e("startPrepare", "url.contains(HttpProxyCacheServer.PROXY_HOST)  = " + url.contains("127.0.0.1"));
                // A result without the local proxy host means no local proxy URL was produced, and
                // a start-failure event is sent.
                if (!url.contains("127.0.0.1")) {
                    ReportKt.playerEventReport(getCurPageSource(), "videoStartServiceFail", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(url)) {
            // URLs with this prefix use a per-video key: two hex digits of the id (the last two,
            // or "0" plus the single digit when the id is below 16) select a byte string, and an
            // 11-character slice at offset (id % 100 % 10) + (id % 100 / 10 % 5) is appended to
            // "video". Example: id 1234 gives key "d2", i = 4, j = 3, slice 7 to 18. The first
            // five characters are dropped before ECB decryption.
            if (url.startsWith("pqpq")) {
                try {
                    Long videoId = mVideoBean.getId();
                    String substring = Long.toHexString(videoId);
                    String key = "";
                    if (videoId < 16) {
                        key = "0" + substring;
                    } else {
                        key = substring.substring(substring.length() - 2);
                    }
                    int result = (int) (videoId % 100);
                    int i = result % 10;
                    int j = result / 10 % 5;
                    byte[] methodBytes = new Doors().connectMethodName(key);
                    String method = new String(methodBytes);
                    String substring1 = method.substring(i + j, i + j + 11);
                    String ivString = "video" + substring1;
                    url = AesKt.decryptAES_ecb(url.substring(5), ivString);
                } catch (NoSuchMethodException e) {
                    // A missing method is rethrown as an unchecked exception, so it escapes
                    // startPrepare.
                    throw new RuntimeException(e);
                }
            } else if (!url.startsWith("http")) {
                // Any other non-http URL is decrypted with a constant key; http URLs pass through
                // unchanged.
                url = AesKt.decryptAES_ecb(url, "AES_KEY_PLACEHOLDER");
            }
        }

        Log.e("startPrepare", "url = " + url);

        // The header map is created on demand, and the Referer is set on every prepare.
        if (mMapHeadData == null) {
            mMapHeadData = new HashMap<>();

        }

        mMapHeadData.put("Referer","http://app.example");
        getGSYVideoManager().prepare(url, mMapHeadData, mLooping, mSpeed, mCache, mCachePath, mOverrideExtension);

        setStateAndUi(CURRENT_STATE_PREPAREING);

    }

    /**
     * Clears any mute left on the shared manager before the base starts playback.
     */
    @Override
    public void startPlayLogic() {
        GSYVideoManager.instance().setNeedMute(false);
        super.startPlayLogic();

    }

    /**
     * True while the bottom control bar is shown.
     */
    public boolean isVideoOperationStatus() {
        return mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);

    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);

    }

    /**
     * Restarts from the current position after a premature end. The flag is cleared only
     * afterwards, so the onCompletion that startPrepare sends to the previous listener, possibly
     * this view, still returns early.
     */
    private void retryPlayAfterNetError() {
        setSeekOnStart(getCurrentPositionWhenPlaying());
        startPlayLogic();

        mNetWorkChangeReplay = false;
    }

    // 模拟播放器自动结束逻辑和网络切换重试逻辑
    @Override
    public void onAutoCompletion() {
        // Separates a real end from a premature one: it is fatal when progress is not 100 and
        // buffering reached at most 95 %. Example: progress 40, buffer 60 and a network change
        // mean a replay; progress 100 is a normal end. In fullscreen a replay first leaves
        // fullscreen after 500 ms and resolveNormalVideoShow retries; otherwise it retries at
        // once. A normal end runs the base completion, leaves fullscreen, reports play duration
        // and hides the badge.
        try {
            Log.e("onAutoCompletion", " mIfCurrentIsFullscreen = " + mIfCurrentIsFullscreen);
            Log.e("onAutoCompletion", "currentProgress = " + mProgressBar.getProgress());
            Log.e("onAutoCompletion", "bufferPoint = " + mBufferPoint);
            boolean hasFatalError = (mProgressBar.getProgress() != 100 && mBufferPoint <= 95);
            mNetWorkChangeReplay = hasFatalError && mNetChanged;
            if (mNetWorkChangeReplay) {
                if (mIfCurrentIsFullscreen) {
                    postDelayed(() -> {
                        ExpandOrientationUtils.getInstance().releaseListener();
                        GSYVideoManager.backFromWindowFull(mContext);
                    }, 500L);
                } else {
                    retryPlayAfterNetError();
                }
                return;
            }

            super.onAutoCompletion();
            ExpandOrientationUtils.getInstance().releaseListener();
            GSYVideoManager.backFromWindowFull(mContext);
            if (mVideoBean != null) {
                ReportKt.reportPlayDuration(mVideoBean);
            }
            mVideoPlayingCoverDurationContainer.setVisibility(View.INVISIBLE);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each player state to overlay visibility and seek reporting; states not listed change
     * nothing here. Preparing shows the loading image after 1 s so quick starts do not flash it,
     * while buffering shows it at once. Buffering with no seek in progress counts as a stall and
     * is reported with position and duration.
     */
    @Override
    protected void resolveUIState(int state) {
        Log.e("nieqi", "resolveUIState : " + state + " , mIfCurrentIsFullscreen : " + mIfCurrentIsFullscreen);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                setViewShowState(mThumbImageViewLayout, VISIBLE);
                hideLoading();
                setViewShowState(mVideoPlayCompleteContainer, INVISIBLE);
                cancelDismissControlViewTimer();
                cancelCountDown();
                break;
            case CURRENT_STATE_PREPAREING:
                if (isStartAnimator) {
                    startAnim(mWechatImageView);
                }
                showLoading(1000L);
                setViewShowState(mThumbImageViewLayout, INVISIBLE);
                setViewShowState(mVideoPlayCompleteContainer, INVISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
                if (mBottomContainer != null && !mIfCurrentIsFullscreen) {
                    setViewShowState(mStartButton, INVISIBLE);
                }
                hideLoading();

                setViewShowState(mThumbImageViewLayout, INVISIBLE);
                setViewShowState(mVideoPlayCompleteContainer, INVISIBLE);

                updateStartImage();

                // Track seeks are checked first, so if both flags are set the seek-bar or drag
                // seek is the one reported as successful.
                if (mIsTrackSeekBuffering) {
                    mIsTrackSeeking = false;
                    mIsTrackSeekBuffering = false;
                    String playId = getCurPageSource();
                    ReportKt.playerEventReport(playId, "videoPlaySeekSuccess", 2);
                } else if (mIsResumeSeekBuffering){
                    mIsResumeSeeking = false;
                    mIsResumeSeekBuffering = false;
                    String playId = getCurPageSource();
                    ReportKt.playerEventReport(playId, "videoPlaySeekSuccess", 3);
                }
                break;
            case CURRENT_STATE_PAUSE:
                setViewShowState(mStartButton, VISIBLE);
                hideLoading();
                setViewShowState(mThumbImageViewLayout, INVISIBLE);
                setViewShowState(mVideoPlayCompleteContainer, INVISIBLE);
                updateStartImage();
                break;
            case CURRENT_STATE_ERROR:
                setViewShowState(mStartButton, VISIBLE);
                hideLoading();
                setViewShowState(mThumbImageViewLayout, INVISIBLE);
                setViewShowState(mVideoPlayCompleteContainer, INVISIBLE);
                updateStartImage();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                // Completion panel, recommendations and countdown are set up only outside
                // fullscreen; onAutoCompletion leaves fullscreen, and resolveNormalVideoShow
                // reapplies this state afterwards.
                if (!mIfCurrentIsFullscreen) {
                    cancelDismissControlViewTimer();
                    mThumbImageViewLayout.setVisibility(View.VISIBLE);
                    hideLoading();
                    setViewShowState(mVideoPlayCompleteContainer, VISIBLE);
                    setRecommendContainerState(View.VISIBLE);
                    setViewShowState(mBottomContainer, View.GONE);
                    setViewShowState(mBottomProgressBar, INVISIBLE);
                    setViewShowState(videoInfoFloatLayout, INVISIBLE);
                    setForwardState(INVISIBLE);
                    updateStartImage();
                    startNextVideoCountDown();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                setViewShowState(mStartButton, INVISIBLE);
                showLoading(0L);

                setViewShowState(mThumbImageViewLayout, INVISIBLE);
                setViewShowState(mVideoPlayCompleteContainer, INVISIBLE);
                // A seek in progress turns this buffering into seek buffering, and its success is
                // reported when playing resumes instead of a stall report.
                if (mIsTrackSeeking) {
                    mIsTrackSeekBuffering = true;
                } else if (mIsResumeSeeking) {
                    mIsResumeSeekBuffering = true;
                } else {
                    String playId = getCurPageSource();
                    ReportKt.playSlowReport(playId, getCurVideoPath(), mVideoBean != null ? mVideoBean.getId():0L, getCurrentPositionWhenPlaying(), getDuration());
                }
                break;
        }
    }

    /**
     * Each call replaces any pending show, and hideLoading removes it as well, so a delayed show
     * from an earlier state cannot appear after playback has started.
     */
    private void showLoading(long delay) {
        mDelayLoadingHandler.removeCallbacksAndMessages(null);
        mDelayLoadingHandler.postDelayed(() -> setViewShowState(mLoadingImage, VISIBLE), delay);
    }

    private void hideLoading() {
        mDelayLoadingHandler.removeCallbacksAndMessages(null);
        setViewShowState(mLoadingImage, INVISIBLE);
    }

    /**
     * Posts the delayed loading-image shows; cleared by hideLoading and onCompletion.
     */
    private Handler mDelayLoadingHandler = new Handler();

    /**
     * Recommendations stay visible without a tap for landscape or square videos (height not above
     * width) outside follow pages. Example: 1280x720 in the feed is sticky, 720x1280 is not.
     * Without a bean the base isVerticalVideo decides.
     */
    private boolean isRecommendVideoSticky() {
        if (mVideoBean != null) {
            return mVideoBean.getRealHeight() <= mVideoBean.getRealWidth() && isRecommendPagePlayer();
        }
        return !isVerticalVideo() && isRecommendPagePlayer();
    }

    /**
     * False only for the two follow page sources; with no bean the view counts as a
     * recommendation-page player.
     */
    private boolean isRecommendPagePlayer() {
        return mVideoBean == null ||
                (!"speedApp-follow".equals(mVideoBean.getBelongPageSource())
                        && !"speedApp-follow_recommend".equals(mVideoBean.getBelongPageSource()));
    }


    /**
     * Ignored after completion so the completion panel stays. The base toggles first, so the
     * checks below read the new state: shown controls hide the info float and show non-sticky
     * recommendations; hidden controls reverse that. In fullscreen back and share follow the
     * control bar, and a paused video keeps its play button.
     */
    @Override
    protected void onClickUiToggle(MotionEvent e) {
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            return;
        }
        super.onClickUiToggle(null);

        GuideKt.setSingleTapGuide(mContext);
        if (mBottomContainer != null && !mIfCurrentIsFullscreen) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                setViewShowState(videoInfoFloatLayout, INVISIBLE);
                if (!isRecommendVideoSticky()) {
                    if (mVideoBean != null) {
                        setRecommendView(mVideoBean.getRecommendVideos());
                    }
                    setRecommendContainerState(View.VISIBLE);
                }
                setForwardState(View.VISIBLE);
                setViewShowState(mBackButton, mIfCurrentIsFullscreen ? VISIBLE : INVISIBLE);
                setViewShowState(mFullscreenShareImage, mIfCurrentIsFullscreen ? View.VISIBLE : View.GONE);
            } else {
                setViewShowState(videoInfoFloatLayout, VISIBLE);
                if (!isRecommendVideoSticky()) {
                    setRecommendContainerState(View.GONE);
                }
                setForwardState(INVISIBLE);
                setViewShowState(mBackButton, INVISIBLE);
                setViewShowState(mFullscreenShareImage, View.GONE);

            }
            if (isInPlayingState()) {
                if (mCurrentState == CURRENT_STATE_PAUSE) {
                    setViewShowState(mStartButton, VISIBLE);
                } else {
                    setViewShowState(mStartButton, INVISIBLE);
                }
            }
        }
        if (mBottomContainer != null && mIfCurrentIsFullscreen) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                setViewShowState(mBackButton, View.VISIBLE);
                setViewShowState(mFullscreenShareImage, View.VISIBLE);
            } else {
                setViewShowState(mBackButton, INVISIBLE);
                setViewShowState(mFullscreenShareImage, View.GONE);
            }
        }
    }

    /**
     * After hiding controls, outside fullscreen the info float comes back and non-sticky
     * recommendations hide; a paused video keeps its play button.
     */
    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        if (!mIfCurrentIsFullscreen) {
            setViewShowState(videoInfoFloatLayout, View.VISIBLE);
            if (!isRecommendVideoSticky()) {
                setRecommendContainerState(View.GONE);
            }
            setForwardState(INVISIBLE);
        }
        if (isInPlayingState() && mCurrentState == CURRENT_STATE_PAUSE) {
            setViewShowState(mStartButton, VISIBLE);
        }
    }

    /**
     * Skipped during a network-change replay so the view survives the retry. Otherwise the stop
     * position goes to the host before the base resets it, then handlers, animations, the
     * recommendation report flag and seek flags are reset. A follow animation still running is
     * finished at once: button hidden, label updated and FollowedEvent posted as if it had ended.
     */
    @Override
    public void onCompletion() {
        if (mNetWorkChangeReplay) {
            return;
        }
        if (mExtraLister != null) {
            mExtraLister.stopPlayByRelease(getCurrentPositionWhenPlaying());
        }
        super.onCompletion();
        Debuger.printfError("onCompletion", "onCompletion");
        mVideoComeEndShow = false;
        mHasReportRecommendView = false;
        playingCoverDismissHandler.removeCallbacksAndMessages(null);
        ExpandOrientationUtils.getInstance().releaseListener();
        cancelDismissControlViewTimer();
        hideAllWidget();
        if (mFollowAnimationButton.isAnimating()) {
            mFollowContainerLayout.setVisibility(View.GONE);
            mFollowAnimationButton.reset();
            setNickFollowText(mVideoBean);
            EventBus.getDefault().post(new FollowedEvent(mVideoBean.getUser().getUid(),true));
        }
        setRecommendContainerState(View.GONE);
        mBottomProgressBar.setProgress(0);
        mVideoFloatingHeartView.stopAuto();
        countDownTextHandler.removeCallbacksAndMessages(null);
        mDelayLoadingHandler.removeCallbacksAndMessages(null);
        setDescText();
        commentHandler.removeCallbacksAndMessages(null);
        mIsTrackSeeking = false;
        mIsTrackSeekBuffering = false;
        mIsResumeSeeking = false;
        mIsResumeSeekBuffering = false;
        LogUtils.INSTANCE.d("player---", "stopScroll");
    }


    /**
     * Reports the time from startPlay to prepared with page source, path and video id, or 0 as id
     * without a bean.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        Long playCost = System.currentTimeMillis() - mStartPlayTimestamp;
        Log.e("playcost", "play cost time = " + playCost);
        ReportKt.playCostTimeReport(getCurPageSource(), playCost, getCurVideoPath(), mVideoBean != null ? mVideoBean.getId():0L);
    }

    public View recommendAnimView() {
        return mRecommendVideosContainer;
    }

    /**
     * No-op until recommendations are loaded and a bean is bound. The first VISIBLE per playback
     * sends the batch view report when the list is non-empty.
     */
    private void setRecommendContainerState(int flag) {
        if (!mRecommendVideosLoaded || mVideoBean == null) {
            return;
        }
        if (flag == View.VISIBLE && !mHasReportRecommendView) {
            mHasReportRecommendView = true;
            if (Utils.listNotEmpty(mVideoBean.getRecommendVideos())) {
                ReportKt.videoViewBatchReport("speedApp-recommendBottom", mVideoBean.getRecommendVideos());
            }
        }
        setViewShowState(mRecommendVideosContainer, flag);
    }

    private void setForwardState(int flag) {
        mForwardContainer.setVisibility(View.GONE);
    }

    /**
     * Ignored when the bean says so. A list already on the bean is reused; otherwise one is
     * requested, and each result gets the bean's ext data, category, head video id and a
     * recommendation page source mapped from the current one, then is stored on the bean so
     * replays do not request again. An empty response leaves mRecommendVideosLoaded unchanged.
     */
    public void getRecommendVideos(VideoBean videoBean) {
        Debuger.printfError("nieqi" , "getRecommendVideos : videoId = " + mVideoBean.getId() + " , mRecommendVideosLoaded = " + mRecommendVideosLoaded + ", hasRecommendVideos = " + Utils.listNotEmpty(videoBean.getRecommendVideos()));
        if (videoBean.getIgnoreRecommendVideos()) {
            return;
        }
        if (Utils.listNotEmpty(videoBean.getRecommendVideos())) {
            mRecommendVideosLoaded = true;
            setRecommendView(videoBean.getRecommendVideos());
        } else {
            new RxManager().add(RequestService.Companion.getInstance()
                    .getRecommendVideos(videoBean.getId(), 3, videoBean.getBelongPageSource())
                    .subscribe(new BaseResponseSubscriber<List<VideoBean>>() {
                        @Override
                        protected void responseOnNext(List<VideoBean> beans) {
                            if (Utils.listNotEmpty(beans)) {
                                String pageSource = ConstantsKt.mapToRecommend(mVideoBean.getBelongPageSource());
                                for (VideoBean bean : beans) {
                                    bean.setExtData(videoBean.getExtData());
                                    bean.setBelongPageSource(pageSource);
                                    bean.setPageCategoryId(videoBean.getPageCategoryId());
                                    bean.setHeadVideoId(videoBean.getId());
                                }
                                if (Utils.listNotEmpty(beans)) {
                                    mRecommendVideosLoaded = true;
                                    videoBean.setRecommendVideos(beans);
                                    setRecommendView(beans);
                                } else {
                                    mRecommendVideosLoaded = false;
                                }

                            }
                        }
                    }));
        }
    }

    /**
     * Rebuilds the horizontal strip with a new adapter. The last item decoration is removed before
     * a 5 dp margin one is added, so repeated calls do not stack margins. Taps are reported and
     * forwarded only when a host listener is set. The strip shows when controls are visible or the
     * video is sticky and hides otherwise; an empty list hides it.
     */
    private void setRecommendView(List<VideoBean> recommendVideos) {
        Log.e("setRecommendView", "recommend video size = " + recommendVideos.size());
        if (Utils.isListEmpty(recommendVideos)) {
            setRecommendContainerState(View.GONE);
            return;
        }
        VideoFloatRecommendAdapter adapter = new VideoFloatRecommendAdapter(R.layout.layout_video_float_recommend, recommendVideos);
        if (mRecommendVideosList.getItemDecorationCount() > 0) {
            mRecommendVideosList.removeItemDecoration(mRecommendVideosList.getItemDecorationAt(mRecommendVideosList.getItemDecorationCount() - 1));
        }
        mRecommendVideosList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mRecommendVideosList.addItemDecoration(new MarginItemDecoration(CommonUtil.dip2px(mContext, 5)));
        mRecommendVideosList.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {

            if (mExtraLister != null) {
                if (mVideoBean != null) {
                    ReportKt.videoActionReport(mVideoBean, "videoEnterRecomendation", "", null);
                }
                mExtraLister.onRecommendVideoTaped(adapter.getItem(position), position);
            }
        });
        if (mExtraLister != null) {
            mExtraLister.onRecommendVideoLoad(recommendVideos);
        }

        Log.e("setRecommendView", "" + (mBottomContainer.getVisibility() == View.VISIBLE) + " ,  isRecommendVideoSticky = " + isRecommendVideoSticky());
        if (mBottomContainer.getVisibility() != View.VISIBLE && !isRecommendVideoSticky()) {
            setRecommendContainerState(View.GONE);
        } else {
            setRecommendContainerState(View.VISIBLE);
        }
    }

    /**
     * Runs once per playback near the end for non-sticky videos: controls appear with
     * recommendations while the info float and thin bar hide, and the hide timer is cancelled so
     * they stay.
     */
    public void comeVideoEndRecommend() {
        if (mVideoComeEndShow || isRecommendVideoSticky()) {
            return;
        }
        mVideoComeEndShow = true;
        cancelDismissControlViewTimer();
        if (mBottomContainer != null && mBottomContainer.getVisibility() != View.VISIBLE) {
            mTouchingProgressBar = false;
        }
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(videoInfoFloatLayout, View.INVISIBLE);
        setRecommendContainerState(View.VISIBLE);
    }

    /**
     * Brings up controls and recommendations only when the control bar is hidden; otherwise
     * nothing changes.
     */
    public void forceRecommendShow() {
        if (mBottomContainer != null && mBottomContainer.getVisibility() != View.VISIBLE) {
            onClickUiToggle(null);
            startDismissControlViewTimer();
        }
    }

    /**
     * Controls auto-hide only in fullscreen or for sticky videos; elsewhere any pending hide is
     * cancelled and the controls stay until toggled.
     */
    @Override
    protected void startDismissControlViewTimer() {
        if (mIfCurrentIsFullscreen || isRecommendVideoSticky()) {
            super.startDismissControlViewTimer();
        } else {
            cancelDismissControlViewTimer();
        }
    }

    /**
     * Hides the countdown, drops pending ticks and tells the first recommendation item to stop its
     * progress display.
     */
    private void cancelCountDown() {
        mCountDownContainer.setVisibility(GONE);
        countDownTextHandler.removeCallbacksAndMessages(null);
        cancelRecommendCountProgress();
    }

    /**
     * Skipped while a popup is open. Resets the count and sends the first tick at once. With
     * COUNT_DOWN_TOTAL 0 that tick completes the countdown immediately and the countdown stays
     * hidden; with 5 it would show 5 down to 1 a second apart and complete one second after 1.
     */
    private void startNextVideoCountDown() {
        if (hasWindowShowing()) {
            return;
        }
        countDownNum = COUNT_DOWN_TOTAL;
        countDownTextHandler.removeCallbacksAndMessages(null);
        countDownTextHandler.sendEmptyMessage(1);
        if (countDownNum > 0) {
            mCountDownContainer.setVisibility(VISIBLE);
            startRecommendCountProgress();
        }
    }

    /**
     * Shows the count and schedules the next tick while it is above 0; at 0 hands the first
     * recommendation, or null when there is none, to the host with position 0. The count drops
     * after every message, so no tick follows completion.
     */
    private Handler countDownTextHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (countDownNum > 0) {
                mCountDownText.setText(countDownNum+"");
                countDownTextHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                if (mExtraLister != null) {
                    VideoBean nextVideo = null;
                    if (Utils.listNotEmpty(mVideoBean.getRecommendVideos())) {
                        nextVideo = mVideoBean.getRecommendVideos().get(0);
                    }
                    mExtraLister.countDownComplete(nextVideo, 0);
                }
            }
            countDownNum--;

        }
    };

    /**
     * 开始倒计时，如果有下一个，从列表里面跳过去
     */
    private void startRecommendCountProgress() {
        // Payload 1 on item 0 starts its progress display; cancelRecommendCountProgress sends
        // payload 2 to the same item.
        if (mRecommendVideosLoaded && mRecommendVideosList.getAdapter() != null) {
            if (Utils.listNotEmpty(mVideoBean.getRecommendVideos())) {
                mRecommendVideosList.getAdapter().notifyItemChanged(0, 1);
            }
        }
    }

    private void cancelRecommendCountProgress() {
        if (mRecommendVideosLoaded && mRecommendVideosList.getAdapter() != null) {
            mRecommendVideosList.getAdapter().notifyItemChanged(0, 2);
        }
    }

    /**
     * A pause after completion also cancels the countdown; every pause reports the play duration
     * so far.
     */
    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            cancelCountDown();
        }
        ReportKt.reportPlayDuration(mVideoBean);
    }

    /**
     * The seek argument is not used; resumePlay decides how to continue.
     */
    @Override
    public void onVideoResume(boolean seek) {
        resumePlay();
        Log.e("onVideoResume", getGSYVideoManager() + "");

    }

    /**
     * Continues by state. Paused: restarts the shared manager, reattaches orientation handling,
     * sets playing, retakes audio focus unless loss of focus releases the player, and resets the
     * saved position; returns false when the position is negative, the manager is missing or start
     * throws. Completed: nothing beyond the play-time refresh. Any other state gets a new play id,
     * an autoStart report unless a path retry is active, and a full startPlay.
     */
    public boolean resumePlay() {

        Log.e("resumePlay", "find current state = " + mCurrentState);

        mPauseBeforePrepared = false;

        ReportKt.refreshStartPlayTime();

        if (mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                Log.e("resumePlay", "mCurrentPosition = " + mCurrentPosition);
                Log.e("resumePlay", "getGSYVideoManager() = " + getGSYVideoManager());
                if (mCurrentPosition >= 0 && getGSYVideoManager() != null) {

                    getGSYVideoManager().start();

                    ExpandOrientationUtils.getInstance().attach(CommonUtil.scanForActivity(mContext), this);
                    Log.e("resumePlay", "getGSYVideoManager().start();");

                    setStateAndUi(CURRENT_STATE_PLAYING);
                    if (mAudioManager != null && !mReleaseWhenLossAudio) {
                        mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                    mCurrentPosition = 0;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        } else if (mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
            App.get().playId = Utils.generatePlayId();
            if (mVideoBean != null && !mVideoBean.getHasRetryPlayPath()) {
                ReportKt.videoPlayReport(mVideoBean, 23L, "autoStart");
            }
            startPlay();
            Log.e("resumePlay", "resumePlay not in Pause state, start play again");

            return true;
        }

        return true;
    }

    /**
     * Transcode statuses 2 and 4 count as still transcoding; other values, or no bean, do not.
     */
    private boolean isTranscoding() {
        return mVideoBean != null && (mVideoBean.getTranscodeStatus() == 2 ||
                mVideoBean.getTranscodeStatus() == 4);
    }

    /**
     * Reports the error 100 ms later with the player error log. Code −10000 shows a transcoding
     * toast, or retries with a fresh path when online and shows a network toast when offline; 38
     * is ignored; every other code retries with a fresh path.
     */
    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Log.e("onError", "what = " + what + ", error = " + extra);
        if (mVideoBean != null) {
            postDelayed(() -> ReportKt.playerErrorReport(getCurPageSource(), what, extra, getCurVideoPath(),
                    mVideoBean.getId(), mVideoBean.getHasRetryPlayPath(),
                    LogRecordService.INSTANCE.getPlayerErrorLog()), 100);
        }

        switch (what) {
            case -10000:
                if (isTranscoding()) {
                    ToastUtil.showToast("视频正在转码中！");
                } else {
                    boolean hasConnection = NetworkUtil.isConnected(mContext);
                    if (hasConnection) {
                        retryVideoPlayPath();
                    } else {
                        ToastUtil.showToast("请检查网络连接！");
                    }
                }

                break;

            case 38:
                break;

            default:
                retryVideoPlayPath();
        }
    }

    /**
     * At most one retry per bean, because the flag is set before the request. The fetched path
     * replaces mOriginUrl and the bean's path, and startPlay then copies it to mUrl since the
     * retry flag is set. A failed request leaves the flag set, so no further retry happens for
     * this bean.
     */
    private void retryVideoPlayPath() {
        if (mVideoBean == null || mVideoBean.getHasRetryPlayPath()) {
            return;
        }
        mVideoBean.setHasRetryPlayPath(true);
        new RxManager().add(RequestService.Companion.getInstance()
                .getVideoDetail(mVideoBean.getId())
                .subscribe(new BaseResponseSubscriber<VideoBean>() {
                    @Override
                    protected void responseOnNext(VideoBean bean) {
                        mOriginUrl = bean.getVideoPath();
                        mVideoBean.setVideoPath(bean.getVideoPath());
                        startPlay();
                    }
                }));
    }

    /**
     * 根据屏幕方向切换全屏
     *
     * @param activity 目标activity
     * @param actionBar 是否有actionBar
     * @param statusBar 是否有状态栏
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig,
                                       ExpandOrientationUtils orientationUtils,
                                       boolean actionBar, boolean statusBar) {
        // Landscape enters fullscreen when not already there; any other orientation leaves
        // fullscreen unless the video is shown vertically full by its size, then re-enables the
        // orientation helper.
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (!isIfCurrentIsFullscreen()) {
                    startWindowFullscreen(activity, actionBar, statusBar);
                }
                break;
            default:
                Log.e("xxxx", "onConfigurationChanged");
                if (isIfCurrentIsFullscreen() && !this.isVerticalFullByVideoSize()) {
                    Log.e("xxxx", "onConfigurationChanged backFromFull");
                    backFromFull(activity);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
                break;
        }
    }


    /**
     * Same decisions from an orientation value supplied by the caller, without passing a
     * configuration to the base.
     */
    public void onConfigurationChanged(Activity activity, int screenOrientation,
                                       ExpandOrientationUtils orientationUtils,
                                       boolean actionBar, boolean statusBar) {
        switch (screenOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (!isIfCurrentIsFullscreen()) {
                    startWindowFullscreen(activity, actionBar, statusBar);
                }
                break;
            default:
                Log.e("xxxx", "onConfigurationChanged");
                if (isIfCurrentIsFullscreen() && !this.isVerticalFullByVideoSize()) {
                    Log.e("xxxx", "onConfigurationChanged backFromFull");
                    backFromFull(activity);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
                break;
        }
    }

    /**
     * Page source of the bound bean, or an empty string without one; used as the id in player
     * event reports.
     */
    private String getCurPageSource() {
        String result = "";
        if (mVideoBean != null) {
            result = mVideoBean.getBelongPageSource();
        }
        return result;
    }

    /**
     * Video path of the bound bean, or an empty string without one.
     */
    private String getCurVideoPath() {
        String result = "";
        if (mVideoBean != null) {
            result = mVideoBean.getVideoPath();
        }
        return result;
    }

    @Override
    protected void onGankAudio() {
        super.onGankAudio();
    }

    /**
     * In fullscreen, the view currently registered as the shared manager's listener is switched to
     * the paused UI after a transient focus loss.
     */
    @Override
    protected void onLossTransientAudio() {
        super.onLossTransientAudio();
        Log.e("Audio", "onLossTransientAudio App foreground = " + App.get().getIsBackground()
                + ", currentState = " + mCurrentState + " , player = " + this);

        if (mIfCurrentIsFullscreen) {
            if (GSYVideoManager.instance().listener() instanceof CommonPlayer)
            //如果要求暂停MediaPlayer
            {
                ((CommonPlayer) GSYVideoManager.instance().listener()).setStateAndUi(CommonPlayer.CURRENT_STATE_PAUSE);
            }
        }
    }

    /**
     * Same pause handling for a lasting loss of audio focus.
     */
    @Override
    protected void onLossAudio() {
        super.onLossAudio();
        Log.e("Audio", "onLossAudio App foreground = " + App.get().getIsBackground()
                + ", currentState = " + mCurrentState + " , player = " + this);

        if (mIfCurrentIsFullscreen) {
            if (GSYVideoManager.instance().listener() instanceof CommonPlayer)
            //如果要求暂停MediaPlayer
            {
                ((CommonPlayer) GSYVideoManager.instance().listener()).setStateAndUi(CommonPlayer.CURRENT_STATE_PAUSE);
            }
        }
    }



    private void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    private void requestAudio() {
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Host callbacks: countDownComplete gets the next video or null with position 0,
     * onRecommendVideoTaped the tapped item and position, onRecommendVideoLoad the list each time
     * the strip is built, and stopPlayByRelease the position just before completion resets the
     * player.
     */
    public interface ExtraLister {
        public void countDownComplete(VideoBean videoBean, int position);
        public void onRecommendVideoTaped(VideoBean videoBean, int position);
        public void onRecommendVideoLoad(List<VideoBean> videoBeans);
        public void stopPlayByRelease(int position);
    }

    public VideoBean getVideoBean() {
        return mVideoBean;
    }

    /**
     * Passing null detaches the host; all call sites check for null.
     */
    public void setExtraLister(ExtraLister lister) {
        mExtraLister = lister;
    }

    /**
     * Heartbeat on the share icon: scale dips to 0.9, holds at 1.1 and returns to 1 while rotating
     * back and forth by 1.5°; each cycle takes 1500 ms and repeats in reverse until the next call
     * cancels it.
     */
    private void startAnim(View view) {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        //SCALE_X 的Keyframe 动画 模拟心跳
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );


        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -1.5f),
                Keyframe.ofFloat(.2f, -1.5f),
                Keyframe.ofFloat(.3f, 1.5f),
                Keyframe.ofFloat(.4f, -1.5f),
                Keyframe.ofFloat(.5f, 1.5f),
                Keyframe.ofFloat(.6f, -1.5f),
                Keyframe.ofFloat(.7f, 1.5f),
                Keyframe.ofFloat(.8f, -1.5f),
                Keyframe.ofFloat(.9f, 1.5f),
                Keyframe.ofFloat(1f, 0f)
        );
        mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).setDuration(1500);
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);  //只是把它当做补间动画的Animator，相当于setRepeatCount(Animation.INFINITE)
        mObjectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mObjectAnimator.start();

    }

    private void showComment() {
    }

    /**
     * Turns off the base's mobile-network confirmation, so the thumbnail start path in onClick
     * goes straight to startPlayLogic.
     */
    @Override
    protected boolean isShowNetConfirm() {
        return false;
    }

    public void setCommentCount(VideoBean videoBean) {
    }
}
