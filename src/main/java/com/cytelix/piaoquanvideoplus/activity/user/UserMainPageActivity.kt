/*
 * Shows a user's profile page: a header with avatar, counts and follow and subscribe controls,
 * plus a view pager of that user's videos with a sort toggle. Callers start it through the
 * companion launchers, which put the uid and other values into intent extras that onCreate reads.
 * For the placeholder uid the header is built from the extras and no requests are made. For other
 * uids the header is fetched from UserService, and the first video collection is then loaded
 * before the pager adapter is built. userMainHeaderBean is the shared state; EventBus follow and
 * subscribe events change it between registration in onCreate and unregistration in onDestroy.
 */
package com.cytelix.piaoquanvideoplus.activity.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.UserMainViewPagerAdapter
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.GroupBean
import com.cytelix.piaoquanvideoplus.bean.UserMainHeaderBean
import com.cytelix.piaoquanvideoplus.common.FollowedEvent
import com.cytelix.piaoquanvideoplus.common.UserMainPageVideoSortEvent
import com.cytelix.piaoquanvideoplus.common.UserSubscribeEvent
import com.cytelix.piaoquanvideoplus.common.rxManager
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.view.AppBarStateChangeListener
import com.cytelix.piaoquanvideoplus.view.swipetoload.OnRefreshListener

