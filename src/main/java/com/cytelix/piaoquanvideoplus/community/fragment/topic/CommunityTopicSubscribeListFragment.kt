/*
 * Loads the new videos of one joined topic, or of every joined topic when topicId is -1, into a
 * CommunityVideoListView. That view calls requestData back as the listener set here. onViewCreated
 * reads the id, builds a skeleton for the loading, empty, failed and logged-out states, and
 * fetches at once only for the all-topics page. pageNum starts at 1, rises after each successful
 * page and resets on refresh; a refresh also resets mRxManager before the new request is added.
 * Logout events are heard from onViewCreated to onDestroyView.
 */
package com.cytelix.piaoquanvideoplus.community.fragment.topic

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.UpdateTopic
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.LogoutEvent
import com.cytelix.piaoquanvideoplus.common.SubscribeTopicRequestRetry
import com.cytelix.piaoquanvideoplus.community.activity.CommunityMainActivity
import com.cytelix.piaoquanvideoplus.community.fragment.CommunityHomeFragment
import com.cytelix.piaoquanvideoplus.community.widget.CommunityTabBar
import com.cytelix.piaoquanvideoplus.community.widget.CommunityVideoListView
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonBuilder
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonLoadingView
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** One page of the joined-topics tab: the new videos of one joined topic, or of all of them (id -1). */
class CommunityTopicSubscribeListFragment : BaseFragment(), CommunityVideoListView.CommunityVideoListListener {
    companion object {
        /**
         * Tags both requests and sets every loaded video's belongPageSource.
         */
        private const val PAGE_SOURCE = "joinedTopicPage"

        /**
         * Only topicId is read back in this class; the arguments keep it across fragment
         * recreation.
         */
        fun newInstance(topic: UpdateTopic): Fragment = CommunityTopicSubscribeListFragment().apply {
            arguments = Bundle().apply {
                putInt("topicId", topic.id)
                putString("topicName", topic.name)
            }
        }
    }

    /**
     * Int.MIN_VALUE stands for a missing argument. It is not -1, so such a page takes the
     * single-topic request path.
     */
    private var topicId = Int.MIN_VALUE
    private var pageNum = 1
    private var skeleton: SkeletonLoadingView? = null

    override fun getLayoutId() = R.layout.layout_community_home_follow_list

    /**
     * Looked up on each call; requireView throws when the fragment has no view.
     */
    private fun listView() = requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        topicId = arguments?.getInt("topicId", Int.MIN_VALUE) ?: Int.MIN_VALUE
        // A tap on the error state posts SubscribeTopicRequestRetry instead of calling requestData
        // itself.
        val builder = SkeletonBuilder(context)
            .setSkeletonLayoutId(R.layout.layout_skeleton_video)
            .setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
            .setEmptyIcon(R.mipmap.pic_video)
            .setErrorClickListener { EventBus.getDefault().post(SubscribeTopicRequestRetry()) }
        // Only the all-topics page offers a link from its empty state to the topic tab.
        if (topicId == -1) {
            builder.setEmptyText("你还没有加入任何话题").setEmptyNavigationText("去发现看看")
                .setEmptyNavigationClickListener { (activity as? CommunityMainActivity)?.selectTab(CommunityTabBar.COMMUNITY_TAB_TOPIC) }
        } else {
            builder.setEmptyText("暂无内容")
        }
        skeleton = builder.build()
        listView().setEmptyView(skeleton!!)
        listView().setCommunityVideoListListener(CommunityVideoListView.SCENE_TYPE_TOPIC_SUBSCRIBED, this)
        // Single-topic pages make no request here.
        if (topicId == -1) requestData(true)
    }

    fun scroll2Top() {
        listView().getRecyclerView().smoothScrollToPosition(0)
    }

    fun resumePlay() {
        listView().doResume()
    }

    override fun requestData(refresh: Boolean) {
        // With no current user, no request is made: the skeleton shows the logged-out state and
        // the list gets an error.
        if (getCurrentUser() == null) {
            skeleton?.setStatus(SkeletonLoadingView.Status.UnLogin)
            listView().setRequestError("未登录", refresh)
            return
        }
        // A refresh restarts at page 1 and resets mRxManager before the new subscription is added.
        if (refresh) {
            pageNum = 1
            skeleton?.setStatus(SkeletonLoadingView.Status.Loading)
            mRxManager.reset()
        }
        // Both endpoints request 10 videos a page.
        val request = if (topicId == -1) CommunityService.getInstance().mySubscribedList(pageNum, 10, PAGE_SOURCE)
        else CommunityService.getInstance().topicNewList(topicId, pageNum, 10, PAGE_SOURCE)
        mRxManager.add(request.subscribe(object : BaseResponseSubscriber<List<VideoBean>>(true) {
            override fun responseOnNext(t: List<VideoBean>?) {
                // A null body counts as an empty page.
                val videos = t.orEmpty().toMutableList()
                videos.forEach {
                    it.belongPageSource = PAGE_SOURCE
                    // The report data gets topicId "all" on the all-topics page and the numeric id
                    // otherwise.
                    it.extraReportData += "topicId" to if (topicId == -1) "all" else topicId
                }
                if (refresh) {
                    // Refreshing the all-topics page clears the home tab's subscribe badge and the
                    // home fragment's update count.
                    if (topicId == -1) (activity as? CommunityMainActivity)?.let {
                        it.setTabCount(CommunityTabBar.COMMUNITY_TAB_HOME, 0, CommunityTabBar.TAB_NUMBER_KEY_SUBSCRIBE)
                        it.homeFragment?.setSubscribeUpdateNumber(0)
                    }
                    // Videos are released only when this page is on screen.
                    if (isShow()) GSYVideoManager.releaseAllVideos()
                    if (videos.isEmpty()) skeleton?.setStatus(SkeletonLoadingView.Status.Empty)
                }
                listView().setRequestData(videos, refresh)
                // Advances after every successful page, including an empty one.
                pageNum++
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                listView().setRequestError(message ?: "", refresh)
                // The failure skeleton shows only when a refresh failed and the list holds
                // nothing. Otherwise only the list's own error shows.
                if (refresh && listView().isEmpty()) skeleton?.setStatus(SkeletonLoadingView.Status.Fail)
            }
        }))
    }

    /** On screen only while the community main screen is resumed with the joined-topics tab on this topic. */
    override fun isShow(): Boolean {
        val main = activity as? CommunityMainActivity ?: return false
        if (!main.isResume) return false
        // Any other fragment in this chain gives null, and null never equals an Int id, so the
        // result is false.
        val page = (main.currentFragment as? CommunityHomeFragment)?.getCurrentFragment() as? CommunityTopicSubscribeFragment
        return page?.getCurrentSelectedTopicId() == topicId
    }

    @Subscribe
    fun onLogoutEvent(event: LogoutEvent) {
        // Only the all-topics page clears its list on logout.
        if (topicId == -1) {
            skeleton?.setStatus(SkeletonLoadingView.Status.UnLogin)
            listView().removeCurrentListData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
