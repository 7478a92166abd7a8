/*
 * Runs the app's main screen: a bottom tab bar with four content fragments (home, follow, message,
 * mine) and an upload button that opens a separate activity. onCreate builds the tab list and the
 * fragment list. Taps, intents and EventBus events then switch pages through toFragment,
 * switchFragment and setTabSelected. Every path shares mSelectedTabId, which is both a tab id and
 * an index into fragments, so that list's order must match tab ids 0 to 3. Resume callbacks and
 * page switches go through resume(), which restarts the visible video player and tells the mine
 * and message pages when they become visible or hidden.
 */
package com.cytelix.piaoquanvideoplus

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.XPopup
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.common.MMKVUtil
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.activity.UploadOptionsActivity
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.activity.fragment.main.DailyHotListFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.FollowFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.HomeFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.MessageFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.MineFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.RecommendFragment
import com.cytelix.piaoquanvideoplus.activity.message.MessageTabHeaderActivity
import com.cytelix.piaoquanvideoplus.activity.message.ShardNewsDetailsActivity
import com.cytelix.piaoquanvideoplus.activity.user.FansAndFollowActivity
import com.cytelix.piaoquanvideoplus.adapter.tabbar.ItemType
import com.cytelix.piaoquanvideoplus.adapter.tabbar.TabBarAdapter
import com.cytelix.piaoquanvideoplus.album.matisse.uploadAvailableCheck
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.FollowUpdateSummary
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.bean.message.UnReadInfo
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.ExtParams
import com.cytelix.piaoquanvideoplus.common.FollowedEvent
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.common.LogoutEvent
import com.cytelix.piaoquanvideoplus.common.Main2ChildEvent
import com.cytelix.piaoquanvideoplus.common.NetDispatchModule
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.playerEventReport
import com.cytelix.piaoquanvideoplus.common.tabButtonType
import com.cytelix.piaoquanvideoplus.common.tabIdMapToEventId
import com.cytelix.piaoquanvideoplus.common.umEvent
import com.cytelix.piaoquanvideoplus.common.upload.VideoUploadManager
import com.cytelix.piaoquanvideoplus.common.video.addInjectorVideo
import com.cytelix.piaoquanvideoplus.database.dao.VideoCacheDao
import com.cytelix.piaoquanvideoplus.h5.redpacket.doAfterGetActivityInfo
import com.cytelix.piaoquanvideoplus.h5.redpacket.showCurrentActivityFinish
import com.cytelix.piaoquanvideoplus.h5.redpacket.showLastDayActivityReward
import com.cytelix.piaoquanvideoplus.h5.ugcreward.window.UgcShareGuideInviteWindow
import com.cytelix.piaoquanvideoplus.player.CommonPlayer
import com.cytelix.piaoquanvideoplus.player.ExpandOrientationUtils
import com.cytelix.piaoquanvideoplus.push.getHuaweiPushToken
import com.cytelix.piaoquanvideoplus.service.BaseJobService
import com.cytelix.piaoquanvideoplus.service.DefaultLooperService
import com.cytelix.piaoquanvideoplus.service.MessageJobService
import com.cytelix.piaoquanvideoplus.service.RequestUnReadInfo
import com.cytelix.piaoquanvideoplus.util.FragmentUtils
import com.cytelix.piaoquanvideoplus.util.RomUtils
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.util.getCurrentUserStatus
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.util.syncLoginInfo
import com.cytelix.piaoquanvideoplus.util.loginfo.LogRecordService
import com.cytelix.piaoquanvideoplus.util.statusbar.StatusBarUtils
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService
import com.cytelix.piaoquanvideoplus.videocreate.view.bubble.TipsBubbleDialog
import com.cytelix.piaoquanvideoplus.videoproxy.getSysConfig
import com.cytelix.piaoquanvideoplus.view.popwindow.PushOpenWindow
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.vivo.push.PushClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.textColor

class MainActivity : BaseActivity(), NetDispatchModule.OnNetListener {
    /**
     * Backs the bottom bar. Tab objects are changed in place (selected, showPoint, tabNumber) and
     * then redrawn with notifyDataSetChanged or notifyItemChanged.
     */
    private lateinit var mTabBarAdapter: TabBarAdapter
    /**
     * Indexed directly by tab id: 0 home, 1 follow, 2 message, 3 mine, as filled by initFragments.
     * Tab id 4 (upload) has no entry, so it must never be used as an index here.
     */
    private var fragments: MutableList<Fragment> = ArrayList()
    /**
     * Current tab id, used as an index into fragments. It changes only in onCreate and
     * switchFragment.
     */
    private var mSelectedTabId: Int = 0
    /**
     * Tab that was showing before the last switchFragment call. resume() reads it to tell a
     * MineFragment it has been hidden.
     */
    private var mOldTabId: Int = 0
    /**
     * Time of the previous back press, compared against a 2000 ms window in onBackPressed.
     */
    private var lastTime: Long = 0
    /**
     * True until the first back press. That first press only shows the toast and never exits.
     */
    private var isFirst = true