import kotlinx.android.synthetic.main.activity_user_main_page.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserMainPageActivity : BaseActivity(), OnRefreshListener {

    /**
     * -1 marks a missing extra; onCreate shows a toast and finishes the activity when it sees it.
     */
    private var targetUid: Long = -1

    private var fromVideoId: Long = 0

    private lateinit var userMainViewPagerAdapter: UserMainViewPagerAdapter

    /**
     * Null until the header request answers, or set at once on the placeholder path;
     * setUserInfoDisplay and both event handlers do nothing while it is null.
     */
    private var userMainHeaderBean: UserMainHeaderBean? = null

    /**
     * Last state reported by the app bar listener; the sort click expands the bar only when this
     * is 1.
     */
    private var appBarState: Int = 0

    /**
     * Holds 1 or 2; each sort click flips it, and setSortView picks colors from it.
     */
    private var sortType = 1

    companion object {
        /**
         * Uid for a user shown without a login; the header comes from extras, the follow button is
         * hidden and no collections request is made.
         */
        const val UN_LOGIN_UID: Long = -110

        fun launchActivity(context: Context, targetUid: Long, fromVideoId: Long = 0) {
            val intent = Intent(context, UserMainPageActivity::class.java)
            intent.putExtra("targetUid", targetUid)
            intent.putExtra("fromVideoId", fromVideoId)
            context.startActivity(intent)
        }

        /**
         * Null arguments are replaced (avatar by an empty string, nickname by a fixed default), so
         * both extras are always present and onCreate's non-null check passes on this path.
         */
        fun launchActivityForUnLoginUser(
            context: Context,
            fakeAvatar: String?,
            fakeNickName: String?
        ) {
            val intent = Intent(context, UserMainPageActivity::class.java)
            intent.putExtra(
                "targetUid",
                UN_LOGIN_UID
            )
            intent.putExtra("fakeAvatar", fakeAvatar ?: "")
            intent.putExtra("fakeNickName", fakeNickName ?: "神秘人")
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_main_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the uid check, so even an activity that finishes early still goes
        // through onDestroy, which unregisters it.
        EventBus.getDefault().register(this)
        targetUid = intent.getLongExtra("targetUid", -1)
        fromVideoId = intent.getLongExtra("fromVideoId", 0)

        if (targetUid == -1L) {
            ToastUtil.showToast("用户Id异常")
            finish()
            return
        }

        if (targetUid == UN_LOGIN_UID) {
            val fakeAvatar = intent.getStringExtra("fakeAvatar")
            val fakeNickName = intent.getStringExtra("fakeNickName")
            // Both extras are written by launchActivityForUnLoginUser, which is why initViewPager
            // below can use the non-null assertion.
            userMainHeaderBean = if (fakeAvatar != null && fakeNickName != null) {
                UserMainHeaderBean(
                    nickName = fakeNickName,
                    avatarUrl = fakeAvatar,
                    uid = targetUid
                )
            } else {
                null
            }
            // Renders the field that was just set, before the pager is created.
            setUserInfoDisplay()

            hidePageLoading()

            initViewPager(userMainHeaderBean!!)
        } else {
            // The pager is built inside the header response, so no adapter exists until that
            // request succeeds.
            requestUserInfoAndInitViewPagerIfNecessary()
        }
        swipe_layout.setOnRefreshListener(this)

        user_page_back.setOnClickListener {
            finish()
        }
        // The refresh listener is attached but pull-to-refresh starts disabled;
        // setPageRefreshStatus is public so the indicator can be driven from outside.
        swipe_layout.setRefreshEnabled(false)
    }

    /**
     * Fetches the header again, which also runs initViewPager again, then asks the cached fragment
     * for the current page to reload; it relies on the lateinit adapter already having been
     * assigned.
     */
    override fun onRefresh() {
        requestUserInfoAndInitViewPagerIfNecessary()
        val fragment =
            userMainViewPagerAdapter.getCachedFragmentByPosition(user_main_video_viewPager.currentItem)
        fragment?.requestData(true)
    }

    fun setPageRefreshStatus(isRefreshing: Boolean) {
        swipe_layout.isRefreshing = isRefreshing
    }

    fun hidePageLoading() {
        loading_page.visibility = View.GONE
    }

    private fun initViewPager(userMainHeaderBean: UserMainHeaderBean) {

        // The listener captures the header passed in; because the field holds the same instance,
        // changes made by the event handlers are seen at the next state change.
        my_video_app_bar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {

            override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                appBarState = state
                // state 1: collapsed
                if (state == 1) {
                    // The follow button shows only if the user is not followed and the page is
                    // neither the logged-in user's own nor the placeholder; xor(true) negates that
                    // combined condition.
                    val showTitleFollowButton: (Int) -> Unit = { v: Int ->
                        user_main_page_title_follow_button.visibility = if (
                            !userMainHeaderBean.isFollowed &&
                            (
                                    currentUser?.uid == userMainHeaderBean.uid || userMainHeaderBean.uid == UN_LOGIN_UID
                                    ).xor(true)
                        ) v else View.GONE
                    }
                    user_main_page_title_nick.visibility = View.VISIBLE


                    showTitleFollowButton.invoke(View.VISIBLE)

                    // The subscribe button needs the user to be followed, the same not-self and
                    // not-placeholder rule, and subscribeStatus other than 1.
                    user_main_page_title_subscribe_button.visibility = if (
                        userMainHeaderBean.isFollowed &&
                        (
                                currentUser?.uid == userMainHeaderBean.uid || userMainHeaderBean.uid == UN_LOGIN_UID
                                ).xor(true)
                    ) {
                        if (userMainHeaderBean.subscribeStatus == 1) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    } else {
                        View.GONE
                    }
                } else {

                    // Any state other than 1 hides all three title views.
                    user_main_page_title_nick.visibility = View.GONE
                    user_main_page_title_follow_button.visibility = View.GONE
                    user_main_page_title_subscribe_button.visibility = View.GONE
                }
            }
        })

        // The placeholder gets a single empty GroupBean instead of a network request.
        if (userMainHeaderBean.uid == UN_LOGIN_UID) {
            setViewPageAdapter(userMainHeaderBean, GroupBean())
        } else {
            mRxManager.add(
                UserService.getInstance()
                    .loadUserVideoCollections(targetUid)
                    .subscribe(object : BaseResponseSubscriber<List<GroupBean>>(true) {
                        override fun responseOnNext(groupBeans: List<GroupBean>) {
                            // Only the first returned collection is passed to the adapter.
                            setViewPageAdapter(userMainHeaderBean, groupBeans[0])
                        }
                    })
            )
        }

        // A collapsed app bar is expanded first, then the sort type flips (1 to 2, 2 to 1),
        // subscribers get the new value, and the colors are redrawn.
        sort_layout.setOnClickListener {
            if (appBarState == 1) {
                my_video_app_bar_layout.setExpanded(true, true)
            }
            when (sortType) {
                1 -> sortType = 2
                2 -> sortType = 1
            }
            EventBus.getDefault().post(UserMainPageVideoSortEvent(sortType))
            setSortView()
        }
        video_sort_container.visibility = View.VISIBLE
        // Colors the initial sort state, which is 1 unless a click changed it.
        setSortView()
    }

    private fun setViewPageAdapter(userMainHeaderBean: UserMainHeaderBean, first: GroupBean) {
        // The adapter receives a one-element mutable list built from the chosen group.
        val groupData = mutableListOf(first)
        val fragmentManager = supportFragmentManager

        userMainViewPagerAdapter = UserMainViewPagerAdapter(
            userMainHeaderBean,
            fragmentManager, user_main_video_viewPager, groupData
        )
        // Keeps up to three pages on each side of the current one alive.
        user_main_video_viewPager.offscreenPageLimit = 3
        user_main_video_viewPager.adapter = userMainViewPagerAdapter
    }

    private fun setSortView() {
        // With sortType 1, sort_hot gets the selected colors and sort_new the normal ones;
        // sortType 2 reverses this.
        if (sortType == 1) {
            sort_new.setBackgroundColor(ContextCompat.getColor(this, R.color.sort_background_normal))
            sort_new_text.setTextColor(ContextCompat.getColor(this, R.color.sort_text_normal))

            sort_hot.setBackgroundColor(ContextCompat.getColor(this, R.color.sort_background_selected))
            sort_hot_text.setTextColor(ContextCompat.getColor(this, R.color.sort_text_normal_selected))
        } else {
            sort_hot.setBackgroundColor(ContextCompat.getColor(this, R.color.sort_background_normal))
            sort_hot_text.setTextColor(ContextCompat.getColor(this, R.color.sort_text_normal))

            sort_new.setBackgroundColor(ContextCompat.getColor(this, R.color.sort_background_selected))
            sort_new_text.setTextColor(ContextCompat.getColor(this, R.color.sort_text_normal_selected))
        }
    }

    private fun requestUserInfoAndInitViewPagerIfNecessary() {
        mRxManager.add(
            UserService.getInstance()
                .getHomepagehead(targetUid)
                .subscribe(object : BaseResponseSubscriber<UserMainHeaderBean>() {
                    override fun responseOnNext(userMainHeaderBean: UserMainHeaderBean?) {
                        // A null body is ignored; otherwise the pager is built from the response
                        // before the field is updated and the header is redrawn.
                        userMainHeaderBean?.let {
                            initViewPager(it)
                            this@UserMainPageActivity.userMainHeaderBean = userMainHeaderBean
                            setUserInfoDisplay()
                        }
                    }
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setUserInfoDisplay() {
        userMainHeaderBean?.let {
            ImageLoader.getInstance().displayImage(it.avatarUrl, user_main_header_avatar)
            user_main_header_nick.text = it.nickName
            // Fan, idol and subscriber counts go through Utils.formatCountFor with the same unit
            // string; play count uses the bean's own preformatted text.
            fans_count_text.text = Utils.formatCountFor(it.fans, "万")
            follow_count_text.text = Utils.formatCountFor(it.idols, "万")
            play_count_text.text = it.playCountFormatStr
            user_main_page_title_nick.text = it.nickName
            fans_subscribe_count_text.text = Utils.formatCountFor(it.otherSubscribes, "万")
            // The VIP badge becomes INVISIBLE and keeps its layout space, while the description
            // layout becomes GONE.
            user_main_header_vip.visibility = if (it.vipStatus == 1) View.VISIBLE else View.INVISIBLE
            vip_desc_layout.visibility = if (it.vipStatus == 1) View.VISIBLE else View.GONE

            all_video_text.text = "全部视频(${it.videos})"

            // Hidden for the placeholder and for the logged-in user's own page.
            follow_button.visibility =
                if (it.uid == UN_LOGIN_UID || (currentUser?.uid == it.uid)) View.GONE else View.VISIBLE

            follow_button.setFollowStatusFromUserMain(it.isFollowed, it.isBothFollow)
            follow_button.setSubscribeStatus(it.isFollowed, it.subscribeStatus)
            // Each click listener gets the header instance and this activity.
            follow_button.setFollowClick(FollowClickListener(it, this))
            follow_button.setSubscribeClick(SubscribeClickListener(it, this))

            user_main_page_title_follow_button.setOnClickListener(
                TitleFollowClickListener(
                    it,
                    this
                )
            )
            user_main_page_title_subscribe_button.setOnClickListener(
                TitleSubscribeClickListener(
                    it,
                    this
                )
            )
        }
    }

    /**
     * Uses the imported rxManager rather than mRxManager; the close icon only hides the container
     * and does not cancel the request.
     */
    private fun showRecommendUsers() {
        userMainHeaderBean?.let {
            rxManager.add(
                UserService.getInstance()
                    .getRecommendUserCard(it.uid, 3, 2, 0, 2)
                    .subscribe(RecommendUsersSubscriber(it, this))
            )
            icon_close_recommend_user.setOnClickListener {
                user_main_recommend_user_container.visibility = View.GONE
            }
        }
    }

    @Subscribe
    fun onFollowEvent(followedEvent: FollowedEvent) {
        // Events for other uids are ignored, and so is every event while the header is still null.
        if (userMainHeaderBean?.uid == followedEvent.targetUid) {
            userMainHeaderBean?.let {
                it.isFollowed = followedEvent.followed
                follow_button.setFollowStatusFromUserMain(it.isFollowed, it.isBothFollow)
                follow_button.setSubscribeStatus(it.isFollowed, it.subscribeStatus)

                // After a follow, recommendations load and the title follow button hides; the
                // title subscribe button appears only if the title nick is showing (bar collapsed)
                // and the page is not self or placeholder.
                if (it.isFollowed) {
                    showRecommendUsers()
                    user_main_page_title_follow_button.visibility = View.GONE

                    if (user_main_page_title_nick.visibility == View.VISIBLE && (currentUser?.uid == it.uid || it.uid == UN_LOGIN_UID).xor(
                            true
                        )
                    ) {
                        user_main_page_title_subscribe_button.visibility = View.VISIBLE
                    }
                } else {
                    // After an unfollow, recommendations hide and subscribeStatus resets to 0, so
                    // a later follow starts unsubscribed.
                    user_main_recommend_user_container.visibility = View.GONE
                    it.subscribeStatus = 0
                    if (user_main_page_title_nick.visibility == View.VISIBLE && (currentUser?.uid == it.uid || (it.uid == UN_LOGIN_UID)).xor(
                            true
                        )
                    ) {
                        user_main_page_title_follow_button.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    @Subscribe
    fun onUserSubscribeEvent(userSubscribeEvent: UserSubscribeEvent) {
        if (userMainHeaderBean?.uid == userSubscribeEvent.targetUid) {
            userMainHeaderBean?.let {
                it.subscribeStatus = userSubscribeEvent.subscribeStatus
                follow_button.setSubscribeStatus(it.isFollowed, it.subscribeStatus)
                // Status 0 shows the title subscribe button when the title nick is visible and the
                // page is not the logged-in user's; any other status hides it.
                if (it.subscribeStatus == 0) {
                    if (user_main_page_title_nick.visibility == View.VISIBLE && currentUser?.uid != it.uid)
                        user_main_page_title_subscribe_button.visibility = View.VISIBLE
                } else {
                    user_main_page_title_subscribe_button.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns null until a header has been set.
     */
    fun getUserMainHeadBean(): UserMainHeaderBean? {
        return userMainHeaderBean
    }
}
