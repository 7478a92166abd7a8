/*
 * Lists hot community topics in a RecyclerView with pull-to-refresh, load-more paging and a
 * skeleton view for the loading, empty and failed states. getData is the single fetch path: a
 * refresh resets mPageNum to 1 and replaces the adapter's data, and load-more appends the next
 * page. Refresh, tab re-click, login and error retry all call getData(true); the load-more module
 * calls getData(false). The fragment registers with EventBus in onViewCreated and unregisters in
 * onDestroyView, and in between it receives topic subscribe events and login events. Tapping a
 * topic opens its detail screen and reports the click.
 */
package com.cytelix.piaoquanvideoplus.community.fragment.topic

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.common.TopicSubscribeEvent
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.community.activity.TopicDetailActivity
import com.cytelix.piaoquanvideoplus.community.adapter.TopicListAdapter
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.community.fragment.TabReClickListener
import com.cytelix.piaoquanvideoplus.community.widget.CommunitySimpleLoadMoreView
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonBuilder
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonLoadingView
import com.cytelix.piaoquanvideoplus.util.addExposureListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommunityTopicHotFragment : BaseFragment(), OnItemClickListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, TabReClickListener {

    /**
     * Next page to request; for example, after a refresh loads page 1 it holds 2, and the next
     * load-more asks for page 2.
     */
    private var mPageNum = 1
    private lateinit var mAdapter: TopicListAdapter
    private var mSkeletonLoadingView: SkeletonLoadingView? = null

    override fun getLayoutId(): Int {
        return R.layout.community_fragment_topic_hot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration is paired with the unregister in onDestroyView, so events only reach this
        // fragment while its view exists.
        EventBus.getDefault().register(this)

        // The error state's retry click runs a full refresh, which restarts paging at page 1.
        mSkeletonLoadingView =  SkeletonBuilder(context)
            .setSkeletonLayoutId(R.layout.layout_skeleton_topic)
            .setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
            .setEmptyIcon(R.mipmap.pic_video)
            .setErrorClickListener(View.OnClickListener { getData(true) })
            .setEmptyText("没有热门话题")
            .build()

        mAdapter = TopicListAdapter(data = mutableListOf())
        mAdapter.setOnItemClickListener(this)
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        mAdapter.loadMoreModule.setLoadMoreView(CommunitySimpleLoadMoreView("没有更多话题啦～"))
        // The skeleton view is the adapter's empty view, so its Loading, Empty or Fail state shows
        // only while the adapter has no items.
        mAdapter.setEmptyView(mSkeletonLoadingView!!)
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_topic_hot_refresh_layout).setOnRefreshListener(this)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.fragment_topic_hot_recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.fragment_topic_hot_recycler_view).adapter = mAdapter
        bizTypeAndObjectTypeReport(BizTypeAndObjectType(businessType = "pageView"), null, "hotTopicPage")
        requireView().findViewById<RecyclerView>(R.id.fragment_topic_hot_recycler_view).addExposureListener(mAdapter) { }

        getData(true)

    }

    @Subscribe
    fun onTopicSubscribeEvent(event: TopicSubscribeEvent) {
        // Every topic whose id matches the event is updated; if no topic matches, nothing changes.
        mAdapter.data.forEachIndexed { index, topicInfo ->
            if (topicInfo.id == event.topicId) {
                topicInfo.isSubscribed = event.subscribeStatus
                // Passing a payload asks the adapter for a partial rebind of that row rather than
                // a full redraw.
                mAdapter.notifyItemChanged(index, 1)
            }
        }
    }

    @Subscribe
    fun onLoginEvent(event: LoginEvent) {
        // After a login the whole list is fetched again from page 1.
        getData(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onRefresh() {
        getData(true)
    }

    override fun onLoadMore() {
        getData(false)
    }

    private fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            mSkeletonLoadingView?.status = SkeletonLoadingView.Status.Loading
            mPageNum = 1
        }
        mRxManager.add(CommunityService.instance.homeTopicHotList(mPageNum).subscribe(object : BaseResponseSubscriber<List<TopicInfo>>(true) {
            override fun responseOnNext(data: List<TopicInfo>) {
                if (isRefresh) {
                    // On a refresh, an empty result only switches the skeleton to Empty; the
                    // adapter's data is replaced only when the page has topics.
                    if (data.isNullOrEmpty()) {
                        mSkeletonLoadingView?.status = SkeletonLoadingView.Status.Empty
                    } else {
                        mAdapter.setNewInstance(data.toMutableList())
                    }
                } else {
                    if (data.isNullOrEmpty()) {
                        // An empty load-more page is treated as the end of the list and shows the
                        // no-more-topics footer.
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        mAdapter.addData(data)
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The counter advances after every successful response, including an empty one.
                mPageNum++
            }

            override fun responseOnError(error: String?) {
                super.responseOnError(error)
                if (isRefresh) {
                    // A failed refresh shows the Fail state only when no topics are loaded, so a
                    // list already on screen stays visible.
                    if (mAdapter.data.isNullOrEmpty()) {
                        mSkeletonLoadingView?.status = SkeletonLoadingView.Status.Fail
                    }
                } else {
                    // A failed load-more marks only the footer as failed, so the same page number
                    // can be requested again.
                    mAdapter.loadMoreModule.loadMoreFail()
                }
            }

            override fun requestComplete() {
                super.requestComplete()
                // Clearing the spinner here covers both the pull-to-refresh spinner and the one
                // that onTabReClick turns on.
                requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_topic_hot_refresh_layout).isRefreshing = false
            }
        }))
    }

    override fun onTabReClick() {
        // getData does not show the refresh spinner itself, so a tab re-click turns it on before
        // fetching.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fragment_topic_hot_refresh_layout).isRefreshing = true
        getData(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val topicInfo = mAdapter.getItem(position)
        // The detail screen is opened and the click is reported only while the fragment has a
        // context.
        context?.apply {
            TopicDetailActivity.launchActivity(this, topicInfo)
            bizTypeAndObjectTypeReport(BizTypeAndObjectType("topicButton", "buttonClick"), mapOf("topicId" to topicInfo.id), "hotTopicPage")
        }
    }

}
