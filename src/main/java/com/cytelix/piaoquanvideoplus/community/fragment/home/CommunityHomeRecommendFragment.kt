/*
 * Shows the community home recommended-video feed in a CommunityVideoListView, with a skeleton
 * view for the loading, empty and failed states. On view creation it first shows any videos held
 * in the shared launchCachedVideos list, and only fetches page 1 from CommunityService when that
 * list is empty. requestData keeps mPageNum as the next page to ask for: a refresh resets it to 1
 * and each successful response advances it. Each response is tagged with its page source, written
 * to VideoCacheDao and handed to the list view, which decides whether to replace or append it.
 * isShow and resumePlay tie playback and page-view reports to whether this tab is the one on
 * screen.
 */
package com.cytelix.piaoquanvideoplus.community.fragment.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.community.activity.CommunityMainActivity
import com.cytelix.piaoquanvideoplus.community.fragment.CommunityHomeFragment
import com.cytelix.piaoquanvideoplus.community.fragment.TabReClickListener
import com.cytelix.piaoquanvideoplus.community.widget.CommunityVideoListView
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonBuilder
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonLoadingView
import com.cytelix.piaoquanvideoplus.database.dao.VideoCacheDao

class CommunityHomeRecommendFragment :  BaseFragment(), TabReClickListener, CommunityVideoListView.CommunityVideoListListener {

    /**
     * Next page number to request; it is 1 after a refresh and goes up by one after each
     * successful response.
     */
    private var mPageNum = 1
    private var mSkeletonLoadingView: SkeletonLoadingView? = null

    companion object {
        /**
         * Shared through the companion object, so these videos outlive any single fragment
         * instance; onViewCreated empties the list after using it.
         */
        val launchCachedVideos = mutableListOf<VideoBean>()
    }

    override fun getLayoutId(): Int {
        return R.layout.community_fragment_home_recommend
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The error state's retry click runs a full refresh, which restarts paging at page 1.
        mSkeletonLoadingView =  SkeletonBuilder(context)
            .setVerticalBias(0.5f)
            .setSkeletonLayoutId(R.layout.layout_skeleton_video)
            .setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
            .setEmptyIcon(R.mipmap.pic_video)
            .setErrorClickListener(View.OnClickListener { requestData(true) })
            .setEmptyText("没有内容")
            .build()

        requireView().findViewById<CommunityVideoListView>(R.id.video_list_view).setRefreshLayout(requireView().findViewById(R.id.fragment_home_refresh_layout))
        requireView().findViewById<CommunityVideoListView>(R.id.video_list_view).setEmptyView(mSkeletonLoadingView!!)
        requireView().findViewById<CommunityVideoListView>(R.id.video_list_view).setCommunityVideoListListener(7, this, true, true)

        // Show videos cached at launch once, otherwise load from the server
        if (!launchCachedVideos.isNullOrEmpty()) {
            // The cached videos are copied into a new list before clearing, because the shared
            // list is emptied before the list view uses the data.
            val temp = mutableListOf<VideoBean>()
            for (cache in launchCachedVideos) {
                temp.add(cache)
            }
            launchCachedVideos.clear()
            requireView().findViewById<CommunityVideoListView>(R.id.video_list_view).setRequestData(temp, true)
        } else {
            requestData(true)
        }
    }

    /**
     * This page-view report runs once, with the base class's lazy load; resumePlay sends the same
     * report each time the tab comes back.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        bizTypeAndObjectTypeReport("recommendPage", BizTypeAndObjectType(businessType = "pageView"))
    }

    fun resumePlay() {
        // Playback resumes only after the lazy load has run; the page view is reported in either
        // case.
        if (hasLazyLoadData()) {
            requireView().findViewById<CommunityVideoListView>(R.id.video_list_view).doResume()
        }
        bizTypeAndObjectTypeReport("recommendPage", BizTypeAndObjectType(businessType = "pageView"))
    }

    override fun requestData(isRefresh: Boolean) {
        if (isRefresh) {
            mPageNum = 1
            // Only a refresh shows the loading skeleton; a load-more request leaves the current
            // list on screen.
            mSkeletonLoadingView?.status = SkeletonLoadingView.Status.Loading
        }

        mRxManager.add(CommunityService.instance.homeRecommendList(mPageNum).subscribe(object : BaseResponseSubscriber<List<VideoBean>>(true) {
            override fun responseOnNext(data: List<VideoBean>) {

                data.forEach {
                    // Each video is tagged with the page it came from before it is cached or
                    // shown.
                    it.belongPageSource = "recommendPage"
                }


                VideoCacheDao.insertVideoCache(data.toMutableList())
                // The Empty state is set only for a refresh; an empty load-more page goes to
                // setRequestData with nothing else changed.
                if (data.isNullOrEmpty() && isRefresh) {
                    mSkeletonLoadingView?.status = SkeletonLoadingView.Status.Empty
                }

                requireView().findViewById<CommunityVideoListView>(R.id.video_list_view).setRequestData(data.toMutableList(), isRefresh)
                // The page counter also advances after an empty page, so the next request asks for
                // the page after it.
                mPageNum++

            }

            override fun responseOnError(error: String?) {
                super.responseOnError(error)

                requireView().findViewById<CommunityVideoListView>(R.id.video_list_view).setRequestError(error, isRefresh)

                if (isRefresh) {
                    // A failed refresh shows the Fail state only when the list has nothing to
                    // show, so videos already loaded stay visible.
                    if (requireView().findViewById<CommunityVideoListView>(R.id.video_list_view).isEmpty()) {
                        mSkeletonLoadingView?.status = SkeletonLoadingView.Status.Fail
                    }
                }
            }
        }))
    }

    override fun isShow(): Boolean {
        // True only when the main activity is resumed, its current fragment is a
        // CommunityHomeFragment, and that fragment's current child is of this class.
        return (activity is CommunityMainActivity) &&
                (activity as? CommunityMainActivity)?.isResume == true &&
                (activity as? CommunityMainActivity)?.getCurrentFragment() is CommunityHomeFragment &&
                ((activity as? CommunityMainActivity)?.getCurrentFragment() as? CommunityHomeFragment)?.getCurrentFragment() is CommunityHomeRecommendFragment
    }

    override fun onTabReClick() {
        requireView().findViewById<CommunityVideoListView>(R.id.video_list_view).onTabReClick()
    }

}
