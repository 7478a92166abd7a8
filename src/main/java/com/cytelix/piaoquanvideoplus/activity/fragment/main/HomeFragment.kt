/*
 * Hosts the home screen's two swipeable pages, a recommended feed at index 0 and a hot list at
 * index 1, tied to a horizontal tab strip. Tab clicks move the view pager, and the pager's
 * page-change listener updates the rest: the highlighted tab, the activity's tab bar mode, video
 * pausing and per-page visibility callbacks. mCurrentSelectedPosition is the shared record of the
 * selected page, read by getCurrentFragment, pageHasVideo and selectRecommend. An animated
 * hot-list hint shows until the "hot_list_guide" flag is stored in MMKV, which happens when the
 * hint is tapped or the hot list page is selected.
 */
package com.cytelix.piaoquanvideoplus.activity.fragment.main

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cytelix.module.common.MMKVUtil
import com.cytelix.module.common.PrefUtils
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.HomeTabAdapter
import com.cytelix.piaoquanvideoplus.adapter.HomeTabAdapter.Companion.HomeTab
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.h5.redpacket.doAfterGetActivityInfo
import com.cytelix.piaoquanvideoplus.h5.redpacket.showCurrentActivityFinish
import com.cytelix.piaoquanvideoplus.h5.redpacket.showLastDayActivityReward
import com.cytelix.piaoquanvideoplus.util.adapter.BetterFragmentStatePagerAdapter
import com.cytelix.piaoquanvideoplus.util.layoutmanager.CenterLayoutManager
import com.cytelix.piaoquanvideoplus.view.OnPageChangeListenerAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment() {

    // Index of the page last handled by onPageSelected. It starts at 0 to match the initial tab
    // list, where only the recommend tab is marked selected.
    private var mCurrentSelectedPosition = 0

    private var mHomeTabAdapter: HomeTabAdapter? = null

    // Builds pages by index. Any position other than HOME_TAB_RECOMMEND yields a
    // DailyHotListFragment, so pageCount must stay in step with the companion constants.
    private class ViewPagerAdapter(fm: FragmentManager) : BetterFragmentStatePagerAdapter(fm) {
        override fun pageCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            if (position == HOME_TAB_RECOMMEND) {
                return RecommendFragment()
            }
            return DailyHotListFragment()
        }

    }

    private var mViewPagerAdapter: ViewPagerAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Once activity info arrives, the last-day reward is shown, and the finished-activity
        // notice appears only if that call returns false. Nothing is shown when the fragment has
        // no context at callback time.
        doAfterGetActivityInfo(false) {
            context?.let { context ->
                if (!showLastDayActivityReward(context, it)) {
                    showCurrentActivityFinish(context, it)
                }
            }
        }
        setViewPager()
    }

    /**
     * 申请存储权限前先弹窗说明用途，同意之后再申请
     */
    private fun checkMidPermissions() {
        // The dialog appears at most once, because both buttons store SPLASH_PERMISSION_ALERT as
        // true. Storage permissions are requested only after the positive button.
        if (!PrefUtils.getBoolean(context, "SPLASH_PERMISSION_ALERT", false)) {
            context?.let { context ->
                AlertDialog.Builder(context)
                    .setTitle("权限请求")
                    .setMessage("为了更好的观看体验，我们需要获取文件读写权限来完成缓存视频列表信息的能力，这需要您的同意")
                    .setNegativeButton("取消") { _, _ ->
                        PrefUtils.putBoolean(context, "SPLASH_PERMISSION_ALERT", true)
                        Log.e("UniqueIDUtils", "onNext = false")
                    }
                    .setPositiveButton("确定") { _, _ ->
                        PrefUtils.putBoolean(context, "SPLASH_PERMISSION_ALERT", true)
                        // 申请文件读写权限
                        RxPermissions(this).request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                            .subscribe(object : Observer<Boolean> {
                                override fun onComplete() {
                                    Log.e("UniqueIDUtils", "onComplete")
                                }

                                override fun onSubscribe(d: Disposable) {
                                }

                                // RxPermissions' request emits one combined boolean, which is true
                                // only if every requested permission was granted.
                                override fun onNext(t: Boolean) {
                                    Log.e("UniqueIDUtils", "onNext = $t")
                                }

                                override fun onError(e: Throwable) {
                                }
                            })
                    }
                    .create().show()
            }
        }
    }

    private fun setViewPager() {
        val list = mutableListOf(
            HomeTab("推荐", true, HOME_TAB_RECOMMEND),
            HomeTab("\uD83D\uDD25热榜", false, HOME_TAB_HOT_LIST)
        )
        category_recycler_view.layoutManager = CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mHomeTabAdapter = HomeTabAdapter(R.layout.layout_item_video_category, list).apply {
            this.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Position 1 is the hot list tab. showTips is true while the guide flag is
                    // unset, that is, while the animated hint is still shown.
                    if (position == 1) {
                        val bizTypeAndObjectType = BizTypeAndObjectType(
                            "speedApp_hotListTabButton",
                            "buttonClick"
                        )
                        bizTypeAndObjectTypeReport(
                            bizTypeAndObjectType,
                            mapOf("showTips" to !MMKVUtil.getBoolean("hot_list_guide", false)),
                            ""
                        )
                    }
                    // Only the pager is moved here. Tab highlighting and the other effects happen
                    // in onPageSelected, so taps and swipes share one path.
                    home_view_pager.setCurrentItem(position, true)
                }
            })
        }
        category_recycler_view.adapter = mHomeTabAdapter

        mViewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        home_view_pager.adapter = mViewPagerAdapter
        // Both pages stay retained by the pager, so switching tabs does not recreate either
        // fragment.
        home_view_pager.offscreenPageLimit = 2
        home_view_pager.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // While dragging from page 0 toward page 1, the offset runs from 0 to 1, and light
                // mode turns on from the midpoint: an offset of 0.6 gives light mode, 0.3 does
                // not. An offset of exactly 0 is ignored, so a settled page leaves the mode to
                // onPageSelected.
                if (positionOffset > 0) {
                    (activity as? MainActivity)?.setTabBarLightMode(positionOffset >= 0.5f)
                }
            }

            override fun onPageSelected(position: Int) {
                // A repeated callback for the page already recorded is ignored, so the side
                // effects below run once per actual change.
                if (mCurrentSelectedPosition == position) {
                    return
                }
                (activity as? MainActivity)?.let {
                    it.setTabBarLightMode(position == HOME_TAB_HOT_LIST)
                }
                mCurrentSelectedPosition = position
                mHomeTabAdapter?.apply {
                    this.setCurrentSelectedPosition(position)
                }
                // The shared player is paused when the user leaves the recommend page, except in
                // fullscreen, so fullscreen playback keeps going.
                if (!GSYVideoManager.isFullState(activity)) {
                    if (mCurrentSelectedPosition != HOME_TAB_RECOMMEND) {
                        GSYVideoManager.onPause()
                    }
                }
                doAfterGetActivityInfo(false) {
                    context?.let { context ->
                        showCurrentActivityFinish(context, it)
                    }
                }
                // The new page either resumes playback or, for the hot list, hides the hint and
                // gets its visible callback. Nothing happens if the adapter has no fragment
                // registered at that position.
                when (val fragment = mViewPagerAdapter?.getRegisteredFragment(position)) {
                    is RecommendFragment -> fragment.resumePlay()
                    is DailyHotListFragment -> {
                        hideHotListGuide()
                        fragment.onPageVisible()
                    }
                }
            }
        })
        if (!MMKVUtil.getBoolean("hot_list_guide", false)) {
            // The hint slides from 50 pixels right back to its place over 800 ms and reverses
            // forever, until hideHotListGuide clears the animation.
            val mAnim = TranslateAnimation(50F, 0F, 0F, 0F)
            mAnim.duration = 800
            mAnim.repeatCount = Animation.INFINITE
            mAnim.repeatMode = Animation.REVERSE
            hot_list_guide_image.visibility = View.VISIBLE
            hot_list_guide_image.startAnimation(mAnim)
            hot_list_guide_image.setOnClickListener { hideHotListGuide() }
        }
    }

    private fun hideHotListGuide() {
        // The flag is stored first so the hint is not set up again in setViewPager and later
        // hot-list clicks report showTips as false.
        MMKVUtil.putBoolean("hot_list_guide", true)
        hot_list_guide_image.clearAnimation()
        hot_list_guide_image.visibility = View.GONE
        (activity as? MainActivity)?.showCreateVideoTipsIfNecessary()
    }

    // The property's default getter would share the JVM name of getCurrentFragment, so it is
    // renamed to avoid a signature clash.
    @get:JvmName("currentFragmentValue")
    val currentFragment get() = getCurrentFragment()

    fun getCurrentFragment(): Fragment? {
        return mViewPagerAdapter?.getRegisteredFragment(mCurrentSelectedPosition)
    }

    // Only the recommend page can report video. The hot list, or no registered fragment, gives
    // false.
    override fun pageHasVideo(): Boolean {
        return when (val currentFragment = getCurrentFragment()) {
            is RecommendFragment -> currentFragment.pageHasVideo()
            else -> false
        }
    }

    // Setting currentItem fires onPageSelected, which performs the rest of the switch.
    fun selectRecommend() {
        if (mCurrentSelectedPosition != HOME_TAB_RECOMMEND) {
            home_view_pager.currentItem = HOME_TAB_RECOMMEND
        }
    }

    companion object {
        /**
         * These page indices are shared by the pager adapter, the tab list and the selection
         * logic.
         */
        const val HOME_TAB_RECOMMEND = 0
        const val HOME_TAB_HOT_LIST = 1
    }
}
