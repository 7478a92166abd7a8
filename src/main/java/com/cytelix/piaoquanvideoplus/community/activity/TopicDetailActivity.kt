/*
 * Shows a community topic's detail screen. The header has a cover, a blurred background, the name,
 * the participant count, an expandable introduction and a join button; below it sits a two-page
 * ViewPager of video lists, newest and hottest. onCreate reads a TopicInfo from the intent and
 * calls initView, or finishes if none was passed. initView binds the views, wires the report calls
 * and fetches fresh topic detail. That TopicInfo object is shared: the detail response and
 * TopicSubscribeEvent, received through EventBus between onCreate and onDestroy, both write to it.
 * Playback is paused on page switches and in onPause, then resumed through the current page's
 * fragment.
 */
package com.cytelix.piaoquanvideoplus.community.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.noober.background.drawable.DrawableCreator
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.UploadOptionsActivity
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.doTopSubscribeLogic
import com.cytelix.piaoquanvideoplus.common.communityTopicShare
import com.cytelix.piaoquanvideoplus.common.TopicSubscribeEvent
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.community.fragment.topic.TopicDetailVideoListFragment
import com.cytelix.piaoquanvideoplus.community.widget.CommunityPageTabView
import com.cytelix.piaoquanvideoplus.community.widget.window.CommunityShareWindow
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.getDp
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.statusbar.StatusBarUtils
import com.cytelix.piaoquanvideoplus.view.AppBarStateChangeListener
import com.cytelix.piaoquanvideoplus.view.OnPageChangeListenerAdapter
import com.cytelix.piaoquanvideoplus.view.textview.ExpandableTextView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.shuyu.gsyvideoplayer.GSYVideoManager

