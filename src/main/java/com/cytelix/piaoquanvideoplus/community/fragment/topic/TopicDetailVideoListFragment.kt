/*
 * Shows one topic's video feed, hot or newest depending on the type argument, as a paged list in a
 * CommunityVideoListView. onCreate reads the arguments, and onViewCreated sets up a skeleton
 * loading view as the list's empty view, reports a page view and starts the first load.
 * requestData fetches a page and pushes it into the list. mPageNum is shared paging state: a
 * refresh resets it to 1 and only a successful response advances it.
 */
package com.cytelix.piaoquanvideoplus.community.fragment.topic

import android.os.Bundle
import android.util.Log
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
import com.cytelix.piaoquanvideoplus.community.activity.TopicDetailActivity
import com.cytelix.piaoquanvideoplus.community.widget.CommunityVideoListView
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonBuilder
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonLoadingView

class TopicDetailVideoListFragment : BaseFragment(), CommunityVideoListView.CommunityVideoListListener {

    companion object {
        /**
         * Puts type and topicId into the arguments bundle so that onCreate can read them back.
         */
        fun newInstance(type: Int, topicId: Int): TopicDetailVideoListFragment {
            val fragment = TopicDetailVideoListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("topicId", topicId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = 1
    private var topicId = 0
    private var mPageNum = 1
    private var mSkeletonLoadingView: SkeletonLoadingView? = null
    private var mPageSource = "hotTopicDetailPage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the fallbacks of 1 and 0 apply only when
        // there is no arguments bundle at all.
        type = arguments?.getInt("type") ?: 1
        topicId = arguments?.getInt("topicId") ?: 0
        // Only type 1 is tagged as the hot page, and every other type, including 0, gets the
        // new-topic source.
        mPageSource = if (type == 1) "hotTopicDetailPage" else "newTopicDetailPage"
        Log.e("onCreate","type = " + type + " , topicId = " + topicId)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_topic_detail_video_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSkeletonLoadingView = SkeletonBuilder(context)
            .setVerticalBias(0.3f)
            .setSkeletonLayoutId(R.layout.layout_skeleton_video)
            .setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
            .setEmptyIcon(R.mipmap.pic_video)
            .setErrorClickListener(View.OnClickListener {
                // Tapping the error state retries with a full refresh from page 1.
                requestData(true)
            })
            .setEmptyText("没有内容")
            .build()

        bizTypeAndObjectTypeReport(BizTypeAndObjectType(businessType = "pageView"), mapOf(
            "topicId" to topicId
        ), mPageSource)

        requireView().findViewById<CommunityVideoListView>(R.id.topic_video_list_view).setEmptyView(mSkeletonLoadingView!!)

        requireView().findViewById<CommunityVideoListView>(R.id.topic_video_list_view).setCommunityVideoListListener(
            if (type == 1) 3 else 4,
            this, true, true)

        requestData(true)
    }

    fun resumePlay() {
        requireView().findViewById<CommunityVideoListView>(R.id.topic_video_list_view).doResume()
    }


    /**
     * True only when the host is a TopicDetailActivity whose isResume() is true and whose
     * isPageShow(type) accepts this fragment's type; any other host gives false.
     */
    override fun isShow(): Boolean {
        return (activity as? TopicDetailActivity)?.isResume() == true && (activity as? TopicDetailActivity)
            ?.let { it.isResume() && it.isPageShow(type) == true } ?: false
    }

    override fun requestData(refresh: Boolean) {
        if (refresh) {
            // A refresh restarts paging and puts the skeleton into its loading state before the
            // request goes out.
            mPageNum = 1
            mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Loading)
        }

        val observer = object : BaseResponseSubscriber<List<VideoBean>>(true) {
            override fun responseOnNext(t: List<VideoBean>) {
                val bs = t.toMutableList()

                bs.forEach {
                    it.belongPageSource = mPageSource
                }

                // An empty page switches to the empty state only on refresh, and an empty
                // load-more page is still handed to the list below.
                if (bs.isEmpty() && refresh) {
                    mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Empty)
                }

                requireView().findViewById<CommunityVideoListView>(R.id.topic_video_list_view).setRequestData(bs, refresh)

                // Advanced only on success: after pages 1 and 2 load, mPageNum is 3, so the next
                // load-more asks for page 3, and a failed load-more retries the same page.
                mPageNum++
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                requireView().findViewById<CommunityVideoListView>(R.id.topic_video_list_view).setRequestError(message, refresh)
                if (refresh) {
                    // The fail state covers the list only when a refresh fails with nothing
                    // already shown, so existing items stay visible after an error.
                    if (requireView().findViewById<CommunityVideoListView>(R.id.topic_video_list_view).isEmpty()) {
                        mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Fail)
                    }
                }
            }
        }

        // Type 0 requests the newest list and type 1 the hot list, 10 items per page, and any
        // other type sends no request.
        when (type) {
            0 -> mRxManager.add(
                CommunityService.instance.topicNewList(topicId, mPageNum, 10).subscribe(observer)
            )
            1 -> mRxManager.add(
                CommunityService.instance.topicHotList(topicId, mPageNum, 10).subscribe(observer)
            )
        }
    }

}
