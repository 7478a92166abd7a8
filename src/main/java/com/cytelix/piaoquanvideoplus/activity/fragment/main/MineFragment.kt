/*
 * Shows the signed-in user's own profile page, or a login prompt when no user is signed in, with a
 * pager of three video-list tabs whose counts and first lists come from one server request.
 * pageViewInit wires the header, settings, feedback and reward entrance, then starts the profile,
 * list, share-count and reward requests. Each list response ends in initPage, which builds or
 * refreshes the tabs, so initPage does nothing until mPageDataRequested is set. EventBus events
 * for login, logout, uploads, deletions and edits adjust mVideoCount and rebuild the tab texts or
 * reload the page. Requests go into mRxManager, which refreshes reset, while the reward request
 * has its own manager.
 */
package com.cytelix.piaoquanvideoplus.activity.fragment.main

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.alibaba.sdk.android.feedback.impl.IPermissionRequestInterrupt
import com.alibaba.sdk.android.feedback.impl.InterruptCallback
import com.google.android.material.appbar.AppBarLayout
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.CommonWebViewActivity
import com.cytelix.piaoquanvideoplus.activity.fragment.MineVideoListFragment
import com.cytelix.piaoquanvideoplus.activity.user.MineInfoSettingActivity
import com.cytelix.piaoquanvideoplus.adapter.MineTabPagerAdapter
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.GroupBean
import com.cytelix.piaoquanvideoplus.bean.MinePageVideoAndFavoriteData
import com.cytelix.piaoquanvideoplus.bean.UserInfoExt
import com.cytelix.piaoquanvideoplus.bean.UserRightCenter
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.AvatarNickUpdateEvent
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.PROTOCOL_ADDR
import com.cytelix.piaoquanvideoplus.common.PROTOCOL_ADDR_USER
import com.cytelix.piaoquanvideoplus.common.hasFavoriteAction
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.common.LogoutEvent
import com.cytelix.piaoquanvideoplus.common.PushSucceedData
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.rxManager
import com.cytelix.piaoquanvideoplus.common.VideoDeletedEvent
import com.cytelix.piaoquanvideoplus.common.VideoEditSuccessEvent
import com.cytelix.piaoquanvideoplus.common.VideoSubmitSendEvent
import com.cytelix.piaoquanvideoplus.common.VideoUploadCancelUpdateEvent
import com.cytelix.piaoquanvideoplus.common.upload.VideoUploadManager
import com.cytelix.piaoquanvideoplus.h5.ugcreward.UgcRewardActivity
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.util.login
import com.cytelix.piaoquanvideoplus.util.MidUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.videocreate.view.MineVideoPushSuccessTipsView
import com.cytelix.piaoquanvideoplus.view.AppBarStateChangeListener
import com.cytelix.piaoquanvideoplus.view.OnPageChangeListenerAdapter
import com.shuyu.gsyvideoplayer.utils.Debuger

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Fragment for the profile page; it is registered with EventBus from onViewCreated to
 * onDestroyView, and implements MinePageInstance so the tab adapter, which receives this instance,
 * can be given the cached lists.
 */
class MineFragment : BaseFragment(), MinePageInstance {
    /**
     * Kept apart from mRxManager so that resetting mRxManager on refresh does not cancel the
     * reward request, and resetting this one does not cancel the list requests; created only on
     * first use.
     */
    private val mUgcRewardManager: RxManager by lazy { RxManager() }
    /**
     * Pager position of the selected tab; it outlives each rebuild in initPage, which restores it,
     * and upload events set it back to 0.
     */
    private var mTabIndex = 0
    private var timerScheduler: Timer? = null
    /**
     * Counts pending reasons to keep the rank tip showing: pageViewInit and onPageHidden add one,
     * each 5 second timer run takes one away, and only the run that reaches exactly 0 hides the
     * tip.
     */
    var tipsCount = 0
    /**
     * Set in both the success and error paths of the list request; until then initPage and the
     * event handlers leave the tabs alone.
     */
    private var mPageDataRequested = false
    private var mUserCenterRight: UserRightCenter? = null

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Number shown on the works tab: server video total plus uploads still running, then adjusted
     * by submit, cancel and delete events.
     */
    private var mVideoCount: Int = 0
    private var mFavoriteCount: Int = 0
    /**
     * First page of each list as returned by the combined request, read back through getInitData
     * by page type.
     */
    private var initVideos = mutableListOf<VideoBean>()
    private var initFavoriteVideos = mutableListOf<VideoBean>()
    private var initShareVideos = mutableListOf<VideoBean>()


