/*
 * A fragment that shows a paged video list, either the combined feed of all followed users (uid
 * -1) or the videos of one followed user. newInstance stores the UpdateFollower in the arguments,
 * and onViewCreated reads it back, builds a skeleton view for loading, empty, error and logged-out
 * states, and attaches it to the CommunityVideoListView. requestData, the list listener override,
 * checks login, resets paging on refresh and dispatches to requestAll or requestSingleUser. Those
 * tag each VideoBean for reporting and push the results into the list. EventBus registration spans
 * onViewCreated to onDestroyView, and a logout clears only the combined feed.
 */
package com.cytelix.piaoquanvideoplus.community.fragment.home

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.UpdateFollower
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.FollowRequestRetry
import com.cytelix.piaoquanvideoplus.common.LoginEvent
import com.cytelix.piaoquanvideoplus.common.LogoutEvent
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.community.activity.CommunityMainActivity
import com.cytelix.piaoquanvideoplus.community.fragment.CommunityHomeFragment
import com.cytelix.piaoquanvideoplus.community.widget.CommunityVideoListView
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonBuilder
import com.cytelix.piaoquanvideoplus.community.widget.loading.SkeletonLoadingView
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommunityHomeFollowListFragment : BaseFragment(), CommunityVideoListView.CommunityVideoListListener {

    companion object {

        /**
         * A null follower is allowed, but then uid resolves to Long.MIN_VALUE and requestData
         * matches neither branch, so the page never loads anything.
         */
        fun newInstance(updateFollower: UpdateFollower?): CommunityHomeFollowListFragment {
            val fragment = CommunityHomeFollowListFragment()
            val args = Bundle()
            args.putParcelable("updateFollower", updateFollower)
            fragment.arguments = args
            return fragment
        }

    }

    private val TAG = "fragment_debug"

    private var mSkeletonLoadingView: SkeletonLoadingView? = null

    private var mUpdateFollower: UpdateFollower? = null
    /**
     * Page number for the combined feed only, starting at 1; requestSingleUser pages by timestamp
     * and ignores it.
     */
    private var mPageNum = 1
    private var mLoadData = false

    override fun getLayoutId(): Int {
        return R.layout.layout_community_home_follow_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here rather than in onCreate because the event handlers call requireView,
        // which only works while the view exists.
        EventBus.getDefault().register(this)
        mUpdateFollower = arguments?.getParcelable("updateFollower")
        Log.e(
            TAG,
            "onViewCreated , ${mUpdateFollower?.nickName} , savedInstanceState = $savedInstanceState"
        )
        // uid -1 stands for the combined feed of all followed users
        val uid = mUpdateFollower?.uid ?: Long.MIN_VALUE
        // The Long.MIN_VALUE fallback is neither -1 nor positive, so a missing follower is treated
        // as neither the combined feed nor a single user.
        val isAllFollow = uid == -1L
        val skeletonBuilder = SkeletonBuilder(context)
            .setSkeletonLayoutId(R.layout.layout_skeleton_video)
            .setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
            .setEmptyIcon(R.mipmap.ic_message_empty_fans)
            .setErrorClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Retry does not reload directly; it posts a FollowRequestRetry event carrying
                    // this page's uid, or null without a follower.
                    EventBus.getDefault().post(FollowRequestRetry(mUpdateFollower?.uid))
                }
            })
        if (isAllFollow) {
            skeletonBuilder.setEmptyText("你还没有关注任何人").setEmptyNavigationText("去推荐看看")
                .setEmptyNavigationClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The recommend-tab shortcut only works when the host is
                        // CommunityMainActivity with a non-null homeFragment; otherwise the click
                        // does nothing.
                        val communityMainActivity: CommunityMainActivity? =
                            activity as? CommunityMainActivity
                        if (communityMainActivity != null) {
                            val homeFragment = communityMainActivity.homeFragment
                            homeFragment?.goRecommendTab()
                        }
                    }
                })
        } else {
            skeletonBuilder.setEmptyText("暂无内容")
        }
        mSkeletonLoadingView = skeletonBuilder.build()
        requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
            .setEmptyView(mSkeletonLoadingView!!)
        requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
            .setCommunityVideoListListener(1, this)
        // Only the combined feed is requested eagerly here; single-user pages wait until
        // requestData is invoked through the listener.
        if (isAllFollow) {
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume , ${mUpdateFollower?.nickName}")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Log.e(TAG, "onSaveInstanceState , ${mUpdateFollower?.nickName}")
    }

    fun scroll2Top() {
        // Uses requireView, so calling it after onDestroyView throws.
        requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
            .getRecyclerView()
            .smoothScrollToPosition(0)
    }

    fun resumePlay(){
        requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)?.doResume()
        val isAll:Boolean = mUpdateFollower?.uid == -1L
        val bizTypeAndObjectType = BizTypeAndObjectType(null,"pageView",null)
        // The followedUid reported is "all" for the combined feed, otherwise the uid as text, or
        // "0" when there is no follower.
        val followedUidExtraData = mapOf("followedUid" to when{isAll->"all" else-> "${(mUpdateFollower?.uid?:0L)}"})
        bizTypeAndObjectType.bizTypeAndObjectTypeReport(followedUidExtraData,"followPage")
    }

    @Subscribe
    fun onLogoutEvent(logoutEvent: LogoutEvent) {
        // Only the combined feed reacts to logout; single-user pages keep their current data.
        if (mUpdateFollower?.uid == -1L) {
            mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.UnLogin)
            requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
                .removeCurrentListData()
        }
    }

    private fun isPageShow(): Boolean {
        // True only when the activity is resumed, the current home tab is a
        // CommunityHomeFollowFragment and its selected uid equals this page's uid. For example,
        // selected uid 42 on the page for uid 42 gives true, and the combined page matches when -1
        // is selected.
        if ((activity as? CommunityMainActivity)?.isResume == true) {
            val currentFragment =
                (((activity as? CommunityMainActivity)?.currentFragment) as? CommunityHomeFragment)?.getCurrentFragment()
            if (currentFragment is CommunityHomeFollowFragment) {
                return currentFragment.getCurrentSelectedUid() == mUpdateFollower?.uid
            }
        }
        return false
    }

    override fun requestData(refresh: Boolean) {
        Log.e("requestData", "${mUpdateFollower?.nickName} , uid = ${mUpdateFollower?.uid}")
        if (getCurrentUser() == null) {
            // With no user, no request is made; the list gets the error text "未登录" and the
            // skeleton shows the logged-out state.
            mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.UnLogin)
            requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
                .setRequestError("未登录", refresh)
            return
        } else {
            if (refresh) {
                // A refresh restarts paging at page 1, shows the loading skeleton and resets
                // mRxManager before the new request is added to it.
                mPageNum = 1
                mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Loading)
                mRxManager.reset()
            }
            val uid = mUpdateFollower?.uid ?: Long.MIN_VALUE
            if (uid == -1L) {
                requestAll(refresh)
            } else if (uid > 0L) {
                requestSingleUser(refresh, uid)
            }
        }
    }

    private fun requestAll(refresh: Boolean) {
        // Requests page mPageNum with 10 items per page and tags each item with followedUid "all".
        mRxManager.add(CommunityService.getInstance().followList(
            mPageNum,
            10,
            "followPage"
        ).subscribe(object : BaseResponseSubscriber<List<VideoBean>>(true) {
            override fun responseOnNext(t: List<VideoBean>) {
                t.forEach {
                    it.belongPageSource = "followPage"
                    it.extraReportData += "followedUid" to "all"
                }
                val videoBeans = t.toMutableList()
                if (refresh) {
                    (activity as? CommunityMainActivity)?.let { mainActivity ->
                        mainActivity.setTabCount(1, 0, "home_follow")
                        mainActivity.homeFragment?.setFollowUpdateNumber(0)
                    }
                    // Players are released only when this page is the visible one, so refreshing a
                    // hidden page leaves the visible page's playback alone.
                    if (isPageShow()) {
                        GSYVideoManager.releaseAllVideos()
                    }
                    if (videoBeans.isEmpty()) {
                        mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Empty)
                    }
                }
                requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
                    .setRequestData(videoBeans, refresh)
                // The counter advances after every success, even an empty page. For example, a
                // refresh sets 1, success makes it 2, and the next load-more asks for page 2.
                mPageNum++
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
                    .setRequestError(message, refresh)
                // Any error switches the skeleton to Fail, including a failed load-more.
                mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Fail)
            }
        }))
    }


    private fun requestSingleUser(refresh: Boolean, targetUid: Long) {
        // Cursor paging: 0 on refresh or with an empty list, otherwise the last item's
        // lastTimestamp. For example, a list ending with lastTimestamp 1700 sends 1700 as the
        // cursor for the next batch of 10.
        val lastTime: Long = if (refresh) {
            0
        } else {
            val collection =
                requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
                    .getListData()
            if (collection.isNullOrEmpty()) {
                0
            } else {
                requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
                    .getListData().last().lastTimestamp
            }
        }
        mRxManager.add(
            UserService.getInstance()
                .loadLatelyVideosByCollectionId(
                    0,
                    targetUid,
                    lastTime,
                    10,
                    "followPage"
                )
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>?>() {
                    override fun responseOnNext(t: List<VideoBean>?) {
                        // A null body is treated as an empty page.
                        val videoBeans = t?.toMutableList() ?: mutableListOf()
                        videoBeans.forEach {
                            it.belongPageSource = "followPage"
                            // Here followedUid is stored as the Long uid, while requestAll stores
                            // the string "all".
                            it.extraReportData += "followedUid" to targetUid
                        }
                        // The empty skeleton appears only on refresh; an empty load-more just
                        // passes an empty list to the view.
                        if (videoBeans.isEmpty() && refresh) {
                            mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Empty)
                        }
                        requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
                            .setRequestData(videoBeans, refresh)
                    }

                    override fun responseOnError(message: String?) {
                        super.responseOnError(message)
                        requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
                            .setRequestError(message, refresh)
                        // Fail is shown only when a refresh leaves the list empty, so an error
                        // while earlier data is on screen keeps that data visible.
                        if (refresh && requireView().findViewById<CommunityVideoListView>(R.id.follow_video_list)
                                .isEmpty()
                        ) {
                            mSkeletonLoadingView?.setStatus(SkeletonLoadingView.Status.Fail)
                        }
                    }

                })
        )
    }

    override fun isShow(): Boolean {
        // Reports the same visibility test used to decide on releasing players.
        return isPageShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mLoadData = false
        Log.e(TAG, "onDestroyView ${mUpdateFollower?.nickName}")
        // Unregistering here pairs with registration in onViewCreated, so no event reaches a
        // handler after the view is gone.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onLoginEvent(loginEvent: LoginEvent) {
    }

}
