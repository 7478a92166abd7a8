/*
 * Shows one community video: a player at the top sized from the video's dimensions, a header view
 * with the video's comments, a list of recommended videos below it, and a bottom bar for praise,
 * share and comment. onCreate reads the VideoBean from the intent and wires the bottom bar. It
 * then either builds the page through pageInit or, when offline, shows a failed skeleton whose
 * retry calls pageInit. Favorite state lives in mVideoBean and is refreshed from EventBus
 * FavoriteEvents, which update both the header count and the bottom bar. Back presses close open
 * comment views before leaving, and the EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.cytelix.piaoquanvideoplus.community.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.FavoriteEvent
import com.cytelix.piaoquanvideoplus.common.doFavoriteLogic
import com.cytelix.piaoquanvideoplus.common.showReportWindow
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.common.videoViewReport
import com.cytelix.piaoquanvideoplus.community.Constants
import com.cytelix.piaoquanvideoplus.community.widget.CommunityVideoDetailHeaderView
import com.cytelix.piaoquanvideoplus.community.widget.CommunityVideoListView
import com.cytelix.piaoquanvideoplus.community.widget.gesture.GestureSwipeBackLayout
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonBuilder
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonLoadingView
import com.cytelix.piaoquanvideoplus.community.widget.window.CommunityVideoMoreWindow
import com.cytelix.piaoquanvideoplus.player.ExpandOrientationUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_community_video_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *
 *  社区视频详情页
 *
 */
class CommunityVideoDetailActivity : BaseActivity(), CommunityVideoListView.CommunityVideoListListener {

    /**
     * Values for the "actionType" extra; ACTION_TYPE_COMMENT opens the page with all comments
     * shown and, for long videos, a player at minimum height.
     */
    companion object {
        const val ACTION_TYPE_UNDEFINED = 0
        const val ACTION_TYPE_COMMENT = 1

        /**
         * The extra keys "videoBean" and "actionType" must match the ones read in onCreate; the
         * default 0 equals ACTION_TYPE_UNDEFINED.
         */
        fun launchActivity(context: Context, videoBean: VideoBean, actionType: Int = 0) {
            val intent = Intent(context, CommunityVideoDetailActivity::class.java)
            intent.putExtra("videoBean", videoBean)
            intent.putExtra("actionType", actionType)
            context.startActivity(intent)
        }
        
        /**
         * Fetches the full VideoBean by id and launches only from responseOnNext, so nothing opens
         * unless the request succeeds. With fromPush and a topic present, the topic page is
         * started first and this page second.
         */
        fun launchActivityById(context: Context, videoId: Long, actionType: Int = 0, fromPush: Boolean = false ) {
            RxManager().add(RequestService.getInstance().getVideoDetail(videoId).subscribe(object : BaseResponseSubscriber<VideoBean>(true) {
                override fun responseOnNext(t: VideoBean) {
                    if (fromPush) {
                        t.topicInfo?.let {
                            TopicDetailActivity.launchActivity(context, it)
                        }
                    }
                    launchActivity(context, t, actionType)
                }
            }))
        }
    }

    /**
     * Stays null if the intent lacks the extra, in which case the praise, report, comment and
     * favorite handlers do nothing.
     */
    var mVideoBean: VideoBean? = null

    private var mCommunityVideoDetailHeaderView: CommunityVideoDetailHeaderView? = null

