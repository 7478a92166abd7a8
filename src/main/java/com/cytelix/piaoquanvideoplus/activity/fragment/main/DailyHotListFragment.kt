/*
 * Shows a paged list of hot videos with pull-to-refresh, load-more paging, exposure and click
 * reporting, and click-through into a video detail screen. All loading goes through requestData: a
 * refresh resets the page counter to 1 and replaces the adapter data, while a load-more appends
 * the result. mPageNum is shared between the list's own paging and the EventBus handlers, which
 * the detail screen's events drive to redraw played items, realign the scroll position and fetch
 * further pages. The handlers only receive events between registration in onViewCreated and
 * unregistration in onDestroyView.
 */
package com.cytelix.piaoquanvideoplus.activity.fragment.main

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.adapter.DailyHotListAdapter
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.HotListVideoPlayedEvent
import com.cytelix.piaoquanvideoplus.common.VideoDetailHotListLoadMore
import com.cytelix.piaoquanvideoplus.common.VideoDetailScrollPosition
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.common.videoViewBatchReport
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonBuilder
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonLoadingView
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.addExposureListener
import com.cytelix.piaoquanvideoplus.view.AppBarStateChangeListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.abs

class DailyHotListFragment : BaseFragment() {
    /**
     * Starts empty; filled by requestData and read by the click, exposure and event handlers.
     */
    private var mAdapter = DailyHotListAdapter(data = mutableListOf())
    /**
     * Number of the next page to request, not the last one loaded. It starts at 1, is reset to 1
     * on refresh and goes up by one after every successful response, empty ones included.
     */
    private var mPageNum = 1
    /**
     * Built when the fragment is constructed, then replaced in onViewCreated by the instance
     * actually attached to the RecyclerView, which onVideoDetailScrollPosition reads.
     */
    private var mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    /**
     * Used as the adapter's empty view; requestData switches its status to Empty or Fail.
     */
    private var mSkeletonLoadingView: SkeletonLoadingView? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_daily_hot_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView; the @Subscribe handlers below rely on it.
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.hot_video_recycler_view).adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener { requestData() }
        // Load-more fires once the list is scrolled to within 5 items of its end.
        mAdapter.loadMoreModule.preLoadNumber = 5
        mAdapter.setOnItemClickListener { _, _, position ->
            VideoDetailActivity.let { companion ->
                activity?.let {
                    // Any exception during copying, reporting or launching is caught and shown as
                    // a toast instead of being thrown.
                    kotlin.runCatching {
                        val videos = mutableListOf<VideoBean>()
                        // Each item goes through Utils.copyParcelable and the result gets the
                        // detail page source and ignoreRecommendVideos before being collected;
                        // null results are skipped.
                        mAdapter.data.forEach { videoBean ->
                            (Utils.copyParcelable(videoBean) as VideoBean?)?.also {
                                it.belongPageSource = "speedApp_videoDetail_hotList"
                                it.ignoreRecommendVideos = true
                                videos.add(it)
                            }
                        }
                        bizTypeAndObjectTypeReport(
                            BizTypeAndObjectType(
                                "videoButton",
                                "buttonClick"
                            ),
                            mapOf("videoId" to mAdapter.data[position].id),
                            "speedApp_hotList"
                        )
                        videoActionReport(mAdapter.data[position], "videoClick")
                        // mPageNum is passed as the next page to fetch, which is the value
                        // onVideoDetailHotListLoadMore later compares against.
                        companion.launchVideoDetailFromHotList(it, videos, videos[position], mPageNum)
                    }.onFailure {
                        ToastUtil.showToast("不小心出错了，请重试")
                    }
                }
            }
        }
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.hot_video_recycler_view).layoutManager = mLayoutManager

        // Refresh is only allowed while the app bar is fully expanded; the toolbar fades in as it collapses
        requireView().findViewById<AppBarLayout>(R.id.daily_app_bar_layout).addOnOffsetChangedListener(object :
            AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
            }

            override fun onAppBarOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout) != null) {
                    // verticalOffset is 0 when the bar is fully expanded and negative while it
                    // collapses, so pull-to-refresh is enabled only at 0.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = verticalOffset >= 0
                }
                //适配透明度渐变
                val offset = abs(verticalOffset * 1.0f)
                // Alpha grows with collapse: offset -150 with a scroll range of 300 gives 0.5;
                // full collapse gives 1.
                val ratio = offset / appBarLayout!!.totalScrollRange
                requireView().findViewById<Toolbar>(R.id.toolbar).alpha = ratio
            }
        })
        // A pull refresh reloads from page 1.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            requestData(false)
        }
        requireView().findViewById<RecyclerView>(R.id.hot_video_recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                Log.e("onScrolled", "dy = " + dy)
            }
        })
        mSkeletonLoadingView =
            SkeletonBuilder(context).setVerticalBias(0.3f).setSkeletonLayoutId(R.layout.layout_skeleton_video_hot)
                .setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                .setEmptyIcon(R.mipmap.pic_video).setErrorClickListener {
                    // Retrying from the error view also reloads from page 1.
                    requestData(false)
                }.setEmptyText("没有内容").build()
        mAdapter.setEmptyView(mSkeletonLoadingView!!)

        // A non-empty batch of exposed videos is reported once as a batch, using the first video's
        // page source, then once per video; an empty batch reports nothing.
        addExposureListener(requireView().findViewById<RecyclerView>(R.id.hot_video_recycler_view), mAdapter)
        { expousuredVideos ->
            Log.e("expousuredVideos", "count = " + expousuredVideos.size)
            if (expousuredVideos.isNotEmpty()) {
                videoViewBatchReport(expousuredVideos[0].belongPageSource, expousuredVideos)
                for (expousuredVideo in expousuredVideos) {
                    bizTypeAndObjectTypeReport(
                        BizTypeAndObjectType(
                            "videoButton",
                            "buttonView"
                        ),
                        mapOf("videoId" to expousuredVideo.id),
                        "speedApp_hotList"
                    )
                }
            }
        }
    }

    /**
     * Expands the bar, scrolls to the top and shows the spinner, then starts the refresh 500 ms
     * later.
     */
    fun refreshPage() {
        requireView().findViewById<AppBarLayout>(R.id.daily_app_bar_layout).setExpanded(true)
        requireView().findViewById<RecyclerView>(R.id.hot_video_recycler_view).smoothScrollToPosition(0)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).postDelayed({ requestData(false) }, 500)
    }


    /**
     * The page view is reported on every call, but data is loaded only when the list is still
     * empty, so returning to the page keeps the existing list.
     */
    fun onPageVisible() {
        Log.e("onPageVisible", "DailyHotListFragment")
        bizTypeAndObjectTypeReport("speedApp_hotList", BizTypeAndObjectType("speedApp_hotList", "pageView"))
        if (mAdapter.data.isEmpty()) {
            requestData(false)
        }
    }

    /**
     * Defaults to load-more; false means refresh from page 1.
     */
    private fun requestData(loadMore: Boolean = true) {
        if (!loadMore) {
            mPageNum = 1
            mRxManager.reset()
        }
        mRxManager.add(
            RequestService.getInstance().hotList(mPageNum, 10, "speedApp_hotList").subscribe(object :
                BaseResponseSubscriber<List<VideoBean>>() {
                override fun responseOnNext(t: List<VideoBean>) {
                    // Tags every returned item so later reports carry this page's source.
                    t.onEach {
                        it.belongPageSource = "speedApp_hotList"
                    }
                    // An empty page ends load-more paging; on refresh it sets the skeleton to
                    // Empty without clearing the adapter.
                    if (t.isEmpty()) {
                        if (loadMore) {
                            mAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            mSkeletonLoadingView?.status = SkeletonLoadingView.Status.Empty
                        }
                    } else {
                        if (loadMore) {
                            mAdapter.loadMoreModule.loadMoreComplete()
                            mAdapter.addData(t)
                        } else {
                            // A refresh replaces the whole list instead of appending.
                            mAdapter.setNewInstance(t.toMutableList())
                        }
                    }
                    // Runs for empty pages too, so an empty load-more still moves the counter
                    // forward.
                    mPageNum += 1
                }

                override fun requestComplete() {
                    super.requestComplete()
                    // Stops the refresh spinner, which refreshPage or a pull turned on.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

                override fun responseOnError(message: String) {
                    super.responseOnError(message)
                    // The Fail state is shown only for a refresh with no data; a failed refresh
                    // over an existing list leaves the list showing.
                    if (mAdapter.data.isEmpty() && !loadMore) {
                        mSkeletonLoadingView?.status = SkeletonLoadingView.Status.Fail
                    }
                    if (loadMore) {
                        mAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onHotListVideoPlayedEvent(hotListVideoPlayedEvent: HotListVideoPlayedEvent) {
        // Redraws every row whose id matches the played video.
        mAdapter.data.forEachIndexed { index, videoBean ->
            if (videoBean.id == hotListVideoPlayedEvent.videoId) {
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    @Subscribe
    fun onVideoDetailScrollPosition(videoDetailScrollPosition: VideoDetailScrollPosition) {
        val position = videoDetailScrollPosition.position
        val firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition()
        // Scrolls only when the target row is not fully visible; e.g. rows 3–7 visible and
        // position 10 scrolls. The bar is collapsed without animation and the row is placed at the
        // top.
        if (firstVisibleItemPosition > position || lastVisibleItemPosition < position) {
            requireView().findViewById<AppBarLayout>(R.id.daily_app_bar_layout).setExpanded(false, false)
            mLayoutManager.scrollToPositionWithOffset(position, 0)
        }

    }

    @Subscribe
    fun onVideoDetailHotListLoadMore(videoDetailHotListLoadMore: VideoDetailHotListLoadMore) {
        // Fetches only when the detail screen is ahead: mPageNum 3 with event page 4 loads page 3
        // and moves the counter to 4, while event page 3 does nothing.
        if (mPageNum < videoDetailHotListLoadMore.pageNum) {
            mRxManager.reset()
            requestData(true)
        }
    }
}