    /**
     * Other code can set this to false to let playback survive one onPause. onPause then sets it
     * back to true, so it covers a single pause only.
     */
    var pausePlayerWhenActivityPause: Boolean = true

    /**
     * Set on every resume. onNotFirstResume uses it to refresh the follow dot only after more than
     * ten minutes in the background.
     */
    private var mLastResumeTimestamp: Long = 0
    /**
     * Video passed in the launch intent. It is injected into the home recommend feed on the first
     * resume and then cleared, so it is used once.
     */
    private var mInsertedVideo: VideoBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // observe to be notified of global events
        EventBus.getDefault().register(this)

        LogRecordService.startRecordLog()

        // The notice dialog appears only when the config has non-empty noticeText; a null text
        // counts as empty and is only logged.
        getSysConfig {
            val text = it.noticeText.orEmpty()
            if (text.isNotEmpty()) {
                val titleView = TextView(this)
                titleView.text = "公告"
                titleView.setPadding(10, 10, 10, 10)
                titleView.gravity = Gravity.CENTER
                titleView.textSize = 24f
                titleView.textColor = ContextCompat.getColor(this, R.color.c_EE0051)
                val alert = AlertDialog.Builder(this).setMessage(text)
                alert.setCustomTitle(titleView)
                alert.setNegativeButton("确认") { _, _ -> }.show()
            } else {
                Log.e("hhz- txt is empty", text)
            }
        }


        // A non-null bundle means the activity is being recreated, so the cached preview state is
        // reset before the page is rebuilt.
        if (savedInstanceState != null) {
            VideoCacheDao.resetPreviewAndClear()
        }
        // The inserted video is read only on a fresh start. On recreation mInsertedVideo stays
        // null and onFirstResume injects nothing.
        if (savedInstanceState == null) {
            //1. 如果资源位跳转 Activity 自带视频
            val hasIntentVideoKey = "insertVideo"
            val hasIntentRecommendLogKey = "recommendLogVO"
            if (intent != null && intent.hasExtra(hasIntentVideoKey)) {
                mInsertedVideo = intent.getParcelableExtra(hasIntentVideoKey)
                mInsertedVideo?.let {
                    // The recommend log string is attached only when the intent carries it; a null
                    // extra becomes an empty string.
                    if (intent.hasExtra(hasIntentRecommendLogKey)) {
                        val recommendLogVO = intent.getStringExtra(hasIntentRecommendLogKey)
                        it.recommendLogVO = recommendLogVO.orEmpty()
                    }
                }
            }
        }

        StatusBarUtils.setTransparent(this)
        // Removes fragments the manager already holds, so initFragments can add new instances to
        // the empty list without stacking them in the container.
        if (savedInstanceState != null) {
            FragmentUtils.removeAll(supportFragmentManager)
        }

