/*
 * Shows a vertical list of community videos with pull-to-refresh and load-more, and plays the item
 * nearest the screen's vertical center. Paging is handed to a CommunityVideoListListener:
 * requestData(refresh) goes out, and the host answers with setRequestData or setRequestError. New
 * data, resume and scroll-idle all lead to findVideoAutoPlay. After new data this runs through a
 * Handler poll every 100 ms. While attached to a window, the view receives EventBus events that
 * patch counters in matching VideoBean items. It then rebinds only those counters through
 * PAYLOAD_TYPE_COUNT.
 */
package com.cytelix.piaoquanvideoplus.community.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.module.common.NetworkUtil
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.CommentSendEvent
import com.cytelix.piaoquanvideoplus.common.FavoriteEvent
import com.cytelix.piaoquanvideoplus.common.FollowedEvent
import com.cytelix.piaoquanvideoplus.common.VideoShareMomentsEvent
import com.cytelix.piaoquanvideoplus.common.VideoShareWechatEvent
import com.cytelix.piaoquanvideoplus.common.VideoUnInterestEvent
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.community.activity.CommunityVideoDetailActivity
import com.cytelix.piaoquanvideoplus.community.fragment.TabReClickListener
import com.cytelix.piaoquanvideoplus.community.widget.comment.CommentHandler
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.addExposureListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import kotlinx.android.synthetic.main.layout_community_video_list_view.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.abs

/**
 * The view is its own refresh, load-more and tab re-click listener, so all three end in a call to
 * the CommunityVideoListListener.
 */
class CommunityVideoListView : FrameLayout, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, TabReClickListener {

    /**
     * The scene type goes to every bound item view; the two topic-detail scenes also get their own
     * load-more footer.
     */
    companion object {
        const val SCENE_TYPE_FOLLOW_LIST = 1
        const val SCENE_TYPE_TOPIC_SUBSCRIBED = 2
        const val SCENE_TYPE_TOPIC_DETAIL_HOT = 3
        const val SCENE_TYPE_TOPIC_DETAIL_NEW = 4
        const val SCENE_TYPE_VIDEO_DETAIL_RECOMMEND = 5
        const val SCENE_TYPE_USER_UPDATE = 6
        const val SCENE_TYPE_HOME_RECOMMEND = 7

        /**
         * Passed as the payload of notifyItemChanged so the payload convert overload only calls
         * setCountText instead of rebinding the whole item.
         */
        const val PAYLOAD_TYPE_COUNT = 1
    }

    /**
     * requestData is called with true on pull-to-refresh and false on load-more, and the host must
     * reply with setRequestData or setRequestError. isShow gates autoplay, polling and player
     * release, so a hidden list leaves the shared GSYVideoManager player alone.
     */
    interface CommunityVideoListListener {
        fun requestData(refresh: Boolean)

