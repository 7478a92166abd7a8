/*
 * Hosts the community tabs as fragments in one container, each found by a tag built from its tab
 * index. CommunityTabBar reports clicks through onTabClick. Publish opens the upload screen after
 * login and puts the bar back on the current tab. A click on the current tab goes to that tab's
 * fragment. Any other click goes to switchTab, which hides the other tab fragments, shows or
 * creates the target and pauses playback. On each resume the follow and topic update counts are
 * fetched and shown on the home tab badge and on the home fragment's pages.
 */
package com.cytelix.piaoquanvideoplus.community.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.UploadOptionsActivity
import com.cytelix.piaoquanvideoplus.activity.fragment.main.MineFragment
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.community.bean.CommunityUpdateInfo
import com.cytelix.piaoquanvideoplus.community.fragment.CommunityHomeFragment
import com.cytelix.piaoquanvideoplus.community.fragment.CommunityMessageFragment
import com.cytelix.piaoquanvideoplus.community.fragment.CommunityTopicFragment
import com.cytelix.piaoquanvideoplus.community.fragment.TabReClickListener
import com.cytelix.piaoquanvideoplus.community.widget.CommunityTabBar
import com.cytelix.piaoquanvideoplus.community.widget.CommunityTabBar.Companion.COMMUNITY_TAB_HOME
import com.cytelix.piaoquanvideoplus.community.widget.CommunityTabBar.Companion.COMMUNITY_TAB_PUBLISH
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * Main screen of the community flavour: home, discover (topics), publish, messages and mine behind the
 * CommunityTabBar. Extras: backTab (tab to show), homeTabIndex (home page to show: 0 joined topics, 2 recommend).
 */
class CommunityMainActivity : BaseActivity(), CommunityTabBar.CommunityTabBarListener {
    /**
     * The index of the shown tab. handleIntent treats 0 as "no tab selected yet" and selects one.
     */
    private var tabId = 0
    /**
     * While true, onTabClick returns at once. It is set only around the bar reselect that follows
     * a publish click.
     */
    private var restoringTab = false

    private fun tabBar() = findViewById<CommunityTabBar>(R.id.community_main_tab_bar)

    val homeFragment: CommunityHomeFragment?
        get() = supportFragmentManager.findFragmentByTag(tag(COMMUNITY_TAB_HOME)) as? CommunityHomeFragment

    val currentFragment: Fragment?
        @JvmName("currentFragmentValue") get() = supportFragmentManager.findFragmentByTag(tag(tabId))

    fun getCurrentFragment(): Fragment? = currentFragment