import kotlin.math.absoluteValue

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class TopicDetailActivity : BaseActivity() {

    /**
     * Last state from the app bar listener; the value 1 selects dark icons, a visible title and a
     * light status bar, and any other value selects the white variant.
     */
    private var appBarState = 0

    /**
     * Receives the same object held in mTopicInfo, so field writes made here, such as isSubscribed
     * from the detail response, are seen by every later click and event handler.
     */
    private fun initView(topicInfo: TopicInfo){
        findViewById<ImageView>(R.id.topic_detail_page_back)?.setOnClickListener {
            // Reports first, then goes through onBackPressed so the clipboard-launch redirect
            // below still runs.
            bizTypeAndObjectTypeReport(BizTypeAndObjectType("closeButton", "buttonClick"),mapOf("topicId" to topicInfo.id),"topicDetailPage")
            onBackPressed()
        }
        findViewById<ImageView>(R.id.topic_detail_share)?.setOnClickListener {
            // The callback value 1 or 2 picks which share button is reported; the value is passed
            // to communityTopicShare whatever it is, as long as mTopicInfo is set.
            CommunityShareWindow.show(this) {
                when(it){
                    1 -> {
                        bizTypeAndObjectTypeReport(BizTypeAndObjectType("shareFriendButton", "buttonClick"),mapOf("topicId" to topicInfo.id),"topicDetailPage")
                    }
                    2 -> {
                        bizTypeAndObjectTypeReport(BizTypeAndObjectType("shareMomentButton", "buttonClick"),mapOf("topicId" to topicInfo.id),"topicDetailPage")
                    }
                }
                mTopicInfo?.let { info ->
                    communityTopicShare(this,info,it)
                }
            }
        }
        findViewById<TextView>(R.id.topic_detail_title)?.let {
            it.text = " ${topicInfo.name}"
        }
        findViewById<TextView>(R.id.topic_detail_name)?.let {
            it.text = " ${topicInfo.name}"
        }
        findViewById<TextView>(R.id.topic_detail_join_count_text)?.let {
            // The count is filled now from the intent data and rewritten when the detail response
            // or a subscribe event arrives.
            it.text = "${Utils.formatCount(topicInfo.participantNum)} 人参与"
        }

        findViewById<ExpandableTextView>(R.id.topic_detail_introduce_text)?.let {
            it.text = topicInfo.introduction
        }
        // onSingleTapConfirmed fires only when no second tap follows, so a double tap does not
        // toggle the introduction.
        val mGestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                findViewById<ExpandableTextView>(R.id.topic_detail_introduce_text)?.toggle()
                return super.onSingleTapConfirmed(e)
            }
        })
        // Returns the detector's result as the touch listener's result, so the touch counts as
        // consumed only when the detector reports it handled.
        findViewById<ExpandableTextView>(R.id.topic_detail_introduce_text)?.setOnTouchListener { _, event ->
            mGestureDetector.onTouchEvent(event)
        }
        // Hidden until the detail request succeeds, so the button never shows a subscribe state
        // taken only from the intent.
        findViewById<TextView>(R.id.community_user_main_follow_button)?.apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.community_user_main_follow_button)?.setOnClickListener {
            // The join report is sent only when joining; doTopSubscribeLogic gets the current
            // state and decides what to do with it.
            if (topicInfo.isSubscribed == 0) {
                bizTypeAndObjectTypeReport(BizTypeAndObjectType("joinTopicButton", "buttonClick"),mapOf("topicId" to topicInfo.id),"topicDetailPage")
            }
            doTopSubscribeLogic(this,topicInfo.id,topicInfo.isSubscribed)
        }
        // Both image calls use non-null assertions, so a layout without these views throws here.
        ImageLoader.getInstance().displayImage(topicInfo.image11Path,R.mipmap.topic_default_icon, findViewById(R.id.topic_detail_cover_image_view)!!)
        ImageLoader.getInstance().displayImageBlur(topicInfo.image916Path, findViewById(R.id.topic_detail_background_image)!!,10,3);
        findViewById<AppBarLayout>(R.id.topic_detail_app_bar)?.addOnOffsetChangedListener(object: AppBarStateChangeListener(){
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                appBarState = state
                // 1 here matches the branch described on appBarState: black icons, toolbar title
                // visible, light status bar.
                if (state == 1){
                    findViewById<ImageView>(R.id.topic_detail_page_back)?.setImageResource(R.drawable.ic_baseline_arrow_back_ios_24_black)
                    findViewById<ImageView>(R.id.topic_detail_share)?.setImageResource(R.mipmap.icon_topic_share_black)
                    findViewById<TextView>(R.id.topic_detail_title)?.visibility = View.VISIBLE
                    QMUIStatusBarHelper.setStatusBarLightMode(this@TopicDetailActivity)
                }else {
                    findViewById<ImageView>(R.id.topic_detail_page_back)?.setImageResource(R.drawable.ic_baseline_arrow_back_ios_24_white)
                    findViewById<ImageView>(R.id.topic_detail_share)?.setImageResource(R.mipmap.icon_topic_share_white)
                    findViewById<TextView>(R.id.topic_detail_title)?.visibility = View.GONE
                    QMUIStatusBarHelper.setStatusBarDarkMode(this@TopicDetailActivity)
                }
            }

            override fun onAppBarOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Turns the scroll offset into a 0 to 1 fraction; for example an offset of -150
                // with a totalScrollRange of 300 gives 0.5, so the toolbar turns white at half
                // opacity.
                var mAlpha = (verticalOffset * 1.0f).absoluteValue
                val fraction = mAlpha / appBarLayout!!.totalScrollRange
                findViewById<Toolbar>(R.id.topic_detail_toolbar)?.setBackgroundColor(Utils.changeAlpha(Color.WHITE, fraction));
            }
        })

        findViewById<ViewPager>(R.id.topic_detail_view_pager)?.run {
            // The adapter's two pages line up with the two tabs added below.
            adapter = TopicDetailFragmentAdapter(supportFragmentManager)
        }
        findViewById<CommunityPageTabView>(R.id.topic_detail_tab)?.let {
            val tabList = mutableListOf<CommunityPageTabView.Tab>()
            // Tab ids equal the adapter positions (0 newest, 1 hottest), and only the first tab
            // starts selected.
            tabList.add(CommunityPageTabView.Tab("最新", TOPIC_TAB_NEW,true))
            tabList.add(CommunityPageTabView.Tab("最热", TOPIC_TAB_HOT,false))
            it.setTab(tabList, findViewById(R.id.topic_detail_view_pager)!!)
        }
        findViewById<TextView>(R.id.topic_detail_join)?.setOnClickListener {
            // Only isParticipatory == 1 opens the upload screen; any other value shows a toast
            // saying the activity has ended. The report is sent in both cases.
            if (topicInfo.isParticipatory == 1){
                startActivity<UploadOptionsActivity>()
            }else{
                ToastUtil.showToast("该活动已结束，现已无法参与")
            }
            bizTypeAndObjectTypeReport(BizTypeAndObjectType("createVideoButton", "buttonClick"),mapOf("topicId" to topicInfo.id),"topicDetailPage")
        }
        findViewById<ViewPager>(R.id.topic_detail_view_pager)?.addOnPageChangeListener(object : OnPageChangeListenerAdapter(){
            // Pauses whatever is playing, then asks the newly selected page's fragment to resume
            // its own video.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                GSYVideoManager.onPause()
                resumePlay()
            }
        })
        // The request is added to mRxManager, so it belongs to this activity's request group.
        mRxManager.add(
                CommunityService.instance.communityTopicDetail(topicInfo.id)
                        .subscribe(object : BaseResponseSubscriber<TopicInfo>() {
                            override fun responseOnNext(response: TopicInfo) {
                                // Copies the server values into the shared topic object, so later
                                // follow clicks send the up-to-date state.
                                topicInfo.isSubscribed = response.isSubscribed
                                topicInfo.participantNum = response.participantNum
                                findViewById<TextView>(R.id.community_user_main_follow_button)?.apply {
                                    visibility = View.VISIBLE
                                }
                                setTopicSubscribeStatus(response.isSubscribed)
                                findViewById<TextView>(R.id.topic_detail_join_count_text)?.let {
                                    it.text = "${Utils.formatCount(topicInfo.participantNum)} 人参与"
                                }

                                // The join prompt appears only for a topic the user has not joined
                                // and only when the page was opened through the clipboard launch
                                // type.
                                if (response.isSubscribed == 0) {
                                    if (mLaunchType == launch_type_clipboard){
                                        // Tapping anywhere on the mask just hides it without
                                        // joining.
                                        findViewById<ConstraintLayout>(R.id.join_mask_container)?.setOnClickListener {
                                            findViewById<ConstraintLayout>(R.id.join_mask_container)?.visibility = View.GONE
                                        }
                                        // Show the join mask with its button placed over the follow button
                                        findViewById<TextView>(R.id.community_user_main_follow_button)?.postDelayed({
                                            // Runs one second after the response, giving the
                                            // follow button time to be laid out before its screen
                                            // position is read.
                                            findViewById<ConstraintLayout>(R.id.join_mask_container)?.visibility = View.VISIBLE
                                            // getLocationOnScreen fills x at index 0 and y at
                                            // index 1 in absolute screen pixels, and those values
                                            // are used directly as the mask button's left and top
                                            // margins.
                                            val location = IntArray(2)
                                            findViewById<TextView>(R.id.community_user_main_follow_button)?.getLocationOnScreen(location)
                                            findViewById<TextView>(R.id.community_topic_mask_join_button)?.let {
                                                (it.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = location[0]
                                                (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin = location[1]
                                                it.requestLayout()
                                                // Hides the mask and forwards the tap to the real
                                                // follow button, so the same report and subscribe
                                                // logic runs.
                                                it.setOnClickListener {
                                                    findViewById<ConstraintLayout>(R.id.join_mask_container)?.visibility = View.GONE
                                                    findViewById<TextView>(R.id.community_user_main_follow_button)?.performClick()
                                                }
                                            }
                                        },1000)
                                    }
                                }
                            }

                        })
        )

    }
    private fun resumePlay(){
        // Looks up the fragment already created for the current page; if the adapter or fragment
        // is missing, or it is another type, nothing resumes.
        val registerFragment = (findViewById<ViewPager>(R.id.topic_detail_view_pager)?.adapter as? TopicDetailFragmentAdapter)?.getRegisteredFragment(findViewById<ViewPager>(R.id.topic_detail_view_pager).currentItem)
        (registerFragment as? TopicDetailVideoListFragment)?.resumePlay()
    }
    /**
     * Runs on resumes after the first, so returning to this screen restarts the current page's
     * video.
     */
    override fun onNotFirstResume() {
        super.onNotFirstResume()
        resumePlay()
    }

    override fun onPause() {
        super.onPause()
        // runCatching discards any exception thrown while pausing the shared player.
        runCatching {
            GSYVideoManager.instance().pause()
        }
    }

    private var mLaunchType: Int = 0
    private var mTopicInfo: TopicInfo? = null

    /**
     * Read-only view of the current topic for other code to read.
     */
    val pageTopicInfo : TopicInfo? get() = mTopicInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        StatusBarUtils.setTransparent(this)
        // Both extras use the keys written by launchActivity; launchType falls back to 0, which is
        // not the clipboard type.
        mTopicInfo = intent.getParcelableExtra("topicInfo")
        mLaunchType = intent.getIntExtra("launchType",0)
        // Without a TopicInfo the activity finishes at once and builds no views.
        mTopicInfo?.let {
            initView(it)
        }?: finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_topic_detail


    /**
     * 1 gives the grey joined style; any other value, including unknown ones, gives the
     * theme-coloured join style. Both styles use 15dp corners and a separate pressed colour.
     */
    internal fun setTopicSubscribeStatus(subscribeStatus: Int){
        if (subscribeStatus == 1){
            val drawable = DrawableCreator.Builder()
                    .setCornersRadius(getDp(15f))
                    .setPressedSolidColor(ContextCompat.getColor(this,R.color.eaeaea_press),ContextCompat.getColor(this,R.color.eaeaea))
                    .setPressedStrokeColor(ContextCompat.getColor(this,R.color.eaeaea_press),ContextCompat.getColor(this,R.color.eaeaea))
                    .build()
            findViewById<TextView>(R.id.community_user_main_follow_button)?.let {
                it.textColor = ContextCompat.getColor(this,R.color.c_999999)
                it.text = "已加入"
                it.setBackground(drawable)
            }
        }else{
            val drawable = DrawableCreator.Builder()
                    .setCornersRadius(getDp(15f))
                    .setPressedSolidColor(ContextCompat.getColor(this,R.color.theme_color_alpha),ContextCompat.getColor(this,R.color.theme_color))
                    .setPressedStrokeColor(ContextCompat.getColor(this,R.color.theme_color_alpha),ContextCompat.getColor(this,R.color.theme_color))
                    .build()
            findViewById<TextView>(R.id.community_user_main_follow_button)?.let {
                it.textColor = ContextCompat.getColor(this,R.color.white)
                it.text = "加入"
                it.setBackground(drawable)
            }
        }
    }

    @Subscribe
    fun onTopicSubscribeEvent(topicSubscribeEvent: TopicSubscribeEvent){
        // Events for other topic ids are ignored.
        mTopicInfo?.takeIf { it.id == topicSubscribeEvent.topicId }?.let {
            it.isSubscribed = topicSubscribeEvent.subscribeStatus

            // Adjusts the local count without a refetch, clamped at zero; for example a count of 0
            // with an unsubscribe gives max(0, -1) = 0.
            it.participantNum = Math.max(0,if (it.isSubscribed == 1){
                it.participantNum + 1
            }else it.participantNum - 1)

            findViewById<TextView>(R.id.topic_detail_join_count_text)?.let { view ->
                view.text = "${Utils.formatCount(it.participantNum)} 人参与"
            }
            // Restyles the button from the stored state, so it matches the count just shown.
            setTopicSubscribeStatus(it.isSubscribed)


        }
    }

    /**
     * pageType is compared with the ViewPager position, which works because TOPIC_TAB_NEW and
     * TOPIC_TAB_HOT equal positions 0 and 1; a missing ViewPager gives false.
     */
    fun isPageShow(pageType: Int): Boolean {
        val currentItem = findViewById<ViewPager>(R.id.topic_detail_view_pager)?.currentItem
        return currentItem == pageType
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Releases all players after the default back handling. A clipboard launch also opens
     * CommunityMainActivity in a new task with backTab 1, plus homeTabIndex 0 when logged in.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        GSYVideoManager.releaseAllVideos()
        if (mLaunchType == launch_type_clipboard){
            startActivity(Intent(this,CommunityMainActivity::class.java).apply {
                putExtra("backTab",1)
                if (isLogin()){
                    putExtra("homeTabIndex",0)
                }
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }
    companion object {
        const val launch_type_clipboard = 1
        /**
         * Passes the topic and launch type under the keys that onCreate reads back.
         */
        fun launchActivity(context: Context,topicInfo: TopicInfo,launchType: Int = 0){
            context.startActivity(Intent(context,TopicDetailActivity::class.java).apply {
                putExtra("topicInfo",topicInfo)
                putExtra("launchType",launchType)
            })
        }
        /**
         * Loads the topic by id first; the screen opens only from responseOnNext, so it opens only
         * after a response arrives. The request uses its own new RxManager.
         */
        fun launchActivity(context: Context, topicId: Int,launchType: Int = 0){
            RxManager().add(
                    CommunityService.instance.communityTopicDetail(topicId)
                        .subscribe(object : BaseResponseSubscriber<TopicInfo>(true) {
                            override fun responseOnNext(response: TopicInfo) {
                                launchActivity(context,response,launchType)
                            }

                        })
            )
        }
        const val TOPIC_TAB_NEW = 0
        const val TOPIC_TAB_HOT = 1
    }

    /**
     * Builds one TopicDetailVideoListFragment per page; the topic id falls back to 0 when
     * mTopicInfo is null.
     */
    private inner class TopicDetailFragmentAdapter(fm: FragmentManager): com.cytelix.piaoquanvideoplus.util.adapter.BetterFragmentStatePagerAdapter(fm) {
        override fun createFragment(position: Int): Fragment {
            // Position 0 gets the newest list and every other position gets the hottest list.
            return if (position == 0) TopicDetailVideoListFragment.newInstance(TOPIC_TAB_NEW,mTopicInfo?.id?:0) else TopicDetailVideoListFragment.newInstance(TOPIC_TAB_HOT,mTopicInfo?.id?:0)
        }

        /**
         * Fixed at two pages, matching the two tabs set up in initView.
         */
        override fun pageCount(): Int = 2

    }
}