        fun isShow() : Boolean
    }

    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mEnableListPlay = true
    /**
     * When false, scroll events, new data and un-interest removals never start or release
     * playback.
     */
    private var mAutoPlay = true
    private var mSceneType = SCENE_TYPE_FOLLOW_LIST
    private var mCommunityVideoListListener: CommunityVideoListListener? = null
    /**
     * These lateinit fields are assigned in initView, which every constructor calls, so they are
     * ready once the view exists.
     */
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: Adapter
    private lateinit var mPlayDetectHandler: Handler

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_community_video_list_view, this)

        // The adapter starts with an empty mutable list, and load-more callbacks come back to
        // onLoadMore on this view.
        mAdapter = Adapter(R.layout.layout_community_video_list_item, mutableListOf())
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        community_video_recycler_view.adapter = mAdapter
        community_video_recycler_view.layoutManager = mLinearLayoutManager
        // A tap opens the detail page for the tapped item and reports a "videoClick" action with
        // clickArea "video".
        mAdapter.setOnItemClickListener { _, _, position ->
            val itemData = mAdapter.getItem(position)
            CommunityVideoDetailActivity.launchActivity(context, itemData)
            videoActionReport(
                itemData,
                "videoClick",
                null,
                mapOf("clickArea" to "video")
            )
        }
        community_video_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var firstVisibleItem = 0
            private var lastVisibleItem = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The play decision is made only once scrolling has settled, never on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mAutoPlay) {
                    if(mCommunityVideoListListener?.isShow() == true) {
                        findVideoAutoPlay()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!mAutoPlay) {
                    return
                }
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition()
                val currentPlayingPosition = getCurrentPlayingPosition()
                // Playback is released when the playing position leaves the visible range, e.g.
                // playing 3 with visible 5..8 gives 3 < 5. A value of -1 means nothing is playing
                // and is skipped.
                if (currentPlayingPosition != -1 && (currentPlayingPosition < firstVisibleItem || currentPlayingPosition > lastVisibleItem)) {
                    Log.e("startPlay","currentPlayingPosition = ${currentPlayingPosition}" +
                                " , firstVisibleItem = $firstVisibleItem" +
                                " , lastVisibleItem = $lastVisibleItem" +
                                " , releaseAllVideos~~")
                    if(mCommunityVideoListListener?.isShow() == true) {
                        GSYVideoManager.releaseAllVideos();
                    }
                }
            }
        })
        addExposureListener(community_video_recycler_view, mAdapter, {

        })

        // Polls every 100 ms until findVideoAutoPlay returns true or the list is no longer shown.
        // Because of the &&, no search runs while hidden. The chain is started only by
        // autoPlayAfterSetData.
        mPlayDetectHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                val continueCheck = mCommunityVideoListListener?.isShow() == true && !findVideoAutoPlay()
                Log.e("autoPlay","mPlayDetectHandler \uff0c type = $mSceneType")
                if(continueCheck) {
                    sendEmptyMessageDelayed(1, 100)
                }
            }
        }
    }

    /**
     * The refresh layout is supplied from outside; until this is called, every spinner change in
     * this class is a null-safe no-op.
     */
    fun setRefreshLayout(refreshLayout: SwipeRefreshLayout) {
        refreshLayout.setOnRefreshListener(this)
        mRefreshLayout = refreshLayout
    }

    //查找距离屏幕中心最近的可见条目
    private fun findClosestCenterVideo(): Int {

        // Each visible item's vertical center in window coordinates is compared with half of App's
        // screen height, and the smallest absolute distance wins. Example: center 1000, an item at
        // top 600 with height 600 has center 900 (distance 100), and one at 1200 has center 1500
        // (distance 500), so the first wins. Ties keep the earlier item because of the strict <.
        // Positions without a view are skipped, and if none has one, the first visible position is
        // returned.
        val firstVisibleIndex = mLinearLayoutManager.findFirstVisibleItemPosition()
        var lastVisibleIndex = mLinearLayoutManager.findLastVisibleItemPosition()
        var closestCenterVideo = firstVisibleIndex
        var closestDistance = Int.MAX_VALUE
        val screenCenter = App.get().screenHeight / 2
        for (index in firstVisibleIndex..lastVisibleIndex) {
            val view = mLinearLayoutManager.findViewByPosition(index) ?: continue
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val viewCenter = location[1] + view.height / 2
            val distance = viewCenter - screenCenter
            if (abs(distance) < closestDistance) {
                closestDistance = abs(distance)
                closestCenterVideo = index
            }
        }
        return closestCenterVideo
    }

    //查找视频自动播放
    fun findVideoAutoPlay(): Boolean {
        // Returning true here stops the polling handler, because no network counts as done.
        if (!NetworkUtil.isConnected(context)) {
            // 当前无网，就不自动播放了
            return true
        }
        val closestCenterPosition = findClosestCenterVideo()
        val currentPlayingPosition = getCurrentPlayingPosition()
        // Returns true only when playback was started here or there is no network. It returns
        // false when the center item is already playing or its view is not a
        // CommunityVideoItemView, and in that case the handler keeps polling.
        if (currentPlayingPosition != closestCenterPosition) {
            val view =
                (mLinearLayoutManager.findViewByPosition(closestCenterPosition) as? CommunityVideoItemView)
            if (view != null) {
                Log.e("autoPlay","findVideoAutoPlay , closestCenterPosition = $closestCenterPosition" +
                            " ,startPlay , pageType = $mSceneType")
                view.startPlay()

                // The layout position counts the header view, so the header count is subtracted.
                val itemData = mAdapter.data[closestCenterPosition - mAdapter.headerLayoutCount]
                videoActionReport(itemData, "videoAutoPlay")
                return true
            } else {
                Log.e("autoPlay","findVideoAutoPlay , closestCenterPosition = $closestCenterPosition" +
                            " , view == null , pageType = $mSceneType")
            }
        }
        return false
    }

    /**
     * An empty list asks the host for a refresh; otherwise the center item is resumed.
     */
    fun doResume() {
        if (mAdapter.data.isEmpty()) {
            onRefresh()
        } else {
            findVideoResumePlay()
        }
    }

    //视频resume播放
    private fun findVideoResumePlay() {
        // If the center view is not a video item, this falls back to the polling search instead of
        // resuming.
        val closestCenterVideo = findClosestCenterVideo()
        val view = mLinearLayoutManager.findViewByPosition(closestCenterVideo)
        if (view is CommunityVideoItemView) {
            view.resumePlay()
        } else {
            autoPlayAfterSetData()
        }
    }

    fun getRecyclerView(): RecyclerView {
        return community_video_recycler_view
    }

    /**
     * A paused video counts as not playing, because only isPlaying is checked.
     */
    private fun getCurrentPlayingPosition(): Int {
        if (GSYVideoManager.instance().isPlaying) {
            return GSYVideoManager.instance().playPosition;
        }
        return -1
    }

    fun isEmpty(): Boolean {
        return mAdapter.data.isEmpty()
    }

    fun setEmptyView(view: View) {
        mAdapter.setEmptyView(view)
    }

    fun removeCurrentListData() {
        mAdapter.setNewInstance(ArrayList())
    }

    /**
     * Both flags default to true. mEnableListPlay reaches items only when they are next bound, so
     * call this before data arrives.
     */
    fun setCommunityVideoListListener(
        sceneType: Int,
        communityVideoListListener: CommunityVideoListListener,
        enableListPlay: Boolean = true,
        autoPlay: Boolean = true
    ) {
        if (sceneType == SCENE_TYPE_TOPIC_DETAIL_HOT || sceneType == SCENE_TYPE_TOPIC_DETAIL_NEW) {
            mAdapter.loadMoreModule.loadMoreView = CommunityTopicDetailLoadMoreView()
        }
        mSceneType = sceneType
        mCommunityVideoListListener = communityVideoListListener
        mEnableListPlay = enableListPlay
        mAutoPlay = autoPlay
    }

    fun setRefreshEnable(isEnabled: Boolean) {
        mRefreshLayout?.isEnabled = isEnabled
    }

    /**
     * Only stops the spinner on refresh. On load-more it also marks the footer as failed, which
     * BaseQuickAdapter shows as a retry state.
     */
    fun setRequestError(error: String?, refresh: Boolean) {
        mRefreshLayout?.isRefreshing = false
        if (!refresh) {
            mAdapter.loadMoreModule.loadMoreFail()
        }
    }

    fun setHeaderView(view: View) {
        mAdapter.setHeaderView(view)
    }

    fun getListData(): MutableList<VideoBean> {
        return mAdapter.data
    }


    /**
     * On refresh, players are released only when autoplay is on, the host BaseActivity is resumed
     * and the list is shown. The data is then replaced and the polling search starts.
     */
    fun setRequestData(data: MutableList<VideoBean>, refresh: Boolean) {
        if (refresh) {
            (CommonUtil.scanForActivity(context) as? BaseActivity)?.apply {
                if (mAutoPlay && isResume && mCommunityVideoListListener?.isShow() == true) {
                    Log.e("startPlay", "releaseAllVideos ~~~~~~~~~~~~ ${this@CommunityVideoListView} ` ")
                    GSYVideoManager.releaseAllVideos()
                }
            }
            mAdapter.setNewInstance(data)
            autoPlayAfterSetData()
        } else {
            // Incoming items are filtered against the current list; an empty result ends load-more
            // instead of appending.
            var videoDataList = Utils.filterDuplicateVideo(mAdapter.data.toMutableList(), data.toMutableList())
            if (videoDataList.isEmpty()) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.loadMoreModule.loadMoreComplete()
                mAdapter.addData(videoDataList)
            }
        }
        // The spinner is cleared on both the refresh path and the load-more path.
        mRefreshLayout?.isRefreshing = false
    }

    private fun autoPlayAfterSetData() {
        // Nothing is scheduled when autoplay is off or the list is empty.
        if (!mAutoPlay || mAdapter.data.isEmpty()) {
            return
        }
        // Pending messages are cleared first so only one polling chain exists; repeated calls
        // restart the 100 ms wait instead of stacking chains.
        mPlayDetectHandler.removeCallbacksAndMessages(null)
        mPlayDetectHandler.sendEmptyMessageDelayed(1, 100)
    }

    override fun onLoadMore() {
        mCommunityVideoListListener?.requestData(false)
    }

    override fun onRefresh() {
        mCommunityVideoListListener?.requestData(true)
    }

    /**
     * An inner class, so binding can read mEnableListPlay and mSceneType from the enclosing view.
     */
    inner class Adapter(layout: Int, data: MutableList<VideoBean>) :
        BaseQuickAdapter<VideoBean, BaseViewHolder>(layout, data), LoadMoreModule {
        /**
         * BaseQuickAdapter uses this overload for binds that carry payloads; here only
         * PAYLOAD_TYPE_COUNT has an effect.
         */
        override fun convert(holder: BaseViewHolder, item: VideoBean, payloads: List<Any>) {
            super.convert(holder, item, payloads)
            var view = holder.getView<CommunityVideoItemView>(R.id.community_video_item_view)

            payloads.forEach {
                if (it is Int && it == PAYLOAD_TYPE_COUNT) {
                    view.setCountText(item)
                }
            }
        }

        override fun convert(holder: BaseViewHolder, item: VideoBean) {
            // The index comes from data.indexOf, so it has no header offset and, for equal items,
            // is the first match.
            holder.getView<CommunityVideoItemView>(R.id.community_video_item_view)
                .set(item, mEnableListPlay, data.indexOf(item), mSceneType)
        }
    }

    /**
     * Every item with the video id is updated. Unfavoriting never drops below zero, e.g. 0 becomes
     * max(-1, 0) = 0.
     */
    @Subscribe
    fun onFavoriteEvent(favoriteEvent: FavoriteEvent) {
        mAdapter.data.forEachIndexed { index, videoBean ->
            if (videoBean.id == favoriteEvent.videoId) {
                videoBean.favorited = favoriteEvent.favorited
                videoBean.favoriteds =
                    if (favoriteEvent.favorited) videoBean.favoriteds + 1 else kotlin.math.max(videoBean.favoriteds - 1, 0)
                notifyItemChanged(index, PAYLOAD_TYPE_COUNT)
            }
        }
    }

    /**
     * Every item whose user has the target uid gets the new followed flag, then a count-only
     * rebind.
     */
    @Subscribe
    fun onFollowEvent(followEvent: FollowedEvent) {
        mAdapter.data.forEachIndexed { index, videoBean ->
            var targetUid = followEvent.targetUid
            if (videoBean.user != null && targetUid == videoBean!!.user!!.uid) {
                videoBean.user?.let {
                    it.followed = followEvent.followed
                }
                notifyItemChanged(index, PAYLOAD_TYPE_COUNT)
            }
        }
    }

    /**
     * Comment, delete and share events each step one counter by one on every item with the
     * matching id.
     */
    @Subscribe
    fun onCommentSendEvent(commentSendEvent: CommentSendEvent) {
        mAdapter.data.forEachIndexed { index, videoBean ->
            if (videoBean.id == commentSendEvent.videoId) {

                videoBean.commentCount++
                notifyItemChanged(index, PAYLOAD_TYPE_COUNT)
            }
        }
    }

    @Subscribe
    fun onCommentDeleteEvent(commentDeleteEvent: CommentHandler.CommentDeleteEvent) {
        mAdapter.data.forEachIndexed { index, videoBean ->
            if (videoBean.id == commentDeleteEvent.videoId) {
                videoBean.commentCount--
                notifyItemChanged(index, PAYLOAD_TYPE_COUNT)
            }
        }
    }

    @Subscribe
    fun onVideoShareWechatEvent(videoShareWechatEvent: VideoShareWechatEvent) {
        mAdapter.data.forEachIndexed { index, videoBean ->
            if (videoBean.id == videoShareWechatEvent.videoId) {
                videoBean.shareCount++
                notifyItemChanged(index, PAYLOAD_TYPE_COUNT)
            }
        }
    }

    @Subscribe
    fun onVideoShareMomentsEvent(videoShareMomentsEvent: VideoShareMomentsEvent) {
        mAdapter.data.forEachIndexed { index, videoBean ->
            if (videoBean.id == videoShareMomentsEvent.videoId) {
                videoBean.shareCountFriend++
                notifyItemChanged(index, PAYLOAD_TYPE_COUNT)
            }
        }
    }

    /**
     * Only the first matching item is removed before returning. If autoplay is on and
     * getCurrentPlayingPosition equals its former index after the removal, the player is released
     * and a new search is tried later.
     */
    @Subscribe
    fun onVideoUnInterestEvent(videoUnInterestEvent: VideoUnInterestEvent) {
        mAdapter.data.forEachIndexed { index, videoBean ->
            if (videoBean.id == videoUnInterestEvent.videoId) {
                mAdapter.remove(index)
                if(mAutoPlay && getCurrentPlayingPosition() == index) {
                    GSYVideoManager.releaseAllVideos()
                    // The search is posted 500 ms later so it measures the list after the removal,
                    // not the old layout.
                    community_video_recycler_view.postDelayed( {
                        findVideoAutoPlay()
                    }, 500)
                }
                // 列表已被修改，不能继续遍历
                return
            }
        }
    }

    /**
     * Turns a data index into an adapter position, e.g. with one header, data index 2 becomes
     * position 3.
     */
    private fun notifyItemChanged(position: Int, payload: Any?) {
        mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount, payload)
    }

    /**
     * Shows the spinner by hand, because the refresh is started in code rather than by a swipe,
     * then scrolls to the top.
     */
    override fun onTabReClick() {
        mRefreshLayout?.isRefreshing = true
        onRefresh()
        community_video_recycler_view.smoothScrollToPosition(0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach means only attached lists get events.
        // With EventBus's default posting thread, events must come from the main thread because
        // the handlers touch the adapter.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }
}
