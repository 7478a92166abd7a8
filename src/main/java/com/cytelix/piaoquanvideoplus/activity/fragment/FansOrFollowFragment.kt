/*
 * Shows one page-by-page list of either the user's fans or the users they follow, chosen by the
 * "type" argument, where 1 means fans and any other value means follows. Each request uses the
 * lastTimestamp of the last loaded item as its cursor and appends the result to the adapter until
 * an empty page ends loading. FollowedEvent posts from EventBus update matching rows in place, and
 * a non-empty payload makes the adapter redraw only the follow button. The EventBus subscription
 * is tied to the view's lifetime.
 */
package com.cytelix.piaoquanvideoplus.activity.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.user.UserMainPageActivity
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.FansOrFollowUser
import com.cytelix.piaoquanvideoplus.common.follow
import com.cytelix.piaoquanvideoplus.common.FollowedEvent
import com.cytelix.piaoquanvideoplus.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.loadMoreEndAuto
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.adapter.BaseQuickExpandAdapter
import com.cytelix.piaoquanvideoplus.view.CustomLoadMoreView
import com.cytelix.piaoquanvideoplus.view.widget.follow.FollowButton

import kotlinx.android.synthetic.main.layout_fans_or_follow_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FansOrFollowFragment : BaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    companion object {
        /**
         * The type goes into the arguments bundle so that onCreate can read it back under the same
         * "type" key.
         */
        fun getInstance(type: Int): FansOrFollowFragment {
            val fragment = FansOrFollowFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mPageType = 0
    private val mPageSize = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the arguments set by getInstance; a fragment created without them throws here.
        mPageType = arguments!!.getInt("type")
    }

    private lateinit var mAdapter: Adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered after the view exists and unregistered in onDestroyView, so events are only
        // handled while mAdapter and the views are set up.
        EventBus.getDefault().register(this)
        mAdapter = Adapter(R.layout.layout_item_fans_or_follow, arrayListOf(), mPageType)
        requireView().recycler_view.adapter = mAdapter
        requireView().recycler_view.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAdapter.setOnLoadMoreListener(this, requireView().recycler_view)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // The first request goes out with timestamp 0 because the adapter is still empty, and
        // page_loading stays visible until requestComplete hides it.
        getData()
        requireView().page_loading.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fans_or_follow_list
    }

    @Subscribe
    fun onFollowEvent(followedEvent: FollowedEvent) {
        // Every row with the target uid is updated, and the payload value 1 sends the rebind to
        // the payload overload of convert, which redraws only the follow button.
        mAdapter.data.forEachIndexed { i, it ->
            if (followedEvent.targetUid == it.uid) {
                it.isFollowed = followedEvent.followed
                mAdapter.notifyItemChanged(i, 1)
            }
        }
    }

    override fun onLoadMoreRequested() {
        getData()
    }

    private fun getData() {
        val subscriber = object : BaseResponseSubscriber<List<FansOrFollowUser>>() {
            override fun responseOnNext(t: List<FansOrFollowUser>) {
                // A non-empty page is appended and load-more is reset for the next page. An empty
                // page ends paging, and if nothing was ever loaded, the empty view for this page
                // type is shown.
                if (Utils.listNotEmpty(t)) {
                    mAdapter.addData(t)
                    mAdapter.loadMoreComplete()
                } else {
                    mAdapter.loadMoreEndAuto()
                    if (Utils.isListEmpty(mAdapter.data)) {
                        if (mPageType == 1) {
                            requireView().fans_empty.visibility = View.VISIBLE
                        } else {
                            requireView().follow_empty.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun requestComplete() {
                super.requestComplete()
                requireView().page_loading.visibility = View.GONE
                // If load-more is still in the Loading state when the request completes,
                // responseOnNext did not settle it, so it is marked as failed and the user can
                // retry.
                if (mAdapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.Loading) {
                    mAdapter.loadMoreModule.loadMoreFail()
                }
            }

        }
        // This is the paging cursor. For example, after a first page of 20 users, the next call
        // passes the 20th user's lastTimestamp.
        val timestamp: Long = when {
            Utils.isListEmpty(mAdapter.data) -> {
                0L
            }
            else -> {
                mAdapter.data.last().lastTimestamp
            }
        }
        // Type 1 asks for fans, and every other type asks for follows, with 20 users per page.
        if (mPageType == 1) {
            mRxManager.add(UserService.getInstance().getFans(timestamp, mPageSize).subscribe(subscriber))
        } else {
            mRxManager.add(UserService.getInstance().getFollows(timestamp, mPageSize).subscribe(subscriber))
        }
    }

    class Adapter(layoutResId: Int, data: MutableList<FansOrFollowUser>, private val pageType: Int) : BaseQuickExpandAdapter<FansOrFollowUser, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: FansOrFollowUser, position: Int, payloads: MutableList<Any>?) {
            super.convert(helper, item, position, payloads)
            // Only partial updates, such as the one from onFollowEvent, carry payloads, so this
            // branch refreshes the follow button without reloading the avatar or text.
            if (Utils.listNotEmpty(payloads)) {
                val followButton = helper.getView<FollowButton>(R.id.follow_button)
                when(pageType){
                    1 -> {
                        // Fans and follows pages use different FollowButton setters for the same
                        // two flags. A pageType other than 1 or 2 leaves the button unset.
                        followButton.setFollowStatusFromFans(item.isFollowed, item.isBothFollow)
                    }
                    2 -> {
                        followButton.setFollowStatusFromFollow(item.isFollowed, item.isBothFollow)
                    }
                }
            }
        }
        override fun convert(helper: BaseViewHolder, item: FansOrFollowUser) {
            ImageLoader.getInstance().displayImage(item.avatarUrl, helper.getView<ImageView>(R.id.user_avatar))
            helper.setText(R.id.nick_text, item.nickName)
            // The VIP icon shows only when vipStatus is exactly 1.
            helper.setVisible(R.id.vip_icon, item.vipStatus == 1)
            val followButton = helper.getView<FollowButton>(R.id.follow_button)
            when(pageType){
                1 -> {
                    followButton.setFollowStatusFromFans(item.isFollowed, item.isBothFollow)
                }
                2 -> {
                    followButton.setFollowStatusFromFollow(item.isFollowed, item.isBothFollow)
                }
            }
            // Both the avatar area and the nickname open the same user page for this item's uid.
            helper.getView<RelativeLayout>(R.id.avatar_layout).setOnClickListener {
                //个人主页
                UserMainPageActivity.launchActivity(mContext,item.uid)
            }
            followButton.setOnClickListener {
                //关注
                mContext.follow(item.uid, item.isFollowed, "speedApp-userFansAndIdols")
            }
            helper.getView<TextView>(R.id.nick_text).setOnClickListener {
                //个人主页
                UserMainPageActivity.launchActivity(mContext,item.uid)
            }
        }
    }
}
