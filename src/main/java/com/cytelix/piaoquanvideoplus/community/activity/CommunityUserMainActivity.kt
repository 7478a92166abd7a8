/*
 * Shows one user's profile page: a header with avatar, counts and follow buttons, above a
 * two-column grid of that user's videos with paging and two sort orders. onCreate reads the target
 * uid from the intent. A real uid starts pageRequest, which loads the header and then the first
 * video page through requestUserVideos. UN_LOGIN_UID instead fills the header from intent extras
 * and shows the empty state. The sort toggle, the load-more callback and the skeleton's error
 * retry all lead back into requestUserVideos or pageRequest. Follow-button visibility depends on
 * the shared appBarState and is refreshed by FollowedEvent posts on EventBus, which the activity
 * registers for in onCreate and leaves in onDestroy.
 */
package com.cytelix.piaoquanvideoplus.community.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.StaggeredGridBorderExpandDecoration
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.UserMainHeaderBean
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.FollowedEvent
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.follow
import com.cytelix.piaoquanvideoplus.community.adapter.CommunityGridVideoAdapter
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonBuilder
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonLoadingView
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.util.getDp
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.statusbar.StatusBarUtils
import com.cytelix.piaoquanvideoplus.view.AppBarStateChangeListener
import com.cytelix.piaoquanvideoplus.view.CircularImageView
import com.cytelix.piaoquanvideoplus.view.widget.rclayout.RCRelativeLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.math.abs

class CommunityUserMainActivity : BaseActivity(), OnLoadMoreListener {
    companion object {



        /**
         * A null uid is sent as -1, which onCreate rejects with a toast before finishing.
         */
        fun launchActivity(context: Context, uid: Long?) {
            val intent = Intent(context, CommunityUserMainActivity::class.java)
            intent.putExtra("targetUid", uid ?: -1L)
            context.startActivity(intent)
        }

        /**
         * Sentinel uid for a user who has no login; onCreate compares against it to build the
         * header from extras instead of loading it.
         */
        const val UN_LOGIN_UID = -110L
        /**
         * Null arguments become an empty avatar string or a default nickname, so both extras are
         * always present and the non-null check in onCreate passes.
         */
        fun launchActivityForUnLoginUser(context: Context, fakeAvatar: String?,
                                         fakeNickName:String?){
            val intent = Intent(context, CommunityUserMainActivity::class.java)
            intent.putExtra("targetUid", UN_LOGIN_UID)
            intent.putExtra("fakeAvatar", fakeAvatar ?: "")
            intent.putExtra("fakeNickName", fakeNickName ?: "神秘人")
            context.startActivity(intent)
        }
    }


    /**
     * -1 marks a missing uid; the real value comes from the "targetUid" extra in onCreate.
     */
    private var mTargetUid: Long = -1L

    private var mSkeletonLoadingView: SkeletonLoadingView? = null

    /**
     * Starts empty; while it holds no data the adapter shows the skeleton view set as its empty
     * view.
     */
    private var mAdapter = CommunityGridVideoAdapter(ArrayList())

    /**
     * 1 selects the hot order and 2 the latest-upload order; the default 2 means the first page
     * uses the timestamp cursor.
     */
    private var sortType = 2

    /**
     * Only the hot-order request reads this; a hot refresh resets it to 1 and every non-null
     * response increments it.
     */
    private var pageNum = 1

    /**
     * Shared by both request kinds as the page length.
     */
    private val pageSize = 10

    // 0 : EXPANDED， 1 : COLLAPSED， 2 : IDLE
    private var appBarState = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        val intent = intent
        mTargetUid = intent.getLongExtra("targetUid", -1L)