    /**
     * Types 1, 2 and 3 match the MineTab types built in initPage; any other type gets a fresh
     * empty list.
     */
    override fun getInitData(pageType: Int): List<VideoBean> {
        return when (pageType) {
            1 -> initVideos
            2 -> initFavoriteVideos
            3 -> initShareVideos
            else -> mutableListOf()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so events only arrive while the view,
        // and the synthetic view fields the handlers use, exist.
        EventBus.getDefault().register(this)
        pageViewInit()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cancels a reward request still in flight, so its callback cannot touch views of the
        // destroyed layout.
        mUgcRewardManager.reset()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on view creation, login and logout; with no user it shows only the login layout and
     * starts nothing, otherwise it wires the profile header and starts every request for the page.
     * fromReLogin empties the cached lists and stops the list response from refilling them.
     */
    private fun pageViewInit(fromReLogin: Boolean = false) {
        // Adds one to the tip counter for this page setup; the timer started by showTips takes it
        // back after 5 seconds.
        tipsCount++
        val mUrl = SpannableString(getString(R.string.app_user_protocol))
        // Underlines the whole protocol text, from 0 to the string's length, so it reads as a
        // link.
        mUrl.setSpan(
            UnderlineSpan(),
            0,
            getString(R.string.app_user_protocol).length, 0
        )
        protocol_text.text = mUrl
        login_button.setOnClickListener {
            login("speedApp-mine")
        }
        protocol_text.setOnClickListener {
            CommonWebViewActivity.launchActivity(activity, "", PROTOCOL_ADDR)
        }

        val userProtocolLength = SpannableString(getString(R.string.user_protocol))
        userProtocolLength.setSpan(
            UnderlineSpan(),
            0,
            getString(R.string.user_protocol).length, 0
        )
        user_protocol_text.text = userProtocolLength
        user_protocol_text.setOnClickListener {
            CommonWebViewActivity.launchActivity(activity, "", PROTOCOL_ADDR_USER)
        }

        // A pull with no network stops the spinner at once; otherwise the reward status is
        // reloaded and, only once the first list response arrived, pending list requests are
        // cancelled before a full reload.
        mine_swipe_layout.setOnRefreshListener {
            if (!NetworkUtil.isConnected(activity)) {
                mine_swipe_layout.isRefreshing = false
                ToastUtil.showToast("没有网络连接")
                return@setOnRefreshListener
            }
            setUgcRewardStatus()
            if (pageHasRequested()) {
                mRxManager.reset()
                refreshPageIfNecessary()
            }
        }

        mine_app_bar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
            }

            // AppBarLayout gives an offset of 0 when fully expanded and negative values while
            // collapsing, so pull-to-refresh is only enabled with the header fully open; the null
            // check covers calls after the view is gone.
            override fun onAppBarOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                super.onAppBarOffsetChanged(appBarLayout, verticalOffset)
                if (mine_swipe_layout != null) {
                    mine_swipe_layout.isEnabled = verticalOffset >= 0
                }
            }
        })

        if (getCurrentUser() == null) {
            un_login_layout.visibility = View.VISIBLE
            mine_content_layout.visibility = View.GONE
        } else {
            un_login_layout.visibility = View.GONE
            mine_content_layout.visibility = View.VISIBLE

            // Read once here, so both the red mark and the click handler below use the value from
            // this setup.
            val showRed =
                PrefUtils.getBoolean(activity, "RED_SETTING_ICON", true)
            setting_hint_red.visibility = if (!showRed) View.VISIBLE else View.GONE

            mine_setting_layout.setOnClickListener {
                if (!showRed) {
                    PrefUtils.putBoolean(activity, "RED_SETTING_ICON", true)
                    setting_hint_red.visibility = View.GONE
                }
                MineInfoSettingActivity.launchActivity(context!!)
            }
            // Tapping the tip hides it and saves the preference so showTips returns early from now
            // on; setting the counter to 0 means later timer runs go below 0 and never hit the
            // hide branch.
            home_head_rank_tips.setOnClickListener {
                tipsCount = 0
                home_head_rank_tips.visibility = View.GONE
                PrefUtils.putBoolean(activity, "creator_rank_tips", true)
            }
            mine_feedback_layout.setOnClickListener {
                // Extra data for the feedback page: the device id from MidUtils and the user id,
                // with 0 when no user is signed in.
                val jsonObject = JSONObject()
                jsonObject.put("mid", MidUtils.getUniqueID(requireContext()))
                jsonObject.put("uid", getCurrentUser()?.uid ?: 0L)
                //设置反馈页面App的附加数据
                FeedbackAPI.setAppExtInfo(jsonObject)
                //打开反馈页面
                FeedbackAPI.openFeedbackActivity()
                // Each of the three handlers for album, camera and audio_record shows a dialog and
                // passes the choice to the callback: cancel calls stopRequest, confirm calls
                // goOnRequest.
                FeedbackAPI.setPermissionInterrupt("album", object :
                    IPermissionRequestInterrupt {
                    override fun interrupt(
                        context: Context?,
                        action: String?,
                        permissions: Array<out String>?,
                        callback: InterruptCallback?
                    ) {
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle("权限请求")
                            .setMessage("我们将向您申请授权开启相册权限，方便您通过相册上传照片提交反馈内容")
                            .setNegativeButton("取消") { _, which -> callback?.stopRequest() }
                            .setPositiveButton("确定") { _, which -> callback?.goOnRequest() }
                        builder.create().show()
                    }
                })
                FeedbackAPI.setPermissionInterrupt("camera", object :
                    IPermissionRequestInterrupt {
                    override fun interrupt(
                        context: Context?,
                        action: String?,
                        permissions: Array<out String>?,
                        callback: InterruptCallback?
                    ) {
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle("权限请求")
                            .setMessage("我们将向您申请授权开启相机权限，方便您通过相机拍摄视频提交反馈内容")
                            .setNegativeButton("取消") { _, which -> callback?.stopRequest() }
                            .setPositiveButton("确定") { _, which -> callback?.goOnRequest() }
                        builder.create().show()
                    }
                })
                FeedbackAPI.setPermissionInterrupt("audio_record", object :
                    IPermissionRequestInterrupt {
                    override fun interrupt(
                        context: Context?,
                        action: String?,
                        permissions: Array<out String>?,
                        callback: InterruptCallback?
                    ) {
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle("权限请求")
                            .setMessage("我们将向您申请授权开启录音权限，方便您通过录制音频提交反馈内容")
                            .setNegativeButton("取消") { _, which -> callback?.stopRequest() }
                            .setPositiveButton("确定") { _, which -> callback?.goOnRequest() }
                        builder.create().show()
                    }
                })
            }
            getMineInfo()
            ImageLoader.getInstance()
                .displayImage(
                    getCurrentUser()?.avatarUrl,
                    R.mipmap.pic_personage,
                    user_main_header_avatar
                )
            user_main_header_nick.text = getCurrentUser()?.nickName
            if (fromReLogin) {
                // After a re-login the old user's lists are dropped; with pageInit false below,
                // the response does not refill them, so getInitData returns empty lists for types
                // 1 and 2.
                initVideos = mutableListOf()
                initFavoriteVideos = mutableListOf()
            }
            getMinePageVideoAndFavoriteData(pageInit = !fromReLogin)
            // Called directly here; the same method is also an EventBus subscriber for ShareCount
            // events.
            getShareCount(ShareCount(1))
            setUgcRewardStatus()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume may start another 5 second timer for the rank tip; see tipsCount for how
        // overlapping timers are counted.
        showTips()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Returns early without an activity, when the tip was already dismissed, or when the tip view
     * is gone. Otherwise it shows the tip and schedules one decrement of tipsCount. Example: setup
     * sets the counter to 1, resume schedules timer A, hiding the page makes it 2, showing it
     * again schedules timer B; A brings it to 1 and does nothing, B brings it to 0 and hides the
     * tip, so the tip stays until 5 seconds after the last showing.
     */
    fun showTips() {
        if (activity == null || PrefUtils.getBoolean(
                activity,
                "creator_rank_tips",
                false
            ) || home_head_rank_tips == null
        )
            return
        home_head_rank_tips.visibility = View.VISIBLE
        timerScheduler = Timer()
        timerScheduler!!.schedule(object : TimerTask() {
            // Runs on the Timer's own thread, so the view change is posted to the UI thread and
            // the host activity is checked first because it may be gone after 5 seconds.
            override fun run() {
                tipsCount--
                if (tipsCount == 0) {
                    val hostActivity = activity ?: return
                    PrefUtils.putBoolean(
                        hostActivity,
                        "creator_rank_tips",
                        true
                    )
                    hostActivity.runOnUiThread {
                        home_head_rank_tips?.visibility = View.GONE
                    }
                }
            }
        }, 5000)
    }

    /**
     * Adds one to the counter so a timer started before the page was hidden cannot bring it to 0
     * alone; it skips the increment under the same conditions showTips returns on.
     */
    fun onPageHidden() {
        if (activity == null || PrefUtils.getBoolean(
                activity,
                "creator_rank_tips",
                false
            ) || home_head_rank_tips == null
        )
            return
        tipsCount++

    }

    fun onPageVisible() {
        setUgcRewardStatus()
        showTips()
    }


    /**
     * Returns early unless hasViewCreated reports true, since the response writes to views.
     * Resetting its manager first cancels an earlier reward request, so only the latest response
     * sets the entrance.
     */
    private fun setUgcRewardStatus() {
        if (!hasViewCreated()) {
            return
        }
        mUgcRewardManager.reset()
        mUgcRewardManager.add(RequestService.getInstance().userRightCenter().subscribe(object :
            BaseResponseSubscriber<UserRightCenter?>() {
            override fun responseOnNext(t: UserRightCenter?) {

                Log.e("ugc", t.toString())

                mUserCenterRight = t
                // The entrance is shown only when the response is not null and isShow is 1; any
                // other value or a null result hides it.
                ugc_entrance_container.visibility =
                    if (t != null && t.isShow == 1) View.VISIBLE else View.GONE

                ugc_reward_sub_title_text.text = t?.title
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                ToastUtil.showToast("message ：$message")

            }
        }))

        // The click reads mUserCenterRight when tapped, so it uses the latest response; with no
        // URL yet, or an empty one, it shows a toast instead of opening the page and skips the
        // report.
        ugc_entrance_container.setOnClickListener {
            context?.let {
                if (!mUserCenterRight?.h5Url.isNullOrEmpty()) {
                    UgcRewardActivity.launchActivity(it, mUserCenterRight?.h5Url ?: "")
                    bizTypeAndObjectTypeReport(
                        fromPageSource = "speedApp-mine",
                        bizTypeAndObjectType = BizTypeAndObjectType(
                            biz_type = "notificationButton",
                            object_type = "buttonClick"
                        )
                    )
                } else ToastUtil.showToast("URL为空")

            }
        }
    }


    /**
     * Requests the user's extra info and writes its share count into the share tab text; with no
     * signed-in user no request is made and null is passed to rxManager.
     */
    @Subscribe
    fun getShareCount(updateShareCount: ShareCount) {
        val uid = getCurrentUser()?.uid
        val subscription =
            if (getCurrentUser() != null && uid != null) UserService.getInstance()
                .getUserInfoExt(uid).subscribe(object :
                    BaseResponseSubscriber<UserInfoExt?>() {
                    override fun responseOnNext(t: UserInfoExt?) {
                        LogUtils.d(TAG, "getShareCount:success:$t")
                        // Safe call because the response can arrive after the view is destroyed,
                        // when the synthetic field is null.
                        tab_share_text?.text = "分享 ${t?.shareCount}"
                    }

                    override fun responseOnError(message: String?) {
                        super.responseOnError(message)
                        LogUtils.e(TAG, "getShareCount error:$message")
                    }
                }) else null
        rxManager.add(subscription)
    }

    /**
     * Loads both counts and the first video and favorite lists for the signed-in user and then
     * calls initPage; it does nothing when no user is signed in. pageInit decides whether the
     * returned lists replace the cached ones, and fromRefresh is passed on so initPage reuses the
     * existing adapter.
     */
    private fun getMinePageVideoAndFavoriteData(
        pageInit: Boolean = false,
        fromRefresh: Boolean = false
    ) {
        getCurrentUser()?.let { user ->
            getMRxManager().add(
                RequestService.getInstance()
                    .getMinePageVideoAndFavoriteData(user.uid, 2)
                    .subscribe(object : BaseResponseSubscriber<MinePageVideoAndFavoriteData>() {
                        override fun responseOnNext(t: MinePageVideoAndFavoriteData) {
                            mine_page_loading.visibility = View.GONE
                            mFavoriteCount = t.favoriteCount
                            mPageDataRequested = true
                            // Uploads still running count as works. Example: 5 videos on the
                            // server and 2 uploads in progress give "作品 7".
                            mVideoCount = t.videos + VideoUploadManager.allUploadingForInsert.size
                            if (pageInit) {
                                initVideos = t.videoList
                                initFavoriteVideos = t.favoriteList
                            }
                            initPage(fromRefresh)
                        }

                        override fun responseOnError(s: String?) {
                            super.responseOnError(s)
                            // An error still marks the page as requested so the tabs get built;
                            // the works count falls back to the uploads alone and the favorite
                            // count keeps its last value.
                            mPageDataRequested = true
                            mVideoCount = VideoUploadManager.allUploadingForInsert.size
                            initPage(fromRefresh)
                        }

                        override fun requestComplete() {
                            super.requestComplete()
                        }

                    })
            )
        }
    }

    /**
     * Loads the header data for the current user, or for uid 0 when none is signed in;
     * MineInfoSubscriber receives this fragment to handle the result.
     */
    private fun getMineInfo() {
        mRxManager.add(
            UserService.getInstance().getHomepagehead(getCurrentUser()?.uid ?: 0L).subscribe(
                MineInfoSubscriber(this)
            )
        )
    }

    /**
     * Builds the three tabs (types 1, 2, 3) and writes the works and likes counts, then sets up
     * the pager. onlyUpdateTabCount stops after the tab texts and click handlers. Without
     * fromRefresh a new adapter replaces the pager's; with it the existing adapter gets the new
     * tabs and each loaded child list is refreshed, except where a payload says otherwise.
     */
    private fun initPage(
        fromRefresh: Boolean = false,
        payloadRefreshFavorite: Boolean = false,
        payloadDeleteVideoId: Long = 0,
        onlyUpdateTabCount: Boolean = false
    ) {
        if (!NetworkUtil.isConnected(activity)) {
            ToastUtil.showToast("没有网络连接")
            mine_swipe_layout.isRefreshing = false
            return
        }
        // Nothing is built before the first list response, since the counts would still be 0.
        if (!pageHasRequested()) {
            return
        }

        val tabs = mutableListOf<MineTab>()

        // Tab click handlers map the layouts to pager positions: works 0, likes 1, shares 2.
        tab_share_layout.setOnClickListener {
            mine_view_pager.setCurrentItem(2, true)
        }

        mine_tab_layout.visibility = View.VISIBLE
        tab_single_layout.visibility = View.GONE

        tabs.add(
            MineTab(
                type = 1
            )
        )

        tabs.add(
            MineTab(
                type = 2
            )
        )

        tabs.add(
            MineTab(
                type = 3
            )
        )

        tab_video_text.text = "作品 $mVideoCount"
        tab_favorite_text.text = "喜欢 $mFavoriteCount"
        tab_video_layout.setOnClickListener {
            mine_view_pager.setCurrentItem(0, true)
        }

        tab_favorite_layout.setOnClickListener {
            mine_view_pager.setCurrentItem(1, true)
        }

        if (onlyUpdateTabCount) {
            return
        }

        mine_view_pager.visibility = View.VISIBLE
        layout_mine_video_empty.visibility = View.GONE

        if (!fromRefresh) {
            mine_view_pager.adapter =
                MineTabPagerAdapter(childFragmentManager, mine_view_pager, tabs, this)
        } else {
            when (val adapter = mine_view_pager.adapter) {
                is MineTabPagerAdapter -> {
                    adapter.setNewData(tabs)
                    // Only fragments already created and loaded are touched; the rest load on
                    // their own later. The works list (type 1) removes the deleted video when
                    // payloadDeleteVideoId is above 0, is left alone when only favorites changed,
                    // and otherwise reloads; every other list reloads.
                    for (i in 0 until adapter.count) {
                        val fragment =
                            adapter.getCachedFragmentByPosition(i) ?: continue
                        if (fragment.hasLazyLoadData()) {
                            if (fragment.getPageType() == 1) {
                                if (payloadDeleteVideoId > 0) {
                                    fragment.deleteToRemoveVideo(payloadDeleteVideoId)
                                } else if (!payloadRefreshFavorite) {
                                    fragment.refreshList()
                                }
                            } else {
                                fragment.refreshList()
                            }
                        }
                    }
                }
                else -> {
                    // The pager may hold some other adapter or none, so a new tab adapter is
                    // created in that case.
                    mine_view_pager.adapter =
                        MineTabPagerAdapter(childFragmentManager, mine_view_pager, tabs, this)
                }
            }
        }

        // Keeps all three tab pages alive, so switching tabs does not recreate them.
        mine_view_pager.offscreenPageLimit = tabs.size
        // Keeps mTabIndex and the tab styling in step with swipes between pages.
        mine_view_pager.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                mTabIndex = position
                selectTab(position)
            }
        })
        // Restores the tab that was selected before the rebuild without animation.
        mine_view_pager.setCurrentItem(mTabIndex, false)
        selectTab(mTabIndex)
        // The spinner is stopped 500 ms later rather than at once; the delayed call uses a safe
        // call since the view may be gone by then.
        if (fromRefresh || mine_swipe_layout.isRefreshing) {
            mine_swipe_layout.postDelayed({
                mine_swipe_layout?.isRefreshing = false
            }, 500)
        }
    }

    /**
     * Switches to the tab at index without animation; it does nothing when that tab is already
     * selected.
     */
    fun toMineFragment(index: Int) {
        if (mTabIndex == index) return
        mTabIndex = index
        mine_view_pager.setCurrentItem(mTabIndex, false)
        selectTab(mTabIndex)
    }

    /**
     * Styles the selected tab white, bold and with its indicator visible, and the other two grey,
     * regular and with their indicator invisible; indexes other than 0, 1 and 2 change nothing,
     * and nothing happens without a context.
     */
    private fun selectTab(selectedTabIndex: Int) {
        context?.let {
            if (selectedTabIndex == 0) {

                tab_video_text.setTextColor(ContextCompat.getColor(it, R.color.white))
                Utils.setTextViewBold(tab_video_text, true)
                video_tab_selected.visibility = View.VISIBLE

                tab_favorite_text.setTextColor(ContextCompat.getColor(it, R.color.c_999999))
                Utils.setTextViewBold(tab_favorite_text, false)
                favorite_tab_selected.visibility = View.INVISIBLE

                tab_share_text.setTextColor(ContextCompat.getColor(it, R.color.c_999999))
                Utils.setTextViewBold(tab_share_text, false)
                share_tab_selected.visibility = View.INVISIBLE

            } else if (selectedTabIndex == 1) {

                tab_video_text.setTextColor(ContextCompat.getColor(it, R.color.c_999999))
                Utils.setTextViewBold(tab_video_text, false)
                video_tab_selected.visibility = View.INVISIBLE

                tab_favorite_text.setTextColor(ContextCompat.getColor(it, R.color.white))
                Utils.setTextViewBold(tab_favorite_text, true)
                favorite_tab_selected.visibility = View.VISIBLE

                tab_share_text.setTextColor(ContextCompat.getColor(it, R.color.c_999999))
                Utils.setTextViewBold(tab_share_text, false)
                share_tab_selected.visibility = View.INVISIBLE
            } else if (selectedTabIndex == 2) {
                tab_share_text.setTextColor(ContextCompat.getColor(it, R.color.white))
                Utils.setTextViewBold(tab_share_text, true)
                share_tab_selected.visibility = View.VISIBLE

                tab_video_text.setTextColor(ContextCompat.getColor(it, R.color.c_999999))
                Utils.setTextViewBold(tab_video_text, false)
                video_tab_selected.visibility = View.INVISIBLE

                tab_favorite_text.setTextColor(ContextCompat.getColor(it, R.color.c_999999))
                Utils.setTextViewBold(tab_favorite_text, false)
                favorite_tab_selected.visibility = View.INVISIBLE


            }
        }
    }

    /**
     * A new login rebuilds the page for the new user and drops the previous user's cached lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginEvent: LoginEvent) {
        pageViewInit(true)
    }

    /**
     * After logout no user is found, so the rebuild only shows the login layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(logoutEvent: LogoutEvent) {
        pageViewInit()
    }

    /**
     * Delivered on the thread that posts the event, as no thread mode is given. The count is kept
     * at 0 or above, so a delete at 0 stays 0; the works list then drops just that video while the
     * other loaded lists reload.
     */
    @Subscribe
    fun onVideoDeleted(videoDeletedEvent: VideoDeletedEvent) {
        mVideoCount = (mVideoCount - 1).coerceAtLeast(0)
        initPage(fromRefresh = true, payloadDeleteVideoId = videoDeletedEvent.videoId)
    }

    /**
     * A cancelled upload lowers the works count, kept at 0 or above. If works remain, only the tab
     * text is updated and the pager moves to the works tab; if the count reaches 0, the selected
     * tab is reset to the first and the whole page is reloaded.
     */
    @Subscribe
    fun onVideoUploadCancelUpdateEvent(videoUploadCancelUpdateEvent: VideoUploadCancelUpdateEvent) {
        mVideoCount = (mVideoCount - 1).coerceAtLeast(0)
        if (pageHasRequested()) {
            if (mVideoCount > 0) {
                initPage(onlyUpdateTabCount = true)
                if (mTabIndex != 0) {
                    mine_view_pager.setCurrentItem(0)
                }
            } else {
                mTabIndex = 0
                refreshPageIfNecessary()
            }
        }
    }

    @Subscribe
    fun onAvatarNickUpdateEvent(avatarNickUpdateEvent: AvatarNickUpdateEvent) {
        if (getCurrentUser() != null) {
            ImageLoader.getInstance()
                .displayImage(
                    getCurrentUser()?.avatarUrl,
                    user_main_header_avatar.drawable,
                    user_main_header_avatar
                )
            user_main_header_nick.text = getCurrentUser()?.nickName
        }
    }

    /**
     * Held while a push success tip is on screen; the tip's close callback clears it so the next
     * call builds a new view.
     */
    var tipsView: MineVideoPushSuccessTipsView? = null
    fun pageHasRequested(): Boolean {
        return mPageDataRequested
    }

    /**
     * Reloads the header and then either the full list data, or with payloadRefresh only the
     * favorite count, and that only when hasFavoriteAction is set; nothing is requested when no
     * user is signed in.
     */
    fun refreshPageIfNecessary(payloadRefresh: Boolean = false) {
        Debuger.printfError("refreshPageIfNecessary", "refreshPageIfNecessary")
        if (getCurrentUser() != null) {
            getMineInfo()
            if (payloadRefresh) {// 去请求喜欢状态是否改变，然后再去初始化页面创建tab
                refreshFavoriteIfNecessary()
            } else {
                getMinePageVideoAndFavoriteData(fromRefresh = true)
            }
        }
    }

    private fun refreshFavoriteIfNecessary() {
        // The shared flag is cleared before the request, so later calls make no new request until
        // a favorite action sets it again.
        if (hasFavoriteAction) {
            hasFavoriteAction = false
            getMRxManager().add(RequestService.getInstance().getFavoriteFolder(getCurrentUser()!!.uid)
                .subscribe(object :
                    BaseResponseSubscriber<MutableList<GroupBean>?>(true) {
                    override fun responseOnNext(t: MutableList<GroupBean>?) {
                        // The first folder's video count is used as the favorite total. A null or
                        // empty list gives 0.
                        mFavoriteCount = t?.getOrNull(0)?.videos ?: 0
                        // Rebuilds with fromRefresh set and payloadRefreshFavorite, so the works
                        // list is not reloaded while the other loaded lists are.
                        initPage(true, payloadRefreshFavorite = true)
                    }

                    override fun requestComplete() {
                        super.requestComplete()
                    }
                })
            )
        }

    }


    /**
     * Picks the favorites fragment from the adapter's cache: with one page it is returned only if
     * its type is 2, with two pages it is the second one; any other count gives null.
     */
    private fun getFavoriteFragment(): MineVideoListFragment? {
        val adapter = mine_view_pager.adapter as MineTabPagerAdapter
        if (adapter.count == 0) {
            return null
        }
        return when {
            adapter.count == 1 -> {
                adapter.getCachedFragmentByPosition(0)?.let {
                    if (it.getPageType() == 2) {
                        adapter.getCachedFragmentByPosition(0)
                    } else null
                }
            }
            adapter.count == 2 -> {
                adapter.getCachedFragmentByPosition(1)
            }
            else -> null
        }
    }

    /**
     * Same choice for the works fragment: the only page if its type is 1, or the first of two
     * pages; any other count gives null.
     */
    private fun getVideoFragment(): MineVideoListFragment? {
        val adapter = mine_view_pager.adapter as MineTabPagerAdapter
        if (adapter.count == 0) {
            return null
        }
        return when {
            adapter.count == 1 -> {
                adapter.getCachedFragmentByPosition(0)?.let {
                    if (it.getPageType() == 1) {
                        adapter.getCachedFragmentByPosition(0)
                    } else null
                }
            }
            adapter.count == 2 -> {
                adapter.getCachedFragmentByPosition(0)
            }
            else -> null
        }
    }

    /**
     * Acts only after the first list response and while no refresh is running: it expands the
     * header, scrolls the current list to the top, and 300 ms later shows the spinner, cancels
     * pending list requests and reloads the page.
     */
    fun refreshFromTabReClick() {
        if (pageHasRequested()) {
            if (mine_swipe_layout == null) {
                return
            }
            if (!mine_swipe_layout.isRefreshing) {
                val adapter = mine_view_pager.adapter as? MineTabPagerAdapter
                mine_app_bar_layout.setExpanded(true, true)
                adapter?.getCurrentFragmentItem()?.scroll2Top()
                mine_app_bar_layout.postDelayed({
                    if (mine_swipe_layout != null) {
                        mine_swipe_layout.isRefreshing = true
                        mRxManager.reset()
                        refreshPageIfNecessary()
                    }
                }, 300)
            }
        }
    }

    /**
     * A newly sent video adds one to a works count above 0 and only updates the tab text, moving
     * to the works tab; with a count of 0 the tab index goes back to the first and the page is
     * fully reloaded.
     */
    @Subscribe
    fun onVideoSubmitSendEvent(videoSubmitSendEvent: VideoSubmitSendEvent) {
        if (pageHasRequested()) {
            if (mVideoCount > 0) {
                mVideoCount++
                initPage(onlyUpdateTabCount = true)
                if (mTabIndex != 0) {
                    mine_view_pager.setCurrentItem(0)
                }
            } else {
                mTabIndex = 0
                refreshPageIfNecessary()
            }
        }
    }

    /**
     * Wraps the edited video into push-success data and shows the same tip as a new submission.
     */
    @Subscribe
    fun onVideoEditSuccessEvent(videoEditSuccessEvent: VideoEditSuccessEvent) {
        showPushSucceedView(PushSucceedData(videoEditSuccessEvent.videobean))
    }

    /**
     * Creates the tip view once and adds it to the content layout; later calls reuse it until its
     * close callback clears the reference. The video is marked with the page source of this page
     * before it is handed to the tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showPushSucceedView(data: PushSucceedData) {
        if (this.tipsView == null) {
            this.tipsView = MineVideoPushSuccessTipsView(requireContext())
            mine_content_layout.addView(this.tipsView)
        }
        data.videoBean.belongPageSource = "speedApp-mine"
        this.tipsView?.setData(data) {
            this.tipsView = null
        }
    }


}