    override fun getLayoutId() = R.layout.activity_community_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabBar().setCommunityTabBarListener(this)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // Once a tab is selected, a new intent without backTab keeps the current tab.
        if (tabId == 0 || intent.hasExtra("backTab")) selectTab(intent.getIntExtra("backTab", COMMUNITY_TAB_HOME))
        val homeTabIndex = intent.getIntExtra("homeTabIndex", -1)
        // Runs on a later main-loop turn. If the home fragment is missing or has no view yet, the
        // request is dropped.
        if (homeTabIndex >= 0) window.decorView.post {
            val home = homeFragment?.takeIf { it.hasViewCreated() } ?: return@post
            if (homeTabIndex == CommunityHomeFragment.HOME_TAB_SUBSCRIBE) home.goSubscribe() else home.goRecommendTab()
        }
    }

    fun selectTab(tabIndex: Int) = tabBar().selectTab(tabIndex)

    fun getTabCount(tabIndex: Int, key: String): Int = tabBar().getTabNumberCountByKey(tabIndex, key)

    fun setTabCount(tabIndex: Int, count: Int, key: String) = tabBar().setTabCount(tabIndex, count, key)

    override fun onTabClick(tabIndex: Int) {
        if (restoringTab) return
        if (tabIndex == COMMUNITY_TAB_PUBLISH) {
            doAfterLogin(this) { startActivity(Intent(this, UploadOptionsActivity::class.java)) }
            // Publish never becomes the current tab: the bar is put back on tabId at once, with
            // restoringTab guarding the reselect.
            restoringTab = true
            tabBar().selectTab(tabId)
            restoringTab = false
        } else if (tabIndex == tabId) {
            onTabClickRepeat(tabIndex)
        } else {
            switchTab(tabIndex)
        }
    }

    override fun onTabClickRepeat(tabIndex: Int) {
        (currentFragment as? TabReClickListener)?.onTabReClick()
    }

    private fun switchTab(newTabId: Int) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Hides every tab fragment except the target and leaves fragments without the tab tag
        // prefix alone.
        fm.fragments.filter { it.tag?.startsWith(TAG_PREFIX) == true && it.tag != tag(newTabId) }.forEach { transaction.hide(it) }
        val target = fm.findFragmentByTag(tag(newTabId))
        if (target == null) transaction.add(R.id.community_main_fragment_container, createFragment(newTabId), tag(newTabId))
        else transaction.show(target)
        // Committing now, with state loss allowed, means the fragment is already in place for the
        // home check below, even when this runs after onSaveInstanceState.
        transaction.commitNowAllowingStateLoss()
        tabId = newTabId
        // Playback pauses on every switch and resumes only when the switch lands on the home tab
        // and its fragment has a view.
        GSYVideoManager.onPause()
        homeFragment?.takeIf { newTabId == COMMUNITY_TAB_HOME && it.hasViewCreated() }?.resumePlay()
    }

    /**
     * Any index not listed, home included, gets the home fragment.
     */
    private fun createFragment(tabIndex: Int): Fragment = when (tabIndex) {
        CommunityTabBar.COMMUNITY_TAB_TOPIC -> CommunityTopicFragment()
        CommunityTabBar.COMMUNITY_TAB_MESSAGE -> CommunityMessageFragment()
        CommunityTabBar.COMMUNITY_TAB_MINE -> MineFragment()
        else -> CommunityHomeFragment()
    }

    private fun tag(tabIndex: Int) = "$TAG_PREFIX$tabIndex"

    override fun onFirstResume() {
        super.onFirstResume()
        requestUpdateNumbers()
    }

    override fun onNotFirstResume() {
        super.onNotFirstResume()
        requestUpdateNumbers()
        // Returning to this screen resumes the home playback that onPause stopped.
        if (tabId == COMMUNITY_TAB_HOME) homeFragment?.takeIf { it.hasViewCreated() }?.resumePlay()
    }

    /** New videos of followed users and joined topics, shown on the home tab and its two pages. */
    private fun requestUpdateNumbers() {
        // Logged-out users get no update counts, and the badges are left unchanged.
        if (!isLogin()) return
        requestUpdateNumber(CommunityHomeFragment.HOME_TAB_FOLLOW, CommunityTabBar.TAB_NUMBER_KEY_FOLLOW) { homeFragment?.setFollowUpdateNumber(it) }
        requestUpdateNumber(CommunityHomeFragment.HOME_TAB_SUBSCRIBE, CommunityTabBar.TAB_NUMBER_KEY_SUBSCRIBE) { homeFragment?.setSubscribeUpdateNumber(it) }
    }

    private fun requestUpdateNumber(pageTab: Int, key: String, showOnPage: (Int) -> Unit) {
        mRxManager.add(CommunityService.getInstance().getUpdateNumber(pageTab).subscribe(object : BaseResponseSubscriber<CommunityUpdateInfo>() {
            override fun responseOnNext(t: CommunityUpdateInfo?) {
                // A null body counts as 0, which sets that badge key to 0 instead of leaving an
                // old count.
                val count = t?.updateNumber ?: 0
                setTabCount(COMMUNITY_TAB_HOME, count, key)
                showOnPage(count)
            }
        }))
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onBackPressed() {
        // Back first leaves full-screen video, if any, before finishing.
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    override fun pageHasVideo() = tabId == COMMUNITY_TAB_HOME

    private companion object {
        const val TAG_PREFIX = "community_tab_"
    }
}
