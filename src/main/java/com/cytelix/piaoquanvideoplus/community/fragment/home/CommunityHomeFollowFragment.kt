/*
 * Hosts a horizontal strip of followed users above a ViewPager2 that has one video-list page per
 * user, and keeps the strip's selection and the pager's current page in step. Swiping the pager
 * releases videos and moves the strip, while tapping the strip moves the pager. requestData
 * reloads the follower list through the strip view and feeds it to the adapter, trying to keep the
 * previously selected uid selected. EventBus events for retry, login, logout and follow changes
 * drive reloads or resets, and the registration is tied to the view's lifetime.
 */
package com.cytelix.piaoquanvideoplus.community.fragment.home

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.UpdateFollower
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.FollowRequestRetry
import com.cytelix.piaoquanvideoplus.common.HorizonAllFollowClickEvent
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.common.LogoutEvent
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.communityFollowChanged
import com.cytelix.piaoquanvideoplus.community.fragment.TabReClickListener
import com.cytelix.piaoquanvideoplus.community.widget.HorizonFollowUserView
import com.cytelix.piaoquanvideoplus.view.AppBarStateChangeListener
import com.cytelix.piaoquanvideoplus.view.swiperefreshlayout.HorizonLimitSwipeRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.community_fragment_home_follow.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommunityHomeFollowFragment : BaseFragment(), TabReClickListener {

    private var mFragmentsAdapter: FragmentsAdapter? = null
    /**
     * Index of the page and strip item currently selected. It is only changed in onPageSelected,
     * so jumps to another page go through setCurrentItem.
     */
    private var mCurrentPosition = 0

    override fun getLayoutId(): Int = R.layout.community_fragment_home_follow

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so each recreated view registers once.
        EventBus.getDefault().register(this)
        mFragmentsAdapter = FragmentsAdapter(this, mutableListOf())
        follow_video_viewpager.adapter = mFragmentsAdapter
        follow_video_viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Fires only on a real change, so a setCurrentItem to the same index does not
                // release playing videos.
                if (mCurrentPosition != position) {
                    GSYVideoManager.releaseAllVideos()
                    mCurrentPosition = position
                    follow_user_view.scrollCenter(position)
                    follow_user_view.selectPosition(mCurrentPosition)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Playback resumes only once the pager settles, not while it is still dragging or
                // animating.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mFragmentsAdapter?.getFragment(mCurrentPosition)?.resumePlay()
                }
            }
        })
        follow_user_view.setOutRefreshLayout(refresh_layout)
        follow_user_view.setOnItemClick { user, index ->
            if (user.uid != -1L) {
                RxManager().add(UserService.instance.loadLatelyVideosByCollectionId(0, user.uid, 0, 10)
                    .subscribe(object : BaseResponseSubscriber<MutableList<VideoBean>>() {
                        override fun responseOnNext(t: MutableList<VideoBean>) {
                            // the result is not used
                        }

                    }))
            }
            follow_video_viewpager.setCurrentItem(index, true)
        }
        refresh_layout.setOnRefreshListener {
            requestData(true)
        }
        app_bar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                super.onAppBarOffsetChanged(appBarLayout, i)
                Log.e("onAppBarOffsetChanged", "${appBarLayout.totalScrollRange} , i = $i , height = ${appBarLayout.height}")
                if (refresh_layout != null) {
                    // Pull-to-refresh is allowed only while the offset is zero or positive. For
                    // example, i = -40 during collapse disables it.
                    refresh_layout.isEnabled = i >= 0
                }
                follow_user_view.setOffset(i, appBarLayout.totalScrollRange)
            }

            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {

            }
        })
    }


    /**
     * Before the network result arrives, the adapter is seeded with a single entry with uid -1, so
     * the pager shows one page straight away.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()

        mFragmentsAdapter?.setData(mutableListOf(
            UpdateFollower(nickName = "\u5168\u90e8", uid = -1L)
        ))
        bizTypeAndObjectTypeReport(
            BizTypeAndObjectType(
                businessType = "pageView"
            ),
            mapOf("followedUid" to "all"),
            "followPage"
        )
        requestData(false)
    }

    private fun requestData(fromPullRefresh: Boolean = true) {
        // The old selection is captured before the reload because the adapter data is replaced in
        // the callback.
        val oldSelectData = follow_user_view.getData(mCurrentPosition)
        follow_user_view.requestData {
            val data = it.toMutableList()
            refresh_layout.isRefreshing = false
            mFragmentsAdapter?.setData(data)

            if (fromPullRefresh) {
                // The old selection is matched by uid rather than by index, since a reload can
                // reorder or remove users.
                val targetIndex = oldSelectData?.let { oldData -> data.firstOrNull { d -> d.uid == oldData.uid } }
                if (targetIndex != null) {
                    val index = data.indexOfFirst { d -> d.uid == oldSelectData!!.uid }
                    // When the index is unchanged, setCurrentItem would not trigger
                    // onPageSelected, so the strip is selected and centred by hand instead.
                    if (index != mCurrentPosition) {
                        follow_video_viewpager.setCurrentItem(index, false)
                    } else {
                        follow_user_view.selectPosition(index)
                        follow_user_view.scrollCenter(index, false)
                    }
                } else {
                    // If the previously selected uid is gone, or nothing was selected, the pager
                    // falls back to the first page.
                    follow_video_viewpager.setCurrentItem(0, false)
                }

                // Asks the visible list page to refresh its own content as well.
                mFragmentsAdapter?.getFragment(mCurrentPosition)?.requestData(true)
            } else {
                // On the initial load, only the strip highlight is restored to the current
                // position.
                follow_user_view.selectPosition(mCurrentPosition)
            }
        }
    }

    /**
     * Does nothing before the first lazy load. A pending follow change, flagged in the shared
     * communityFollowChanged, is consumed once and turns into a full refresh instead of a plain
     * resume.
     */
    fun resumePlay() {
        if (hasLazyLoadData()) {
            if (communityFollowChanged) {
                communityFollowChanged = false
                onTabReClick()
            } else {
                mFragmentsAdapter?.getFragment(mCurrentPosition)?.resumePlay()
            }
        }
    }

    fun getCurrentSelectedUid(): Long? = follow_user_view.getData(mCurrentPosition)?.uid

    /**
     * The adapter shares its data list with the fragment, and setData replaces the list's contents
     * in place.
     */
    class FragmentsAdapter(private val fragment: Fragment, val data: MutableList<UpdateFollower>) :
        FragmentStateAdapter(fragment) {

        fun setData(newData: MutableList<UpdateFollower>) {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }

        /**
         * Relies on FragmentStateAdapter tagging its fragments "f" plus the item id, which here is
         * the user's uid.
         */
        fun getFragment(position: Int): CommunityHomeFollowListFragment? {
            if (data.isEmpty()) {
                return null
            }
            val fragment = fragment.childFragmentManager.findFragmentByTag("f" + getItemId(position))
            return fragment as? CommunityHomeFollowListFragment
        }

        /**
         * Page identity is the uid, so a user's page survives reordering. containsItem must use
         * the same key.
         */
        override fun getItemId(position: Int): Long = data[position].uid

        override fun containsItem(itemId: Long): Boolean = data.any { it.uid == itemId }

        override fun getItemCount(): Int {
            // If any entry has uid -2, the count is one less than the list size, so the last entry
            // of the list gets no page.
            val hasDefaultAll = data.firstOrNull { it.uid == -2L } != null
            return if (hasDefaultAll) data.size - 1 else data.size
        }

        override fun createFragment(position: Int): Fragment {
            val user = data[position]
            return CommunityHomeFollowListFragment.newInstance(user)
        }
    }

    @Subscribe
    fun onClickRequestRetry(followRequestRetry: FollowRequestRetry) {
        requestData()
    }

    @Subscribe
    fun onLoginEvent(loginEvent: LoginEvent) {
        requestData()
    }

    @Subscribe
    fun onHorizonAllFollowClickEvent(horizonAllFollowClickEvent: HorizonAllFollowClickEvent) {
        follow_user_view.markUpdate(horizonAllFollowClickEvent.uid)
    }

    /**
     * After logout, the strip is hidden and the pager is reset to page 0 with the single uid -1
     * entry, the same state lazyLoadData starts from.
     */
    @Subscribe
    fun onLogoutEvent(logoutEvent: LogoutEvent) {
        follow_user_view.visibility = View.GONE
        follow_video_viewpager.setCurrentItem(0, false)
        mFragmentsAdapter?.setData(mutableListOf(
            UpdateFollower(nickName = "\u5168\u90e8", uid = -1L)
        ))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Expands the header, shows the spinner, scrolls the current list to the top, then reloads
     * while keeping the selected uid.
     */
    override fun onTabReClick() {
        app_bar_layout.setExpanded(true)
        refresh_layout.isRefreshing = true
        mFragmentsAdapter?.getFragment(mCurrentPosition)?.scroll2Top()
        requestData(true)
    }
}
