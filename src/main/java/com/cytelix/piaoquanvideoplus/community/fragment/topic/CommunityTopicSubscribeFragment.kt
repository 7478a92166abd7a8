/*
 * Hosts a horizontal strip of subscribed topics above a ViewPager2 with one list page per topic,
 * and keeps the two in step. A tap on the strip moves the pager, and a page change moves the strip
 * and stops all playing videos. Pull-to-refresh, a tab re-click, login and retry events reload the
 * topic list through the strip's requestData and then feed it into FragmentsAdapter. The adapter's
 * item ids come from topic ids, so a page survives a reload when its topic is still present. The
 * app bar offset decides whether pull-to-refresh is allowed.
 */
package com.cytelix.piaoquanvideoplus.community.fragment.topic

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.UpdateTopic
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.HorizonAllSubscribeClickEvent
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.common.LogoutEvent
import com.cytelix.piaoquanvideoplus.common.SubscribeTopicRequestRetry
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.communityTopicSubscribeChanged
import com.cytelix.piaoquanvideoplus.community.fragment.TabReClickListener
import com.cytelix.piaoquanvideoplus.community.widget.HorizonSubscribeTopicView
import com.cytelix.piaoquanvideoplus.view.AppBarStateChangeListener
import com.cytelix.piaoquanvideoplus.view.swiperefreshlayout.HorizonLimitSwipeRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommunityTopicSubscribeFragment: BaseFragment(), TabReClickListener {

    /**
     * Index of the page last handled by onPageSelected. Only that callback changes it, and the
     * strip selection, getCurrentSelectedTopicId and page lookups all read it.
     */
    private var mCurrentPosition = 0

    private var mFragmentsAdapter: FragmentsAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here and unregistered in onDestroyView. Each handler calls requireView, so
        // events must only arrive while the view exists.
        EventBus.getDefault().register(this)

        mFragmentsAdapter = FragmentsAdapter(this, mutableListOf())
        requireView().findViewById<ViewPager2>(R.id.subscribe_topic_viewpager).adapter = mFragmentsAdapter
        requireView().findViewById<ViewPager2>(R.id.subscribe_topic_viewpager).registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The guard skips a callback for the page that is already current, so videos are
                // not released when nothing changed.
                if (position != mCurrentPosition) {
                    GSYVideoManager.releaseAllVideos()
                    mCurrentPosition = position
                    requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).scrollCenter(position)
                    requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).selectPosition(mCurrentPosition)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Playback resumes only once the scroll has settled, on the page that ended up
                // current.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mFragmentsAdapter?.getFragment(mCurrentPosition)?.resumePlay()
                }
            }
        })

        requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).setOutRefreshLayout(requireView().findViewById<HorizonLimitSwipeRefreshLayout>(R.id.refresh_layout))
        // A strip tap drives the pager. The resulting onPageSelected then updates mCurrentPosition
        // and the strip selection.
        requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).setOnItemClick { updateTopic, newPosition ->
            if (updateTopic.id != -1) {
                RxManager().add(
                    CommunityService.instance.topicNewList(updateTopic.id, 1, 10).subscribe(object :
                        BaseResponseSubscriber<List<VideoBean>>() {
                        override fun responseOnNext(t: List<VideoBean>) {

                        }
                    })
                )
            }
            requireView().findViewById<ViewPager2>(R.id.subscribe_topic_viewpager).setCurrentItem(newPosition, true)
        }

        requireView().findViewById<HorizonLimitSwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            requestData()
        }

        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onAppBarOffsetChanged(appBarLayout: AppBarLayout,verticalOffset: Int) {
                super.onAppBarOffsetChanged(appBarLayout, verticalOffset)
                // Pull-to-refresh is enabled only when the app bar is fully expanded. At offset 0
                // it is on, and at an offset of -120 it is off.
                if (requireView().findViewById<HorizonLimitSwipeRefreshLayout>(R.id.refresh_layout) != null)
                    requireView().findViewById<HorizonLimitSwipeRefreshLayout>(R.id.refresh_layout).isEnabled = verticalOffset >= 0
                requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).setOffset(verticalOffset, appBarLayout.totalScrollRange)
            }

            override fun onStateChanged(appBarLayout: AppBarLayout, state: Int) {}
        })
    }

    /**
     * Seeds the pager with a single placeholder topic (id -1) so a page exists before the network
     * answers. It then reports a page view and loads the list without moving the selection.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()

        mFragmentsAdapter?.setData(
            mutableListOf(
                UpdateTopic(id = -1, name = "全部")
            )
        )


        bizTypeAndObjectTypeReport(
            BizTypeAndObjectType(eventId = "pageView"),
            mapOf("topicId" to "all"),
            "joinedTopicPage"
        )

        requestData(false)
    }

    /**
     * Works only after lazy loading. A pending subscription change is consumed once by resetting
     * the shared flag and then triggers a full reload. Otherwise the current page just resumes
     * playback.
     */
    fun resumePlay() {
        if (hasLazyLoadData()) {
            if (communityTopicSubscribeChanged) {
                communityTopicSubscribeChanged = false
                onTabReClick()
            } else {
                mFragmentsAdapter?.getFragment(mCurrentPosition)?.resumePlay()
            }
        }
    }

    /**
     * Returns null when the strip holds no topic at the current position.
     */
    fun getCurrentSelectedTopicId(): Int? {
        return  requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).getData(mCurrentPosition)?.id
    }

    private fun requestData(fromPullRefresh: Boolean = true) {
        // The current topic id is captured before reloading because the new list may reorder
        // topics.
        val lastItem = requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).getData(mCurrentPosition)
        val lastTopicId = lastItem?.id
        requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).requestData {
            val list = it.toMutableList()
            requireView().findViewById<HorizonLimitSwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            mFragmentsAdapter?.setData(list)
            // Example: the current page is at index 2 and shows topic 7. If topic 7 is now at
            // index 4, the pager jumps there without animation and onPageSelected syncs the strip.
            // If it is still at index 2, no page change fires, so the strip is updated by hand.
            if (fromPullRefresh) {
                // With no previous id, or with that id gone, this yields null and the pager falls
                // back to page 0.
                val position = list.find { updateTopic -> lastTopicId != null && updateTopic.id == lastTopicId }
                if (position != null) {
                    val newPosition = list.indexOfFirst { updateTopic -> updateTopic.id == lastTopicId }
                    if (newPosition != mCurrentPosition) {
                        requireView().findViewById<ViewPager2>(R.id.subscribe_topic_viewpager).setCurrentItem(newPosition, false)
                    } else {
                        requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).selectPosition(newPosition)
                        requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).scrollCenter(newPosition, false)
                    }
                } else {
                    requireView().findViewById<ViewPager2>(R.id.subscribe_topic_viewpager).setCurrentItem(0, false)
                }
                // After a pull refresh the current page also reloads its own content.
                mFragmentsAdapter?.getFragment(mCurrentPosition)?.requestData(true)
            } else {
                // An initial load only restores the highlight and leaves the pager where it is.
                requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).selectPosition(mCurrentPosition)
            }
        }
    }

    @Subscribe
    fun onClickRequestRetry(subscribeTopicRequestRetry: SubscribeTopicRequestRetry) {
        requestData()
    }

    @Subscribe
    fun onLoginEvent(loginEvent: LoginEvent) {
        requestData()
    }

    /**
     * On logout the strip is hidden and the pager returns to page 0 with only the placeholder
     * topic.
     */
    @Subscribe
    fun onLogoutEvent(logoutEvent: LogoutEvent) {
        requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).visibility = View.GONE
        requireView().findViewById<ViewPager2>(R.id.subscribe_topic_viewpager).setCurrentItem(0, false)
        mFragmentsAdapter?.setData(
            mutableListOf(
                UpdateTopic(id = -1, name = "全部")
            )
        )
    }

    @Subscribe
    fun onHorizonAllSubscribeClickEvent(horizonAllSubscribeClickEvent: HorizonAllSubscribeClickEvent) {
        // Tells the strip that the topic with the event's id has an update.
        requireView().findViewById<HorizonSubscribeTopicView>(R.id.subscribe_topic_view).markUpdate(horizonAllSubscribeClickEvent.id)
    }

    /**
     * Expands the app bar, shows the refresh spinner and scrolls the current page to the top
     * before reloading.
     */
    override fun onTabReClick() {
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(true)
        requireView().findViewById<HorizonLimitSwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        mFragmentsAdapter?.getFragment(mCurrentPosition)?.scroll2Top()
        requestData()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Holds the data list itself and replaces its contents in place. Stable ids derived from topic
     * ids let FragmentStateAdapter keep pages whose topic survives setData.
     */
    class FragmentsAdapter(private val fragment: Fragment, val data: MutableList<UpdateTopic>) : FragmentStateAdapter(fragment) {

        fun setData(newData: MutableList<UpdateTopic>) {
            data.clear()
            data.addAll(newData)
            // A full notify is used because the whole list may have changed. Pages are kept or
            // dropped through getItemId and containsItem.
            notifyDataSetChanged()
        }

        fun getFragment(position: Int): CommunityTopicSubscribeListFragment? {
            // The lookup goes through this fragment's child FragmentManager, where the adapter adds
            // its pages. It returns null until ViewPager2 has created the page at this position.
            if (data.isNotEmpty()) {
                // FragmentStateAdapter tags its fragments as "f" + item id
                val tag = "f${getItemId(position)}"
                return fragment.childFragmentManager.findFragmentByTag(tag) as? CommunityTopicSubscribeListFragment
            }
            return null
        }

        // Item ids are the topic ids shifted by 100000
        override fun getItemId(position: Int): Long {
            // Example: topic 5 maps to -99995, and the placeholder topic -1 maps to -100001.
            return data[position].id - 100000L
        }

        /**
         * Applies the same mapping as getItemId, so a page is kept exactly when some topic still
         * yields its id. The two must change together.
         */
        override fun containsItem(itemId: Long): Boolean {
            return data.indexOfFirst {
                it.id - 100000L == itemId
            } != -1
        }

        // A topic with id -2 gets no page of its own
        override fun getItemCount(): Int {
            val sameTopic = data.find {
                it.id == -2
            }
            return if (sameTopic != null) data.size - 1 else data.size
        }

        override fun createFragment(position: Int): Fragment {
            // Each page is built from its topic bean at that position.
            return CommunityTopicSubscribeListFragment.newInstance(data[position])
        }
    }

    /**
     * The layout must contain the strip, pager, refresh layout and app bar ids looked up above.
     */
    override fun getLayoutId(): Int {
        return R.layout.community_fragment_topic_subscribed
    }
}