        // Start tab rules: home by default, follow when opened from a follow push, and always home
        // when logged out. The chosen tab is saved under the same key that setTabSelected writes.
        mSelectedTabId = 0
        if (intent != null && intent.getBooleanExtra("enterFollowFromPush", false)
            && mSelectedTabId != 1) {
            mSelectedTabId = 1
            MMKVUtil.putInt("TAB_SELECTED_NEW", 1)
        }
        if (!isLogin()) {
            mSelectedTabId = 0
            MMKVUtil.putInt("TAB_SELECTED_NEW", 0)
        }
        // Reports the start tab as if it had been tapped.
        umEvent(this, tabIdMapToEventId(mSelectedTabId))
        // tab ids: 0 首页, 1 关注, 2 消息, 3 我的, 4 投稿
        val data: MutableList<TabBarAdapter.Tab> = ArrayList()
        // The order of data sets the adapter position, not the tab id. Positions 0 to 4 hold tab
        // ids 0, 1, 4, 2, 3. Code that calls getItem(1) relies on position 1 holding tab id 1.
        data.add(
            TabBarAdapter.Tab(
                "首页", 0, mSelectedTabId == 0, mSelectedTabId != 0,
                icon = R.mipmap.icon_main_tab_home, selectedIcon = R.mipmap.icon_main_tab_home_selected,
                selectedLightIcon = R.mipmap.icon_main_tab_home_selected_light
            )
        )
        data.add(
            TabBarAdapter.Tab(
                "关注", 1, mSelectedTabId == 1,
                mSelectedTabId != 1 && isLogin(),
                icon = R.mipmap.icon_main_tab_follow, selectedIcon = R.mipmap.icon_main_tab_follow_selected,
                selectedLightIcon = R.mipmap.icon_main_tab_follow_selected_light
            )
        )
        // The upload entry is image-only with tab id 4. The click handler catches it before any
        // fragment lookup.
        data.add(
            TabBarAdapter.Tab(
                tabId = 4, selected = mSelectedTabId == 4, itemType = ItemType.Image,
                selectedIcon = R.mipmap.tab_upload
            )
        )
        data.add(
            TabBarAdapter.Tab(
                "消息", 2, mSelectedTabId == 2, mSelectedTabId != 2, ItemType.MessageTab,
                R.mipmap.icon_main_tab_message, R.mipmap.icon_main_tab_message_selected, R.mipmap.icon_main_tab_message_selected_light, -1
            )
        )
        data.add(
            TabBarAdapter.Tab(
                "我的", 3, mSelectedTabId == 3,
                icon = R.mipmap.icon_main_tab_mine, selectedIcon = R.mipmap.icon_main_tab_mine_selected,
                selectedLightIcon = R.mipmap.icon_main_tab_mine_selected_light
            )
        )
        mTabBarAdapter = TabBarAdapter(data)
        val tabBar = findViewById<RecyclerView>(R.id.tab_bar)
        tabBar.adapter = mTabBarAdapter
        // The span count equals the number of tabs (five), so each tab takes one cell in a single
        // row.
        findViewById<RecyclerView>(R.id.tab_bar).layoutManager = GridLayoutManager(this, data.size, RecyclerView.VERTICAL, false)
        // Must run after setContentView in the base class, because it looks up the tips bubble
        // view by id.
        showCreateVideoTipsIfNecessary()
        mTabBarAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position is an adapter position, so the tab's own tabId is read instead.
                // Positions and ids differ after the upload slot.
                val tab = mTabBarAdapter.getItem(position)
                bizTypeAndObjectTypeReport("speedApp-category", BizTypeAndObjectType(tabButtonType(tab.tabId), "buttonClick"))
                // Upload opens another activity and leaves the selected tab and the shown fragment
                // unchanged.
                if (tab.tabId == 4) {
                    toVideoCreate()
                    return
                }
                if (tab.tabId != mSelectedTabId) {
                    // mSelectedTabId has not changed yet here, so this event carries the id of the
                    // tab being left.
                    umEvent(this@MainActivity, tabIdMapToEventId(mSelectedTabId))
                    // Home switches at once. The other tabs go through toFragment, which asks for
                    // login before follow or mine.
                    if (tab.tabId == 0) {
                        setTabSelected(tab.tabId)
                        switchFragment(tab.tabId)
                    } else {
                        toFragment(tab.tabId, tab.tabId)
                    }
                } else {
                    // refresh selected tab page
                    if (tab.tabId == 1) {
                        val frag = fragments[mSelectedTabId] as FollowFragment
                        frag.refreshFromTabReClick()
                    } else if (tab.tabId == 3) {
                        val frag = fragments[mSelectedTabId] as MineFragment
                        frag.refreshFromTabReClick()
                    } else if (tab.tabId == 0) {
                        val frag = fragments[mSelectedTabId] as HomeFragment
                        val homePager = frag.currentFragment
                        if (homePager is RecommendFragment) {
                            homePager.refreshFromTabReClick()
                        } else if (homePager is DailyHotListFragment) {
                            homePager.refreshPage()
                        }
                    } else if (tab.tabId == 2) {
                        clickMessageTabNeedUpdataData(tab.tabId)
                    }
                }
            }
        })
        // Runs after mSelectedTabId is final, because initFragments attaches only the fragment at
        // that index.
        initFragments()
        // 启动消息Service
        startMessageService {
            if (it) {
                Log.e("startMessageService", "start over")
            }
        }

        alertNotificationIfNecessary()
        if (RomUtils.isHuaweiPushAvailable()) {
            // Requests a vendor push token only on devices where that push service is available.
            getHuaweiPushToken(this)
        }
        // Shows the follow-tab dot on launch when the server reports updates for a logged-in user.
        showFollowPointIfNecessary()

        LogUtils.d(TAG, "vivo pushTag regId=${PushClient.getInstance(this).regId}")
        UgcShareGuideInviteWindow.showIfNecessary(this)
    }

    fun setTabBarLightMode(lightMode: Boolean) {
        // Light mode gives the bar a white background, and the adapter uses it to pick icons. Dark
        // mode uses black.
        findViewById<RecyclerView>(R.id.tab_bar).setBackgroundResource(if (lightMode) R.color.white else R.color.black)
        mTabBarAdapter.lightMode = lightMode
    }

    private fun toVideoCreate() {
        val bubbleDialog = findViewById<TipsBubbleDialog?>(R.id.tips)
        // Hides the upload tips bubble before the upload check runs, so the bubble does not stay
        // over the next screen.
        bubbleDialog?.show(false)

        // UploadOptionsActivity opens only if uploadAvailableCheck runs this lambda.
        uploadAvailableCheck(this) {
            val intent = Intent(this, UploadOptionsActivity::class.java)
            startActivity(intent)
        }
    }

    private fun startMessageService(callbacks: (Boolean) -> Unit) {
        LogUtils.d("JobService", "startMessageService")
        runCatching {
            // Checks by the service's class name whether it is already running, so a second call
            // does not schedule a second job.
            val isServiceRunning =
                Utils.isServiceRunning(App.get(), Intent(this, MessageJobService::class.java).component?.className)
            if (!isServiceRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Schedules job id 1 with an interval of 60 * 10 * 1000 = 600000 ms (ten
                    // minutes). onDestroy stops it through the matching branch.
                    BaseJobService.startJob(1, App.get(), 60 * 10 * 1000, MessageJobService::class.java)
                } else {
                    DefaultLooperService.startService(App.get(), 60 * 10 * 1000)
                }
                callbacks(true)
            } else {
                callbacks(false)
            }
        }.exceptionOrNull()?.let {
            Log.e("startMessageService", it.message.toString())
            it.printStackTrace()
        }
    }


    //获取未读消息数量
    @Subscribe
    fun receiverMessageModuleEvent(readInfo: UnReadInfo) {
        // Forwards the counts to the message fragment's inner tabs and then to the bottom badge.
        val fragment = fragments.firstOrNull { it is MessageFragment } as MessageFragment
        fragment.updateTabUnReadInfo(readInfo)
        updateMainBottomUnReadInfo(readInfo)
    }

    private fun updateMainBottomUnReadInfo(readInfo: UnReadInfo) {
        val tab = mTabBarAdapter.data?.firstOrNull {
            it.tabId == 2
        }
        when {
            // The badge shows the sum of the four counts. For example, share 2, enjoy 0, fans 1
            // and notice 0 give tabNumber 3.
            readInfo.shareCount + readInfo.enjoyCount + readInfo.fansCount + readInfo.noticeCount > 0 -> {
                tab?.tabNumber = (
                        readInfo.shareCount +
                                readInfo.enjoyCount +
                                readInfo.fansCount +
                                readInfo.noticeCount
                        )
            }
            // With no counted messages but a positive sharespaceCount, tabNumber is 0.
            // clickMessageTabNeedUpdataData reports that state separately from -1.
            readInfo.sharespaceCount > 0 -> {
                tab?.tabNumber = 0
            }
            else -> {
                // -1 is the state for nothing to show.
                tab?.tabNumber = -1
            }
        }
        mTabBarAdapter.notifyDataSetChanged()
    }

    private fun alertNotificationIfNecessary() {
        // Does nothing while notifications are enabled.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            val alertKey = "ALERT_OPEN_NOTICE_HINT"
            val hasAlertNotice: Boolean = MMKVUtil.getBoolean(alertKey, false)
            if (!hasAlertNotice) {
                // The flag is saved before the popup shows, so the hint appears at most once for
                // each stored value, even if the user dismisses it.
                MMKVUtil.putBoolean("ALERT_OPEN_NOTICE_HINT", true)
                XPopup.Builder(this).moveUpToKeyboard(false)
                        .asCustom(PushOpenWindow(this, "建议打开通知，以获取最新精彩视频！"))
                        .show()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        //如果旋转了就全屏
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        val isLand = ExpandOrientationUtils.getInstance().isLand
        Log.e("onConfigurationChanged", "onConfigurationChanged, orientation = $orientation, mOrientation isLand = $isLand")
        // Rotation while in the background is ignored. Only the player of the visible page may go
        // fullscreen.
        if (!isResume) {
            // activity on background
            return
        }
        val fragment = fragments[mSelectedTabId]
        when (fragment) {
            is HomeFragment -> {
                val currentPager = fragment.currentFragment
                // For home, only a recommend page whose view exists gets the rotation. The daily
                // hot page and other pages are left alone.
                if (currentPager is RecommendFragment && currentPager.hasViewCreated()) {
                    currentPager.currentPlayer?.onConfigurationChanged(this, newConfig, ExpandOrientationUtils.getInstance(), true, true)
                }
            }
            is FollowFragment -> {
                fragment.currentPlayer?.onConfigurationChanged(this, newConfig, ExpandOrientationUtils.getInstance(), true, true)
            }
            else -> {
            }
        }
    }

    private fun initFragments() {
        fragments.add(HomeFragment())
        fragments.add(FollowFragment())
        fragments.add(MessageFragment.newInstance())
        fragments.add(MineFragment())
        // Attaches and shows only the start fragment. The others are added the first time
        // switchFragment shows them. commit() is used here, while later switches allow state loss.
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragments[mSelectedTabId]).show(fragments[mSelectedTabId]).commit()
    }

    private fun switchFragment(tabId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hides rather than removes, so each fragment keeps its view and scroll state between
        // switches.
        transaction.hide(fragments[mSelectedTabId])
        if (!fragments[tabId].isAdded) {
            transaction.add(R.id.fragment_container, fragments[tabId])
        }
        transaction.show(fragments[tabId]).commitAllowingStateLoss()
        // mOldTabId must be set before mSelectedTabId changes, or resume() would tell the wrong
        // fragment it is hidden.
        mOldTabId = mSelectedTabId
        mSelectedTabId = tabId
        // Pauses whatever was playing on the old page. resume() below then restarts the player on
        // the new page, if it has one.
        GSYVideoManager.onPause()
        doAfterGetActivityInfo(false) { intactInfo ->
            showCurrentActivityFinish(this, intactInfo)
        }
        // Runs after mSelectedTabId is updated, so it acts on the page now shown.
        resume()

        // 首页展示每日热榜时使用浅色底栏
        if (tabId == 0) {
            val fragment = fragments[tabId] as? HomeFragment
            // Home gets the light bar only while its inner page is the daily hot list. Every other
            // tab uses the dark bar.
            setTabBarLightMode(fragment?.currentFragment is DailyHotListFragment)
        } else {
            setTabBarLightMode(false)
        }

        // Refreshes the message page without a loading spinner when the switch lands on tab 2. For
        // other ids it does nothing.
        clickMessageTabNeedUpdataData(tabId, false)
    }

    private fun clickMessageTabNeedUpdataData(tabId: Int, showRefreshing: Boolean = true) {
        if (tabId == 2) {
            // 在消息菜单点击后启动相应的service
            startMessageService { }
            // Assumes mSelectedTabId is already 2. switchFragment sets it before calling, and a
            // re-tap happens only when it is already 2.
            val fragment: MessageFragment = fragments[mSelectedTabId] as MessageFragment
            fragment.reRequestShareSpace(showRefreshing)
            val tab = mTabBarAdapter.data.firstOrNull {
                it.tabId == 2
            }
            if (tab != null) {
                bizTypeAndObjectTypeReport(
                    BizTypeAndObjectType("speedApp_msgTabButton", "buttonClick"),
                    ExtParams(
                        when {
                            // Maps the badge state to a report value: tabNumber -1 gives 0,
                            // tabNumber 0 gives 1, and any count gives 2.
                            tab.tabNumber < 0 -> {
                                0
                            }
                            tab.tabNumber == 0 -> {
                                1
                            }
                            else -> {
                                2
                            }
                        }, ""
                    )
                )
            }
        }
    }

    override fun onBackPressed() {
        // A fullscreen player consumes the back press first, leaving fullscreen without starting
        // the exit count.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        // Exit needs two presses less than 2000 ms apart. For example, presses at 0 ms and 1500 ms
        // exit. A second press at 2500 ms only shows the toast again and restarts the window.
        if (isFirst) {
            ToastUtil.showToast("再按一次退出")
            lastTime = System.currentTimeMillis()
            isFirst = false
        } else if (System.currentTimeMillis() - lastTime < 2000) {
            // Exit runs without a transition animation and clears pending uploads before
            // finishing.
            overridePendingTransition(0, 0)
            //退出app
            VideoUploadManager.clearAllUpload()
            finish()
        } else {
            ToastUtil.showToast("再按一次退出")
            lastTime = System.currentTimeMillis()
        }
    }

    override fun onPause() {
        super.onPause()
        android.util.Log.e("xxxx", "onPause")
        // Normally pauses playback and leaves fullscreen. When the flag was cleared, this pause is
        // skipped once and the flag is set back to true.
        if (pausePlayerWhenActivityPause) {
            GSYVideoManager.onPause()
            GSYVideoManager.backFromWindowFull(this);
        } else {
            pausePlayerWhenActivityPause = true
        }
    }

    override fun onResume() {
        super.onResume()
        android.util.Log.e("xxxx", "onResume")
    }

    override fun onFirstResume() {
        super.onFirstResume()
        // Starts the ten-minute window that onNotFirstResume checks.
        mLastResumeTimestamp = System.currentTimeMillis()
        if (mInsertedVideo != null) {
            // Injects the launch-intent video into the recommend feed once; it is cleared right
            // after.
            insertVideoToRecommendFragment(mInsertedVideo!!)
        }
        mInsertedVideo = null
        Log.e("AppDatabaseHelper", MMKVUtil.getBoolean("NEED_SYNC_LOGIN_INFO", false).toString())
        // One-time login sync driven by a stored flag. The flag is cleared only after
        // syncLoginInfo returns.
        if (MMKVUtil.getBoolean("NEED_SYNC_LOGIN_INFO", false)) {
            syncLoginInfo()
            MMKVUtil.putBoolean("NEED_SYNC_LOGIN_INFO", false)
        }
        getCurrentUserStatus()
        VideoUploadManager.clearAllUpload()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The branches are exclusive. A follow push wins over a router video, which wins over a
        // back-to-tab request.
        if (intent != null && intent.getBooleanExtra("enterFollowFromPush", false)) {
            // Unlike a tab tap, this path switches to follow without going through the login gate
            // in toFragment.
            switchFragment(1)
            setTabSelected(1)
            if (intent.getBooleanExtra("refreshFollowTab", false)) {
                val frag = fragments[1] as FollowFragment
                // Refreshes only when the follow page already shows videos; an empty page is left
                // as it is.
                if (frag.pageHasVideo()) {
                    frag.refreshFromTabReClick()
                }
            }
        } else if (intent != null && intent.getBooleanExtra("fromRouter", false)
            && intent.hasExtra("insertVideo")) {
            val insetVideo = intent.getParcelableExtra<VideoBean>("insertVideo")
            // Switches to home first, then injects the video and selects the recommend page so it
            // plays there.
            switchFragment(0)
            setTabSelected(0)
            insetVideo?.let {
                insertVideoToRecommendFragment(it)
            }
        } else if (intent != null && intent.getBooleanExtra("backMainActivity", false)) {
            // backTab defaults to 0. The value is used directly as a fragments index, so it must
            // be 0 to 3.
            val tabId = intent.getIntExtra("backTab", 0)
            switchFragment(tabId)
            setTabSelected(tabId)
        }

        // Push data is handled after the branches above and through the same path as a
        // Main2ChildEvent, so it can switch tabs again.
        intent?.getParcelableExtra<Main2ChildEvent>("PUSH_DATA")?.let {
            toFragment(it)
        }

        intent?.let {
            // Opens the upload options screen whenever the flag is present, in addition to any tab
            // switch above.
            val enterUplodaOptions = it.getBooleanExtra("enterUploadOptions", false)
            if (enterUplodaOptions) {
                //资源位 发布动态作品
                val intent = Intent(this, UploadOptionsActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun setTabSelected(selectedTabId: Int) {
        mTabBarAdapter.data.forEach {
            if (it.tabId == selectedTabId) {
                // Selecting a tab also clears its red dot.
                it.showPoint = false
                it.selected = true
            } else {
                it.selected = false
            }
        }
        // Only home and follow are saved as the remembered tab, under the key onCreate also
        // writes.
        if (selectedTabId == 0 || selectedTabId == 1) {
            //跳转到关注或首页 记录一下tab选中id
            MMKVUtil.putInt("TAB_SELECTED_NEW", selectedTabId)
        }
        mTabBarAdapter.notifyDataSetChanged()
    }

    override fun onNotFirstResume() {
        // Restarts playback or visibility callbacks for the current page on each return to the
        // foreground.
        resume()
        // Refreshes the follow dot only after more than 10 minutes in the background. For example,
        // 11 minutes away triggers it and 5 minutes does not.
        if ((System.currentTimeMillis() - mLastResumeTimestamp) > 1000 * 60 * 10) {
            showFollowPointIfNecessary()
        }
        mLastResumeTimestamp = System.currentTimeMillis()
        doAfterGetActivityInfo(false) {
            // If a last-day reward dialog is shown, the current-activity finish dialog is skipped.
            if (!showLastDayActivityReward(this@MainActivity, it)) {
                showCurrentActivityFinish(this@MainActivity, it)
            }
        }
    }

    private fun showFollowPointIfNecessary() {
        // The request goes out only for a logged-in user.
        if (getCurrentUser() != null) {
            mRxManager.add(RequestService.getInstance().getFollowUpdateInfo().subscribe(object : BaseResponseSubscriber<FollowUpdateSummary>() {
                override fun responseOnNext(t: FollowUpdateSummary) {
                    // Checks the user again when the response arrives, because a logout can happen
                    // while the request is pending.
                    if (getCurrentUser() != null) {
                        // No dot is added while the follow tab is showing, and an existing dot is
                        // left alone. getItem(1) is adapter position 1, which holds tab id 1.
                        if (mSelectedTabId != 1) {
                            val tab = mTabBarAdapter.getItem(1)
                            if (!tab.showPoint) {
                                //该tab没有显示红点
                                tab.showPoint = t.showPoint
                                mTabBarAdapter.notifyDataSetChanged()
                            }
                        }
                        val frag = fragments[1] as FollowFragment
                        // A page with videos gets a refresh button instead of reloading by itself.
                        if (frag.pageHasVideo() && t.showPoint == true) {
                            frag.showUpdateRefreshButton()
                        }
                    }
                }
            }))
        }
    }

    private fun resume() {
        val fragment = fragments[mSelectedTabId]
        val oldFragment = fragments[mOldTabId]
        // Home and follow restart playback only after their view exists. Each restart is reported
        // under its own category.
        if (fragment is HomeFragment || fragment is FollowFragment) {
            //  == 1 关注
            if (fragment.view != null) {
                if (fragment is HomeFragment) {
                    if (fragment.pageHasVideo()) {
                        //这里判断了fragment != null ,这里统计的就是首页的回到前台
                        playerEventReport("speedApp-category", "videoPlayResume", 1);
                        //重新播放
                        findPlayerAndPlay(fragment.view!!)
                    }
                    (fragment.currentFragment as? DailyHotListFragment)?.onPageVisible()
                } else {
                    playerEventReport("speedApp-follow", "videoPlayResume", 1);
                    findPlayerAndPlay(fragment.view!!)
                }
            }
        } else {// == 3 我的
            if (fragment is MineFragment) {
                // Mine refreshes only if it has loaded at least once. Its first load is left to
                // the fragment itself.
                if (fragment.pageHasRequested()) {
                    fragment.refreshPageIfNecessary(true)
                }
                fragment.onPageVisible()
            } else if (fragment is MessageFragment) {
                fragment.onPageVisible()
            }
        }
        // Tells a mine page it is hidden when the last switch left it.
        if (oldFragment is MineFragment) {
            oldFragment.onPageHidden()
        }
    }

    private fun findPlayerAndPlay(view: View) {
        // Depth-first search: children are visited before the view itself, so every CommonPlayer
        // in the tree is checked.
        if (view is ViewGroup) {
            val count = view.childCount
            for (i in 0 until count) {
                view.getChildAt(i)?.let {
                    findPlayerAndPlay(it)
                }
            }
        }
        android.util.Log.e("printAllViews", "view = $view ")
        if (view is CommonPlayer) {
            val loc = IntArray(2)
            view.getLocationInWindow(loc)
            android.util.Log.e("printAllViews", "view = ${view.isShown} , x = ${loc[0]} , y = ${loc[1]} ， isPlaying = ${view.isInPlayingState}")
            // Only a player whose left edge is at window x = 0 resumes. A player in a page offset
            // sideways, such as one at x = 1080, is skipped.
            if (loc[0] == 0) {
                view.resumePlay()
            }
        }
    }

    private fun insertVideoToRecommendFragment(videoBean: VideoBean) {
        // The video is added to the injector first, then home switches to its recommend page.
        addInjectorVideo(videoBean)
        (fragments[0] as HomeFragment).selectRecommend()
    }

    fun isRecommendFragmentShow(): Boolean {
        // True for the home tab, whichever inner page home is showing.
        return mSelectedTabId == 0
    }

    fun isCurrentPageShow(fragment: Fragment): Boolean {
        val currentFragment = fragments[mSelectedTabId]
        // Compares simple class names. For home, the argument is matched against home's inner
        // page; for other tabs, against the top-level fragment. Both cases also require the
        // activity to be resumed.
        return if (currentFragment::class.java.simpleName == HomeFragment::class.java.simpleName) {
            val currentPier = (currentFragment as HomeFragment).currentFragment
            currentPier?.javaClass?.simpleName == fragment.javaClass.simpleName && isResume
        } else {
            fragment.javaClass.simpleName == currentFragment::class.java.simpleName && isResume
        }
    }

    @Subscribe
    fun onLoginEvent(loginEvent: LoginEvent) {
        // After login, the follow dot is refreshed and an unread-count request is posted on the
        // bus.
        showFollowPointIfNecessary()
        //登录后发送一下广播 获取一下消息数量
        EventBus.getDefault().post(RequestUnReadInfo())
    }

    @Subscribe
    fun onFollowEvent(followedEvent: FollowedEvent) {
        // Only a new follow triggers a follow-dot refresh; an unfollow does nothing.
        if (followedEvent.followed) {
            showFollowPointIfNecessary()
        }
    }

    @Subscribe
    fun toFragment(index: Main2ChildEvent) {
        LogUtils.d(TAG, "toFragment->${index.index}")
        // Switches tabs through the login-gated path. The child navigation below runs right away,
        // whether or not the gate let the switch happen.
        toFragment(index.index, index.index)
        when (index.index) {
            2 -> {
                //消息
                if (index.toChild == 6) {
                    // Child 6 opens the sharer detail screen, and only after login.
                    doAfterLogin(this) {
                        //进入分享者详情
                        ShardNewsDetailsActivity.launchActivity(this, index.videoId, index.shareId)
                    }
                } else {
                    // Other child values are mapped to a message tab type. Fans opens the fans
                    // screen, and the rest open the header screen with a new GUID.
                    val toType = Constants.InMessageTabType.getByType(index.toChild)
                    if (toType == Constants.InMessageTabType.FANS) {
                        FansAndFollowActivity.launchActivity(this, true)
                    } else {
                        MessageTabHeaderActivity.launchActivity(this, toType, Utils.getGUID(), toType.tab_name)
                    }
                }
            }
            3 -> {
                //我的
                if (fragments[index.index] is MineFragment) {
                    (fragments[index.index] as MineFragment).toMineFragment(0)
                }
                // Child 9 opens the video detail screen for the event's video id after the mine
                // page is reset to its first inner tab.
                if (index.toChild == 9) {
                    VideoDetailActivity.launchVideoDetailFromMessageByVideoId(this, index.videoId)
                }
            }
        }
    }

    fun toFragment(itTabId: Int, clickedTabId: Int) {
        // The login prompt is tagged with the follow event for tab 1 and the mine event for every
        // other gated tab.
        val eventId = if (itTabId == 1) "speedApp-follow" else "speedApp-mine"
        // The message tab switches without asking for login. Other tabs switch only inside the
        // doAfterLogin callback.
        if (itTabId == 2) {
            setTabSelected(itTabId)
            switchFragment(clickedTabId)
        } else {
            //关注页 检测是否登录
            doAfterLogin(this, "", true, eventId) {
                setTabSelected(itTabId)
                switchFragment(clickedTabId)
            }
        }
    }

    @Subscribe
    fun onLogoutEvent(logoutEvent: LogoutEvent) {
        // Clears the follow dot at adapter position 1 (tab id 1) and redraws only that item.
        mTabBarAdapter.getItem(1)?.showPoint = false
        mTabBarAdapter.notifyItemChanged(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so events stop reaching this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        GSYVideoManager.releaseAllVideos()
        // Stops the message polling through the same API-level branch that startMessageService
        // used to start it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BaseJobService.stopJob()
            BaseJobService.stopService(this, MessageJobService::class.java)
        } else {
            DefaultLooperService.stopService(this)
        }
        DraftHandleService.stopService(this)
    }


    override fun pageHasVideo(): Boolean {
        val thisFragment = fragments[mSelectedTabId]
        // Delegates to the visible fragment. Fragments that are not BaseFragment count as having
        // no video.
        return if (thisFragment is BaseFragment) {
            thisFragment.pageHasVideo()
        } else {
            false
        }
    }

    override fun onChange(status: NetDispatchModule.NetStatus) {
        // Warns about data use only on a change to 4G; other network states are ignored.
        if (status == NetDispatchModule.NetStatus.NETWORK_4G) {
            ToastUtil.showToast("当前为非Wi-Fi环境，请注意流量消耗")
        }
    }

    fun showCreateVideoTipsIfNecessary() {
        // Also called from onCreate, after the tab bar is set up.
        findViewById<TipsBubbleDialog>(R.id.tips).showIfNecessary()
    }

    /**
     * With super not called, the fragment manager saves nothing here. onCreate still treats any
     * non-null bundle as a restart and clears the container before building new fragments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用super，不保存实例状态
    }
}
