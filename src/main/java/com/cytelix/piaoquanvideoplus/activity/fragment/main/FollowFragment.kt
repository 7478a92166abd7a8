/*
 * Keeps a vertical pager of the followed users' videos, one video per page, and a horizontal strip
 * of followed users. refresh drops the requests in flight and reloads both lists. loadVideos pages
 * the feed by the last video's timestamp, guarded by mLoading and mLoadEnd. Playback starts when
 * startPlay or the pager listener sends the selected row a PlayPayload partial update, and
 * EventBus events patch the follow state or reload the lists.
 */
package com.cytelix.piaoquanvideoplus.activity.fragment.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.adapter.PlayPayload
import com.cytelix.piaoquanvideoplus.adapter.VideoPageAdapter
import com.cytelix.piaoquanvideoplus.adapter.VideoPageEntity
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.UpdateFollower
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.FollowedEvent
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.player.CommonPlayer
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.view.VideoListPager
import com.cytelix.piaoquanvideoplus.view.recycler.OnPagerListener
import com.cytelix.piaoquanvideoplus.view.recycler.PagerLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The 关注 tab: a vertical feed of the followed users' videos (paged by timestamp), a strip of the
 * followed users with new videos (tap opens that user's feed), pull / tab re-tap / "update" button refresh.
 */
class FollowFragment : BaseFragment() {
    private lateinit var mAdapter: VideoPageAdapter
    private val mUsersAdapter = UpdateUsersAdapter()
    /**
     * Adapter index of the page on screen; reset to 0 when a refresh lands.
     */
    private var mSelectPosition = 0
    /**
     * True while a feed request is out, so scrolling cannot start a second one.
     */
    private var mLoading = false
    /**
     * Set by a page shorter than PAGE_SIZE; stops paging until a refresh.
     */
    private var mLoadEnd = false
    /**
     * Carries startPlay's delayed posts.
     */
    private val mPlayHandler = Handler(Looper.getMainLooper())

    /** The player of the page on screen. */
    val currentPlayer: CommonPlayer?
        get() = pagerAt(mSelectPosition)?.getCurrentPlayer()

    override fun getLayoutId() = R.layout.fragment_follow

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroyView, so each new view registers once; EventBus
        // throws when an object registers twice.
        EventBus.getDefault().register(this)
        mAdapter = VideoPageAdapter(ArrayList())
        val layoutManager = PagerLayoutManager(activity, RecyclerView.VERTICAL, false)
        layoutManager.setOnViewPagerListener(object : OnPagerListener {
            override fun onInitComplete() = startPlay(21L, "autoStart")
            override fun onPageRelease(isNext: Boolean, position: Int) {
                pagerAt(position)?.pausePlayer()
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Ignoring a repeated report avoids restarting playback, including the pager's
                // report of page 0 after a refresh.
                if (position == mSelectPosition) return
                mSelectPosition = position
                startPlay(12L, "userSlideSingle")
                // Prefetches when at most two pages remain: with 10 loaded, reaching index 8 or 9
                // requests more.
                if (mAdapter.data.size - position <= 2) loadVideos(false)
            }

            override fun onScrollBottom() = loadVideos(false)
        })
        val list = videoList()!!
        list.layoutManager = layoutManager
        list.adapter = mAdapter
        // The footer starts as load-more; loadVideos swaps it when the end state changes.
        mAdapter.setFooterView(LayoutInflater.from(activity).inflate(R.layout.layout_video_list_load_more, list, false))
        refreshLayout()!!.setOnRefreshListener { refresh() }
        view.findViewById<View>(R.id.follow_update_button).setOnClickListener { refreshFromTabReClick() }
        val users = view.findViewById<RecyclerView>(R.id.follow_update_users)
        users.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        users.adapter = mUsersAdapter
        // Clearing hasUpdate hides the user's red dot when the row is rebound.
        mUsersAdapter.setOnItemClickListener { _, _, position ->
            val user = mUsersAdapter.getItem(position)
            user.hasUpdate = 0
            mUsersAdapter.notifyItemChanged(position)
            VideoDetailActivity.launchVideoDetailFromFollow(activity, user.uid)
        }
        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Drops any pending play post, so none touches the list after the view is gone.
        mPlayHandler.removeCallbacksAndMessages(null)
    }

    /**
     * False before onViewCreated builds the adapter, instead of throwing on the lateinit.
     */
    override fun pageHasVideo(): Boolean = ::mAdapter.isInitialized && mAdapter.data.isNotEmpty()

    /** Tab re-tap (and the "update" button): back to the top and load the feed again. */
    fun refreshFromTabReClick() {
        val layout = refreshLayout() ?: return
        // Skips the call while a refresh is already showing the spinner.
        if (layout.isRefreshing) return
        layout.isRefreshing = true
        refresh()
    }

    /** Offered when the followed users have posted since the feed was loaded. */
    fun showUpdateRefreshButton() {
        view?.findViewById<View>(R.id.follow_update_button)?.visibility = View.VISIBLE
    }

    /** Drops requests in flight and loads the feed and the followed users with news from the start. */
    private fun refresh() {
        // A dropped feed request never reaches requestComplete, so mLoading is cleared by hand;
        // otherwise loadVideos(true) would stop at its guard.
        mRxManager.reset()
        mLoading = false
        view?.findViewById<View>(R.id.follow_update_button)?.visibility = View.GONE
        loadVideos(true)
        mRxManager.add(RequestService.getInstance().getUpdateFollowers(0L).subscribe(object : BaseResponseSubscriber<List<UpdateFollower>>() {
            override fun responseOnNext(t: List<UpdateFollower>?) {
                mUsersAdapter.setNewInstance(t.orEmpty().toMutableList())
                // The strip hides when no followed user has news; a null list counts as empty.
                view?.findViewById<View>(R.id.follow_update_users)?.visibility = if (t.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }))
    }

    private fun loadVideos(refresh: Boolean) {
        // A refresh ignores mLoadEnd, so an ended feed can start over.
        if (mLoading || (!refresh && mLoadEnd)) return
        mLoading = true
        // Cursor: the last page's lastTimestamp, or 0 on a refresh, on an empty list or when the
        // last item is not a video page.
        val last = if (refresh) 0L else (mAdapter.data.lastOrNull() as? VideoPageEntity)?.topVideoBean?.lastTimestamp ?: 0L
        mRxManager.add(RequestService.getInstance().getFollowList(last, PAGE_SIZE).subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
            override fun responseOnNext(t: List<VideoBean>?) {
                val videos = t.orEmpty()
                // With the view gone the result is dropped; requestComplete still clears mLoading.
                val list = videoList() ?: return
                // A short page ends the feed. With 7 videos the end is set; with exactly 10 the
                // next request may return none, and that sets it.
                val end = videos.size < PAGE_SIZE
                if (end != mLoadEnd) mAdapter.setFooterView(LayoutInflater.from(activity)
                    .inflate(if (end) R.layout.layout_video_list_load_end else R.layout.layout_video_list_load_more, list, false))
                mLoadEnd = end
                // Numbering continues: with 20 pages loaded, 10 new pages get positions 20 to 29.
                val start = if (refresh) 0 else mAdapter.data.size
                val pages: List<MultiItemEntity> = videos.mapIndexed { i, video ->
                    video.belongPageSource = "speedApp-follow"
                    video.ignoreRecommendVideos = true
                    VideoPageEntity(listVideos = mutableListOf(video), topVideoBean = video, positionInList = start + i)
                }
                if (refresh) {
                    // Releases the shared player before the pages under it are replaced, but only
                    // while this tab is shown.
                    if (isShownPage()) GSYVideoManager.releaseAllVideos()
                    mAdapter.setNewInstance(pages.toMutableList())
                    if (pages.isEmpty()) mAdapter.setEmptyView(R.layout.layout_follow_empty)
                    list.scrollToPosition(0)
                    // Points startPlay and currentPlayer at the top page.
                    mSelectPosition = 0
                    startPlay(21L, "autoStart")
                } else {
                    mAdapter.addData(pages)
                }
            }

            override fun responseOnError(message: String?) {
                // super shows a toast only with showErrorToast, which is off here, so the message
                // is shown once; error codes arrive here through responseOnErrorCode as well.
                super.responseOnError(message)
                if (!message.isNullOrEmpty()) ToastUtil.showToast(message)
            }

            override fun requestComplete() {
                // Resets the guard, the first-load indicator and the spinner whichever way the
                // request ends.
                mLoading = false
                view?.findViewById<View>(R.id.follow_loading)?.visibility = View.GONE
                refreshLayout()?.isRefreshing = false
            }
        }))
    }

    /** Tells the page on screen to play once the list has no pending updates (retried every 10 ms, about a second at most). */
    private fun startPlay(autoType: Long, triggerType: String, tries: Int = 0) {
        // A newer call cancels the pending post, so only the latest trigger plays; mSelectPosition
        // is read when the post runs.
        mPlayHandler.removeCallbacksAndMessages(null)
        mPlayHandler.postDelayed({
            val list = videoList()
            // Waits until the list has applied pending adapter updates, such as a refresh's new
            // data; after 100 retries it gives up.
            if (list != null && list.hasPendingAdapterUpdates()) {
                if (tries < 100) startPlay(autoType, triggerType, tries + 1)
            } else if (list != null && isShownPage() && mSelectPosition < mAdapter.data.size) {
                mAdapter.notifyItemChanged(mSelectPosition, PlayPayload(autoType, triggerType))
            }
        }, if (tries == 0) 0L else 10L)
    }

    @Subscribe
    fun onFollowEvent(event: FollowedEvent) {
        mAdapter.data.forEachIndexed { position, entity ->
            val page = entity as? VideoPageEntity ?: return@forEachIndexed
            // Matches every loaded video by the event's user, so one change shows on all of that
            // user's pages.
            val videos = page.listVideos.filter { it.user?.uid == event.targetUid }
            videos.forEach {
                it.user?.followed = event.followed
                // Unfollowing resets subscribeStatus to 0; following leaves it unchanged.
                if (!event.followed) it.user?.subscribeStatus = 0
            }
            if (videos.isNotEmpty()) mAdapter.notifyItemChanged(position, "VIDEO_PAGER_PAYLOAD_FOLLOW")
        }
    }

    @Subscribe
    fun onLoginEvent(event: LoginEvent) = refresh()

    private fun isShownPage() = (activity as? MainActivity)?.isCurrentPageShow(this) == true

    private fun videoList() = view?.findViewById<RecyclerView>(R.id.follow_video_list)

    private fun refreshLayout() = view?.findViewById<SwipeRefreshLayout>(R.id.follow_refresh_layout)

    /**
     * Null for a page whose holder is not laid out, so callers skip pages that are off screen.
     */
    private fun pagerAt(position: Int): VideoListPager? =
        (videoList()?.findViewHolderForAdapterPosition(position) as? BaseViewHolder)?.getView(R.id.video_list_pager_view)

    /** The followed users with news; a red dot marks those with unseen videos. */
    private class UpdateUsersAdapter : BaseQuickAdapter<UpdateFollower, BaseViewHolder>(R.layout.layout_item_follow_update_user, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: UpdateFollower) {
            ImageLoader.getInstance().displayImage(item.avatarUrl, R.mipmap.pic_personage, holder.getView<ImageView>(R.id.follow_user_avatar))
            holder.setText(R.id.follow_user_nick, item.nickName)
            // The dot shows only when hasUpdate is 1.
            holder.setGone(R.id.follow_user_update_dot, item.hasUpdate != 1)
        }
    }

    companion object {
        /**
         * Feed page size; a response with fewer videos marks the end.
         */
        private const val PAGE_SIZE = 10
    }
}