        // The early return skips all view setup, so nothing below runs for an invalid uid.
        if (mTargetUid == -1L) {
            ToastUtil.showToast("用户Id异常")
            finish()
            return
        }
        // UN_LOGIN_UID builds the header from the fake avatar and nickname extras, and no header
        // or video request is ever made. The skeleton view is still null at this point, since it
        // is built further down, so the Empty status is set again once it exists.
        if (mTargetUid == UN_LOGIN_UID) {
            //targetUid == -110 ，说明是未登陆用户。
            val fakeAvatar = intent.getStringExtra("fakeAvatar")
            val fakeNickName = intent.getStringExtra("fakeNickName")
            var bean: UserMainHeaderBean? = null
            // The bean is built only when both extras are non-null; otherwise the header keeps its
            // layout defaults.
            if (fakeAvatar != null && fakeNickName != null) {
                bean = UserMainHeaderBean(
                    avatarUrl = fakeAvatar,
                    isFollowed = false,
                    nickName = fakeNickName, uid = mTargetUid
                )
            }
            bean?.let {
                setUserHeaderView(it)
            }
            //页面提前渲染完毕了，但是我们需要skeletonView正常的状态
            mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Empty)
        } else{
            pageRequest()
        }

        StatusBarUtils.setTransparent(this)

        // While the bar is collapsed (state 1), the app bar is expanded first so the refreshed
        // list is seen from its top.
        findViewById<RCRelativeLayout>(R.id.sort_layout).setOnClickListener {
            if (appBarState == 1) {
                findViewById<AppBarLayout>(R.id.my_video_app_bar_layout).setExpanded(true, true)
            }
            // Flips 1 to 2 and 2 to 1; any other value would stay unchanged.
            sortType = if (sortType == 1) 2 else if (sortType == 2) 1 else sortType
            setSortView()
            mRxManager.reset()
            requestUserVideos(true)
        }

        findViewById<ImageView>(R.id.user_page_back).setOnClickListener {
            finish()
        }

        // Paints the chips once for the initial sortType before any click.
        setSortView()

        // Two vertical columns; the 4.5 dp spacing is converted to whole pixels for the
        // decoration.
        findViewById<RecyclerView>(R.id.user_main_video_recycler_view).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.user_main_video_recycler_view)
                .addItemDecoration(StaggeredGridBorderExpandDecoration(4.5f.getDp().toInt()))
        findViewById<RecyclerView>(R.id.user_main_video_recycler_view).adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        // The safe cast leaves taps on items that are not VideoBean without effect.
        mAdapter.setOnItemClickListener { _, _, position ->
            (mAdapter.getItem(position) as? VideoBean)?.let {
                CommunityVideoDetailActivity.launchActivity(this, it)
            }
        }


        // The retry handler re-runs pageRequest, so after a failure both the header and the first
        // video page are fetched again.
        mSkeletonLoadingView = SkeletonBuilder(this)
                .setVerticalBias(0.3f)
                .setSkeletonLayoutId(R.layout.layout_skeleton_user_video_grid)
                .setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
                .setItemDecoration(StaggeredGridBorderExpandDecoration(4.5f.getDp().toInt()))
                .setEmptyIcon(R.mipmap.pic_video)
                .setErrorClickListener {
                    mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Loading)
                    pageRequest()
                }
                .setEmptyText("TA还没有作品哦")
                .build()

        // The not-null assertion holds because the builder result was just assigned.
        mAdapter.setEmptyView(mSkeletonLoadingView!!)
        if (mTargetUid == UN_LOGIN_UID) {
            mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Empty)
        }

        // The listener keeps appBarState current, so setFollowButtonStatus can tell whether the
        // bar is collapsed.
        findViewById<AppBarLayout>(R.id.my_video_app_bar_layout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            public override fun onStateChanged(appBarLayout: AppBarLayout?, state: Int) {
                // 0 : EXPANDED， 1 : COLLAPSED， 2 : IDLE
                appBarState = state
                // On collapse, the header follow button copies the main follow button's
                // visibility. It therefore appears only when the main button is shown, meaning not
                // following and not one's own page.
                if (state == 1) {
                    findViewById<ImageView>(R.id.user_page_back).setImageResource(R.drawable.ic_baseline_arrow_back_ios_24_black)
                    findViewById<TextView>(R.id.user_page_title).visibility = View.VISIBLE
                    QMUIStatusBarHelper.setStatusBarLightMode(this@CommunityUserMainActivity)

                    findViewById<FrameLayout>(R.id.community_user_main_header_follow_button).visibility =
                            findViewById<FrameLayout>(R.id.community_user_main_follow_button).visibility
                } else {
                    findViewById<ImageView>(R.id.user_page_back).setImageResource(R.drawable.ic_baseline_arrow_back_ios_24_white)
                    findViewById<TextView>(R.id.user_page_title).visibility = View.GONE
                    QMUIStatusBarHelper.setStatusBarDarkMode(this@CommunityUserMainActivity)
                    findViewById<FrameLayout>(R.id.community_user_main_header_follow_button).visibility = View.GONE
                }
            }

            // The collapse fraction becomes the toolbar's white alpha. For example, an offset of
            // -150 with a scroll range of 300 gives scale 0.5, and a full collapse at -300 gives
            // 1.0.
            override fun onAppBarOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val abs = abs(verticalOffset * 1f)
                val totalScrollRange = appBarLayout!!.totalScrollRange
                val scale = abs / totalScrollRange

                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Utils.changeAlpha(0xffffffff.toInt(), scale))
            }
        })

        // The two follow buttons pass false and the un-follow button passes true. Button
        // visibility is not changed here; it changes when onFollowEvent receives a FollowedEvent
        // for this uid.
        findViewById<FrameLayout>(R.id.community_user_main_follow_button).setOnClickListener {
            follow(this, mTargetUid, false)
        }
        findViewById<FrameLayout>(R.id.community_user_main_header_follow_button).setOnClickListener {
            follow(this, mTargetUid, false)
        }
        findViewById<FrameLayout>(R.id.community_user_main_un_follow_button).setOnClickListener {
            follow(this, mTargetUid, true)
        }

        // The page view is reported for every uid that passed the -1 check, including
        // UN_LOGIN_UID.
        bizTypeAndObjectTypeReport(BizTypeAndObjectType(objectType = "pageView"),
                mapOf("targetUid" to mTargetUid), "homePage")
    }

    /**
     * The header is loaded first, and the first video page is requested only after it succeeds. On
     * failure the skeleton switches to Fail, whose retry calls this method again.
     */
    private fun pageRequest() {
        mRxManager.add(UserService.instance.getHomepagehead(mTargetUid)
                .subscribe(object : BaseResponseSubscriber<UserMainHeaderBean>() {
                    override fun responseOnNext(header: UserMainHeaderBean) {
                        setUserHeaderView(header)
                        requestUserVideos(true)
                    }

                    override fun responseOnError(message: String?) {
                        super.responseOnError(message)
                        mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Fail)
                    }
                })
        )
    }

    /**
     * Fills the header from one bean. The avatar is loaded into both the round image and the
     * blurred background, and the introduction line is hidden when null or empty. Followee and fan
     * counts are formatted with the "万" unit.
     */
    private fun setUserHeaderView(header: UserMainHeaderBean){
        ImageLoader.getInstance().displayImage(header.avatarUrl, findViewById<CircularImageView>(R.id.topic_detail_cover_image))
        ImageLoader.getInstance().displayImageBlur(header.avatarUrl, findViewById<ImageView>(R.id.community_user_main_background_image), 8, 3)
        findViewById<TextView>(R.id.community_user_main_nick_text).text = header.nickName
        findViewById<TextView>(R.id.community_user_main_info_text).visibility = if (header.userExtInfoVO.introduction.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.community_user_main_info_text).text = header.userExtInfoVO.introduction ?: ""
        findViewById<TextView>(R.id.all_video_text).text = "全部视频 ${header.videos}"
        findViewById<TextView>(R.id.user_page_title).text = header.nickName

        setFollowButtonStatus(header.isFollowed)

        findViewById<TextView>(R.id.play_count_text).text = header.playCountFormatStr

        findViewById<TextView>(R.id.favorite_count_text).text = ""

        findViewById<TextView>(R.id.follow_count_text).text = Utils.formatCountFor(header.idols, "万")
        findViewById<TextView>(R.id.fans_count_text).text = Utils.formatCountFor(header.fans, "万")
    }

    /**
     * All three buttons are hidden when the signed-in user is the target; a null current user
     * falls to the else branch. Otherwise follow and un-follow are mutually exclusive. The header
     * copy shows only while collapsed and not following, matching the rule in onStateChanged.
     */
    private fun setFollowButtonStatus(followed: Boolean) {
        if (getCurrentUser()?.uid == mTargetUid) {
            findViewById<FrameLayout>(R.id.community_user_main_follow_button).visibility = View.GONE
            findViewById<FrameLayout>(R.id.community_user_main_un_follow_button).visibility = View.GONE
            findViewById<FrameLayout>(R.id.community_user_main_header_follow_button).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.community_user_main_follow_button).visibility = if (followed) View.GONE else View.VISIBLE
            findViewById<FrameLayout>(R.id.community_user_main_un_follow_button).visibility = if (followed) View.VISIBLE else View.GONE

            if (appBarState == 1) {
                findViewById<FrameLayout>(R.id.community_user_main_header_follow_button).visibility = if (followed) View.GONE else View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.community_user_main_header_follow_button).visibility = View.GONE
            }
        }
    }


    /**
     * Called by the adapter's load-more module once the list is scrolled near its end.
     */
    override fun onLoadMore() {
        requestUserVideos(false)
    }

    /**
     * One callback serves both sort orders; refreshRequest chooses between replacing the list and
     * appending to it.
     */
    private fun requestUserVideos(refreshRequest: Boolean){

        val requestBack = object : BaseResponseSubscriber<MutableList<VideoBean>>() {
            override fun responseOnNext(t: MutableList<VideoBean>?) {
                if (t != null){
                    // Elvis binds tighter than &&, so a video is kept when its topicInfo is null
                    // or available and it also passes isAuditAndTranscodeAvailable.
                    val videoList = t.filter {
                        it.topicInfo?.isAvailable ?: true && it.isAuditAndTranscodeAvailable()
                    }
                    // Emptiness is judged after filtering. A page whose videos are all filtered
                    // out therefore shows Empty on refresh or ends load-more.
                    val videoListIsEmpty = videoList.isEmpty()
                    if (refreshRequest){
                        if (videoListIsEmpty) {

                            mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Empty)
                        }else {

                            // The sort bar becomes visible only when a refresh yields at least one
                            // video.
                            findViewById<RelativeLayout>(R.id.video_sort_container).visibility = View.VISIBLE

                            mAdapter.setNewInstance(videoList.toMutableList<com.chad.library.adapter.base.entity.MultiItemEntity>())
                        }
                    }else {
                        if (videoListIsEmpty) {
                            // An empty later page tells the load-more module there is nothing
                            // further to fetch.
                            mAdapter.loadMoreModule.loadMoreEnd()
                        }else {
                            mAdapter.addData(videoList.toMutableList())
                            mAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    // The counter advances on every non-null response. After a hot refresh sets it
                    // to 1 and succeeds, it is 2, so the next load-more asks for page 2.
                    pageNum++
                }else {
                    // A null body is handled the same as an empty filtered list.
                    if (refreshRequest){
                        mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Empty)
                    }else {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    }
                }

            }

            // Every failure ends the load-more spinner with a fail state. Fail status and a hidden
            // sort bar follow only when no items are shown, so a failed later page keeps the
            // loaded videos.
            override fun responseOnError(message: String?)  {
                super.responseOnError(message)
                ToastUtil.showToast("$message")
                mAdapter.loadMoreModule.loadMoreFail()
                if (mAdapter.data.isEmpty()) {
                    mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Fail)
                    findViewById<RelativeLayout>(R.id.video_sort_container).visibility = View.GONE
                }
            }
        }

        // Hot order pages by page number, while latest order pages by a timestamp cursor taken
        // from the loaded list.
        val request = if (sortType == 1){
            //按热门排序
            if (refreshRequest){
                pageNum = 1
            }
            UserService.instance.loadHotVideosByCollectionId(0, mTargetUid, pageNum, pageSize)
                    .subscribe(requestBack)
        } else {
            //按最近上传排序
            val t = if (refreshRequest) 0L else (mAdapter.data.last {
                it.itemType == 2018
            } as VideoBean).lastTimestamp
            UserService.instance.loadLatelyVideosByCollectionId(0, mTargetUid, t, pageSize)
                    .subscribe(requestBack)
        }
        // Added to mRxManager, which the sort click resets before starting a refresh.
        mRxManager.add(request)
    }

    /**
     * Sort value 1 highlights the hot chip; any other value highlights the latest chip.
     */
    private fun setSortView(){
        if (sortType == 1){
            //热度
            findViewById<RCRelativeLayout>(R.id.sort_new).setBackgroundColor(ContextCompat.getColor(this, R.color.sort_background_normal))
            findViewById<TextView>(R.id.sort_new_text).setTextColor(ContextCompat.getColor(this, R.color.sort_text_normal))

            findViewById<RCRelativeLayout>(R.id.sort_hot).setBackgroundColor(ContextCompat.getColor(this, R.color.sort_background_selected))
            findViewById<TextView>(R.id.sort_hot_text).setTextColor(ContextCompat.getColor(this, R.color.sort_text_normal_selected))
        }else {
            //最新
            findViewById<RCRelativeLayout>(R.id.sort_hot).setBackgroundColor(ContextCompat.getColor(this, R.color.sort_background_normal))
            findViewById<TextView>(R.id.sort_hot_text).setTextColor(ContextCompat.getColor(this, R.color.sort_text_normal))

            findViewById<RCRelativeLayout>(R.id.sort_new).setBackgroundColor(ContextCompat.getColor(this, R.color.sort_background_selected))
            findViewById<TextView>(R.id.sort_new_text).setTextColor(ContextCompat.getColor(this, R.color.sort_text_normal_selected))
        }
    }

    /**
     * Events for other users are ignored; a matching event re-applies button visibility using the
     * current appBarState.
     */
    @Subscribe
    fun onFollowEvent(followedEvent: FollowedEvent) {
        if (followedEvent.targetUid == mTargetUid) {
            setFollowButtonStatus(followedEvent.followed)
        }
    }

    /**
     * Balances the EventBus registration made at the start of onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_user_main
    }

    /**
     * Starts in light mode; the app bar listener switches between light and dark as the bar
     * expands and collapses.
     */
    override fun isStatusBarLightMode(): Boolean {
        return true
    }



}
