/*
 * Hosts three community feed pages in a ViewPager behind a custom tab strip, restoring the last
 * chosen tab from preferences and saving each new selection. On a page change, the video player is
 * paused, then resumePlay asks the newly current page to resume. On the follow and subscribe
 * pages, resumePlay also forces a re-click refresh when the activity reports a positive count. The
 * fragment registers with EventBus in onViewCreated and unregisters in onDestroyView, so logout
 * events in between switch to the recommend tab and clear the tab badges.
 */
package com.cytelix.piaoquanvideoplus.community.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.common.LogoutEvent
import com.cytelix.piaoquanvideoplus.community.activity.CommunityMainActivity
import com.cytelix.piaoquanvideoplus.community.fragment.home.CommunityHomeFollowFragment
import com.cytelix.piaoquanvideoplus.community.fragment.home.CommunityHomeRecommendFragment
import com.cytelix.piaoquanvideoplus.community.fragment.topic.CommunityTopicSubscribeFragment
import com.cytelix.piaoquanvideoplus.community.widget.CommunityPageTabView
import com.cytelix.piaoquanvideoplus.util.PrefUtils
import com.cytelix.piaoquanvideoplus.util.adapter.BetterFragmentStatePagerAdapter
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.view.OnPageChangeListenerAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager

import kotlinx.android.synthetic.main.fragment_community_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommunityHomeFragment : BaseFragment(), TabReClickListener {

    /**
     * Each value is both the pager position of its page and the tab id passed to setTabNumber, so
     * the tab order and the adapter order must match.
     */
    companion object {
        const val HOME_TAB_SUBSCRIBE = 0
        const val HOME_TAB_FOLLOW = 1
        const val HOME_TAB_RECOMMEND = 2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        val mAdapter = HomeFragmentAdapter(childFragmentManager)
        view_pager.adapter = mAdapter
        // With three pages, a limit of 3 keeps every created page alive instead of destroying
        // pages two positions away.
        view_pager.offscreenPageLimit = 3
        // The saved index falls back to the recommend tab when nothing has been stored.
        val lastSelectedTab = PrefUtils.getInt(context, "lastSelectedTabIndex", HOME_TAB_RECOMMEND)

        // Logged-out users always start on recommend. Logged-in users start on the saved tab, so a
        // saved 1 selects follow and a saved 2 selects recommend.
        val array = arrayOf(
                CommunityPageTabView.Tab("加入", HOME_TAB_SUBSCRIBE,
                        isLogin() && lastSelectedTab == HOME_TAB_SUBSCRIBE, true, 0),
                CommunityPageTabView.Tab("关注", HOME_TAB_FOLLOW,
                        isLogin() && lastSelectedTab == HOME_TAB_FOLLOW, true, 0, false),
                CommunityPageTabView.Tab("推荐", HOME_TAB_RECOMMEND,
                        !isLogin() || (isLogin() && lastSelectedTab == HOME_TAB_RECOMMEND))
        )
        community_home_tab.setTab(array.toMutableList(), view_pager)

        view_pager.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Stops any playing video before the newly selected page resumes its own playback.
                GSYVideoManager.onPause()
                resumePlay()
                //保存当前选择的tab
                PrefUtils.putInt(context, "lastSelectedTabIndex", position)
                // The subscribe and follow pages need a login, so a logged-out user is sent to the
                // login flow with an empty callback; the pager is not moved off the selected page
                // here.
                if (position == 1 || position == 0) {
                    if (!isLogin()) {
                        activity?.let { it1 ->
                            doAfterLogin(it1) { }
                        }
                    }
                }
            }
        })
    }

    /**
     * Badge updates are dropped until the view exists, because the tab view is only reachable
     * through the created layout.
     */
    fun setFollowUpdateNumber(count: Int) {
        if (hasViewCreated()) {
            community_home_tab.setTabNumber(HOME_TAB_FOLLOW, count)
        }
    }

    fun setSubscribeUpdateNumber(count: Int) {
        if (hasViewCreated()) {
            community_home_tab.setTabNumber(HOME_TAB_SUBSCRIBE, count)
        }
    }

    /**
     * This handler is only delivered while the fragment is registered, between onViewCreated and
     * onDestroyView.
     */
    @Subscribe
    fun onLogoutEvent(logoutEvent: LogoutEvent) {
        goRecommendTab()
        community_home_tab.clearNumber()
    }

    /**
     * Returns null when the adapter has no registered fragment at the current position.
     */
    fun getCurrentFragment(): Fragment? {
        return (view_pager.adapter as? HomeFragmentAdapter)?.getRegisteredFragment(view_pager.currentItem)
    }

    fun goRecommendTab() {
        view_pager.setCurrentItem(HOME_TAB_RECOMMEND, true)
    }

    fun goSubscribe() {
        view_pager.setCurrentItem(HOME_TAB_SUBSCRIBE, true)
    }

    fun resumePlay() {
        if (view_pager.currentItem == HOME_TAB_FOLLOW) {
            val fragment = (view_pager.adapter as? HomeFragmentAdapter)?.getRegisteredFragment(HOME_TAB_FOLLOW) as? CommunityHomeFollowFragment
            if (fragment != null) {
                fragment.resumePlay()
                // The elvis binds tighter than the comparison, so a missing activity counts as 0
                // and no refresh is forced. A positive count makes the page run its re-click
                // refresh after resuming.
                if ((activity as? CommunityMainActivity)?.getTabCount(1, "home_follow") ?: 0 > 0) {
                    fragment.onTabReClick()
                }
            }
        } else if (view_pager.currentItem == HOME_TAB_RECOMMEND) {
            val fragment = (view_pager.adapter as? HomeFragmentAdapter)?.getRegisteredFragment(HOME_TAB_RECOMMEND) as? CommunityHomeRecommendFragment
            fragment?.resumePlay()
        } else if (view_pager.currentItem == HOME_TAB_SUBSCRIBE) {
            val fragment = (view_pager.adapter as? HomeFragmentAdapter)?.getRegisteredFragment(HOME_TAB_SUBSCRIBE) as? CommunityTopicSubscribeFragment
            if (fragment != null) {
                fragment.resumePlay()
                if ((activity as? CommunityMainActivity)?.getTabCount(1, "home_topic_subscribe") ?: 0 > 0) {
                    fragment.onTabReClick()
                }
            }
        }
    }

    /**
     * Forwards a repeated tap on this fragment's own tab to the visible child page, if that child
     * handles re-clicks.
     */
    override fun onTabReClick() {
        if (hasViewCreated()) {

            (getCurrentFragment() as? TabReClickListener)?.onTabReClick()
        }
    }

    /**
     * This pairs with the register call in onViewCreated, so each view lifetime holds exactly one
     * registration.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId() = R.layout.fragment_community_home

    class HomeFragmentAdapter(fm: FragmentManager?) : BetterFragmentStatePagerAdapter(fm) {
        override fun pageCount() = 3

        /**
         * Positions 0 and 1 map to subscribe and follow; any other position, including 2, yields
         * the recommend page.
         */
        override fun createFragment(position: Int): Fragment =
                if (position == HOME_TAB_SUBSCRIBE) {
                    CommunityTopicSubscribeFragment()
                } else if (position == HOME_TAB_FOLLOW) {
                    CommunityHomeFollowFragment()
                } else {
                    CommunityHomeRecommendFragment()
                }
    }
}