    override fun isShow() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Stops any video still playing elsewhere before initPlayer starts this page's player.
        GSYVideoManager.releaseAllVideos()
        mVideoBean = intent.getParcelableExtra("videoBean")
        // True only when the launcher passed ACTION_TYPE_COMMENT.
        val autoShowAllComment = intent.getIntExtra("actionType", 0) == ACTION_TYPE_COMMENT
        community_detail_bottom_praise_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mVideoBean?.let { videoBean ->
                    // 收藏
                    if (!videoBean.favorited) {
                        // 非已收藏进行动画展示
                        Constants.showPraiseAnimation(this@CommunityVideoDetailActivity, community_detail_bottom_praise_text)
                    }
                    // The text and icon are not changed here; setBottomPraiseText runs from
                    // onFavoriteEvent.
                    doFavoriteLogic(this@CommunityVideoDetailActivity, videoBean)
                }
            }
        })
        community_detail_bottom_share_text.setOnClickListener(ShareClickListener(this))
        // The recommend list has no pull-to-refresh; its data comes only through requestData.
        community_detail_recommend_list.setRefreshEnable(false)
        // Offline, the bottom bar is hidden and the skeleton is set straight to Fail. Tapping it
        // calls pageInit(false) without rechecking the network, so a retry never auto-expands the
        // comments.
        if (NetworkUtil.isConnected(this)) {
            pageInit(autoShowAllComment)
        } else {
            val skeletonView = SkeletonBuilder(this).apply {
                setVerticalBias(0.2f)
                setSkeletonLayoutId(R.layout.layout_skeleton_video)
                setLayoutManager(LinearLayoutManager(this@CommunityVideoDetailActivity, RecyclerView.VERTICAL, false))
                setEmptyIcon(R.mipmap.pic_video)
                setErrorClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pageInit(false)
                    }
                })
            }.build()
            community_detail_bottom_divider.visibility = View.GONE
            community_detail_bottom_container.visibility = View.GONE
            skeletonView.status = SkeletonLoadingView.Status.Fail
            community_detail_recommend_list.setEmptyView(skeletonView)
        }
        // The player starts and the view is reported whether or not the page itself was built,
        // because only the player height depends on connectivity.
        mVideoBean?.let {
            it.belongPageSource = "videoDetailPage"
            initPlayer(it, autoShowAllComment)
            videoViewReport(it)
        }
        // Hides the more menu for the uploader's own video. When there is no current user and no
        // bean, both sides are null and the button is hidden too.
        community_detail_more.visibility = if (getCurrentUser()?.uid == mVideoBean?.uid) View.GONE else View.VISIBLE
    }

    /**
     * Marks the layout as initialised, attaches the list listener and the header, and loads
     * recommendations. The header is created here, so mCommunityVideoDetailHeaderView stays null
     * until this runs.
     */
    private fun pageInit(autoShowAllComment: Boolean) {
        video_detail_layout.pageInited = true
        community_detail_recommend_list.setCommunityVideoListListener(5, this,false,false)
        CommunityVideoDetailHeaderView(this).also {
            it.setView(mVideoBean, autoShowAllComment)
            mCommunityVideoDetailHeaderView = it
        }.apply {
            community_detail_recommend_list.setHeaderView(this)
        }
        requestData(true)
        community_detail_bottom_divider.visibility = View.VISIBLE
        community_detail_bottom_container.visibility = View.VISIBLE
        setBottomPraiseText()
    }

    /**
     * A refresh loads recommendations by video id and topic id. Any other call hands the list an
     * empty, non-refresh result, so loading beyond the first response adds nothing.
     */
    override fun requestData(refresh: Boolean) {
        if (refresh) {
            mVideoBean?.let { videoBean ->
                mRxManager.add(CommunityService.getInstance().detailRecommendList(videoBean.id, videoBean.topicInfo?.id)
                    .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                        override fun responseOnNext(t: List<VideoBean>?) {
                            t?.forEach {
                                // Tags each recommendation with the same page source onCreate
                                // gives the main video.
                                it.belongPageSource = "videoDetailPage"
                            }
                            t?.let {
                                // The "recommended" heading appears only for a non-empty result,
                                // while an empty list is still handed on. A null response leaves
                                // the list untouched.
                                if (!it.isEmpty()) {
                                    mCommunityVideoDetailHeaderView?.setRecommendVideoTextVisible()
                                }
                                community_detail_recommend_list.setRequestData(it.toMutableList(), true)
                            }
                        }
                    }))
            }
        } else {
            community_detail_recommend_list.setRequestData(ArrayList<VideoBean>(), false)
        }
    }

    fun getRecyclerView(): RecyclerView {
        return community_detail_recommend_list.getRecyclerView()
    }

    private fun setBottomPraiseText() {
        mVideoBean?.let { videoBean ->
            community_detail_bottom_praise_text.text = Utils.formatCount(videoBean.favoriteds, "点赞")
            community_detail_bottom_praise_text.setTextColor(ContextCompat.getColor(this, if (videoBean.favorited) R.color.theme_color else R.color.c333333))
            val drawable = ContextCompat.getDrawable(this, if (videoBean.favorited) R.mipmap.ic_community_praise_pressed else R.mipmap.ic_community_praise)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon has empty bounds.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            community_detail_bottom_praise_text.setCompoundDrawables(drawable, null, null, null)
        }
    }

    private fun initPlayer(videoBean: VideoBean, autoShowAllComment: Boolean) {
        community_detail_player.setBackgroundRadius(0)
        // 使用过旋律智能配乐的视频采用较小的屏幕高度比例
        val videoFeedRatio = if (videoBean.produceProjectDataV2?.rhythmMusicFlag == 1) 0.6f else 0.7f
        // Caps the height at the smaller of 1.5× screen width and the ratio of screen height.
        // Example: a 1080×2340 screen with ratio 0.7 gives min(1620, 1638) = 1620.
        val maxHeight = Math.min((App.get().screenWidth * 1.5f).toInt(), (App.get().screenHeight * videoFeedRatio).toInt())
        // On a 1080-wide screen this is 723.
        val minVideoHeight = (App.get().screenWidth * 0.67f).toInt()
        val videoWidth = App.get().screenWidth
        // Scales the source aspect ratio to full screen width, capped at maxHeight. Example: a
        // 1080-wide screen and a 720x1280 video give 1920, capped by min(1620, 0.7 × screen
        // height). Without a stored width the minimum video height is used.
        val videoHeight = if (videoBean.realWidth > 0) Math.min(videoWidth * videoBean.realHeight / videoBean.realWidth, maxHeight) else minVideoHeight
        // Only videos taller than the minimum count as long. A 1920×1080 landscape video on a
        // 1080-wide screen gives 607, which is not long, so the player is 607 tall.
        val isLongVideo = videoHeight > minVideoHeight
        community_detail_player.layoutParams.apply {
            width = videoWidth
            // A long video starts at the minimum height when comments were requested or the device
            // is offline. The full videoHeight still goes to the layout at setVideoParams so that
            // it can expand later.
            height = if (isLongVideo && (autoShowAllComment || !NetworkUtil.isConnected(this@CommunityVideoDetailActivity))) minVideoHeight else videoHeight
            community_detail_player.layoutParams = this
        }
        community_detail_player.setData(videoBean)
        community_detail_player.fullscreenButton.setOnClickListener {
            // 全屏
            if (community_detail_player.currentState != 6) {
                community_detail_player.startWindowFullscreen(this@CommunityVideoDetailActivity, true, true)
                ExpandOrientationUtils.getInstance().resolveByClick()
            }
        }
        video_detail_layout.setVideoParams(videoHeight, minVideoHeight, isLongVideo)
        community_detail_player.setBlurBackgroundImage(videoBean.coverImg?.coverImgPath)
        community_detail_player.startPlay()
        videoActionReport(videoBean, "videoAutoPlay")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Config changes are ignored while the activity is not resumed.
        if (!isResume()) {
            return
        }
        if (community_detail_player != null) {
            community_detail_player.onConfigurationChanged(this, newConfig, ExpandOrientationUtils.getInstance(), true, true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_video_detail
    }

    fun onClick(view: View) {
        when(view.id) {
            R.id.community_detail_back -> onBackPressed()
            // The window reports 1 for "hate" and 2 for "report"; any other value does nothing.
            R.id.community_detail_more -> CommunityVideoMoreWindow.show(this, false) {
                when (it) {
                    1 -> {
                        // hate
                        mVideoBean?.let { videoBean ->
                            videoActionReport(videoBean, "videoHated")
                        }
                        ToastUtil.showToast("标记成功，将减少此类视频的推荐")
                    }
                    2 -> {
                        // 举报
                        mVideoBean?.let {
                            videoActionReport(it, "videoReport")
                        }
                        // A missing bean reports id 0, and both callbacks are left empty.
                        showReportWindow(
                            this,
                            mVideoBean?.id ?: 0L,
                            { },
                            { })
                    }
                }
            }
            R.id.community_detail_bottom_comment_text -> {
                // Collapses the video before opening the reply. The comment handler lives in the
                // header, so nothing happens before pageInit has run.
                video_detail_layout.collapsed()
                mVideoBean?.let {
                    mCommunityVideoDetailHeaderView?.mCommentHandler?.replyComment(this, it.id)
                }
            }
        }
    }

    /**
     * 收起视频
     */
    fun collapsedVideo() {
        video_detail_layout.collapsed()
    }

    /**
     * Each call adds a new swipe-back container to the root, placed directly below the player and
     * filling the rest of the screen height. The caller owns it and must remove it. Example: a
     * 2340 screen with a 723-tall player gives a 1617-tall container at top margin 723.
     */
    fun generateCommentContainer(): GestureSwipeBackLayout {
        val secondCommentLayout = GestureSwipeBackLayout(this)
        video_detail_layout.collapsed(false)
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, App.get().screenHeight - community_detail_player.height)
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params.topMargin = community_detail_player.height
        community_detail_root_container.addView(secondCommentLayout, params)
        return secondCommentLayout
    }

    override fun onBackPressed() {
        // Leaving a fullscreen window takes priority over every other back action.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        // 先关闭已打开的评论页面
        if (second_comment_view != null) {
            second_comment_view.close()
            return
        }
        if (comment_view != null) {
            comment_view.close()
            return
        }
        super.onBackPressed()
        // Playback is released only once the activity is actually leaving.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The header exists only after pageInit, hence the null-safe call.
        mCommunityVideoDetailHeaderView?.unRegister()
    }

    /**
     * Ignores events for other videos. The count moves by one and never drops below zero, so an
     * unfavorite at 0 stays 0. A repeated event with the same value still shifts the count again.
     */
    @Subscribe
    fun onFavoriteEvent(favoriteEvent: FavoriteEvent) {
        mVideoBean?.let {
            if (it.id == favoriteEvent.videoId) {
                it.favorited = favoriteEvent.favorited
                it.favoriteds = if (favoriteEvent.favorited) it.favoriteds + 1 else Math.max(it.favoriteds - 1, 0)
                mCommunityVideoDetailHeaderView?.setCountText(it)
                setBottomPraiseText()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaves a fullscreen window as well as pausing, so a paused page never stays in
        // fullscreen.
        GSYVideoManager.onPause()
        GSYVideoManager.backFromWindowFull(this)
    }

    override fun onNotFirstResume() {
        super.onNotFirstResume()
        // The first resume is covered by startPlay in initPlayer; later resumes continue playback
        // here.
        community_detail_player.resumePlay()
    }

}
