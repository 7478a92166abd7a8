/*
 * Shows a horizontal strip of followed users fetched from the community service, with a leading
 * "all" entry and, when the list holds exactly 30 users, a trailing "more" entry. requestData
 * loads the list into InnerAdapter, attaches the RecyclerView, and turns the outer
 * SwipeRefreshLayout off while the strip scrolls sideways; setOutRefreshLayout must be called
 * first for that to happen. setOffset shrinks avatars, fades nicknames and moves indicators as the
 * host collapses. It also stores those values in the adapter so rows bound later match.
 * selectPosition, markUpdate and item clicks clear the hasUpdate flag that drives a pulsing
 * border.
 */
package com.cytelix.piaoquanvideoplus.community.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.bean.UpdateFollower
import com.cytelix.piaoquanvideoplus.community.activity.CommunityHorizonAllActivity
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.layoutmanager.CenterLayoutManager
import com.cytelix.piaoquanvideoplus.view.HorizonAllViewPager
import kotlinx.android.synthetic.main.layout_horizon_follow_user.*
import kotlin.math.abs

class HorizonFollowUserView : FrameLayout, HorizonAllViewPager.AlwaysScrollInViewPager {
    companion object {
        /**
         * Sentinel uids for the synthetic entries; convert compares against the literals -1L and
         * -2L, so these values must stay in step with it.
         */
        const val ID_FOLLOW_ALL = -1L
        const val ID_FOLLOW_MORE = -2L
    }

    /**
     * Holds the list request subscription; requestData resets it before each new request.
     */
    private val rxManager = RxManager()
    private val mInnerAdapter = InnerAdapter(mutableListOf())
    private val mLayoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
    /**
     * Offset applied by the last setOffset call, used to skip repeated calls with the same value.
     */
    private var mLastOffset = 0
    private var mOffset = 0
    private var mTotalOffset = 0
    /**
     * Stays null until setOutRefreshLayout is called; every use is null-safe, so the strip works
     * without it.
     */
    private var mOutSwipeRefreshLayout: SwipeRefreshLayout? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_horizon_follow_user, this)
        // Starts at Int.MAX_VALUE so the first setOffset call passes the equality check for any
        // offset other than Int.MAX_VALUE.
        mLastOffset = Int.MAX_VALUE
    }

    private class InnerAdapter(data: MutableList<UpdateFollower>) :
        BaseQuickAdapter<UpdateFollower, BaseViewHolder>(R.layout.layout_community_horizon_follow, data) {


        /**
         * Holds the latest collapse state from setOffset, and convert reapplies it on every bind.
         * A row scrolled in later therefore matches the visible ones. The defaults 1, 0 and 1 mean
         * fully expanded.
         */
        private var mScale: Float = 1.0f
        private var mIndicatorOffset: Float = 0f
        private var mAlpha: Float = 1.0f
        fun setScaleAndAlpha(scale: Float, alpha: Float, indicatorOffset: Float) {
            this.mScale = scale
            this.mIndicatorOffset = indicatorOffset
            this.mAlpha = alpha
        }

        private fun changeScrollStatus(helper: BaseViewHolder) {

            val scaleContainer = helper.getView<View>(R.id.avatar_container)
            val nickText = helper.getView<View>(R.id.avatar_nick_text)
            val indicator = helper.getView<View>(R.id.indicator)
            scaleContainer.scaleX = mScale
            scaleContainer.scaleY = mScale
            nickText.alpha = mAlpha
            indicator.translationY = mIndicatorOffset
        }

        override fun convert(helper: BaseViewHolder, item: UpdateFollower) {
            // The two sentinel entries get fixed icons; real users load a circular avatar with a
            // placeholder.
            if (item.uid == -1L) {
                helper.setImageResource(R.id.follow_avatar_image, R.mipmap.community_all_follow)
            } else if (item.uid == -2L) {
                helper.setImageResource(R.id.follow_avatar_image, R.mipmap.icon_horizon_more_follow)
            } else {
                ImageLoader.getInstance().displayCircleImage(
                    item.avatarUrl, helper.getView(R.id.follow_avatar_image),
                    R.mipmap.pic_personage
                )
            }
            // Only the "all" entry uses the theme color. The border is hidden when hasUpdate is 0.
            helper.setTextColor(
                R.id.avatar_nick_text,
                ContextCompat.getColor(context, if (item.uid == -1L) R.color.theme_color else R.color.c333333)
            )
                .setText(R.id.avatar_nick_text, item.nickName)
                .setGone(R.id.follow_avatar_border, item.hasUpdate == 0)
            // Rows are recycled, so the animation is cleared unless hasUpdate is 1. Otherwise a
            // reused view could keep pulsing from the previous row.
            if (item.hasUpdate == 1) {
                startBorderScaleAnimation(helper.getView(R.id.follow_avatar_border))
            } else {
                helper.getView<View>(R.id.follow_avatar_border).clearAnimation()
            }
            helper.setGone(R.id.indicator, !item.selected)
            changeScrollStatus(helper)
        }

        private fun startBorderScaleAnimation(view: View) {
            // Pulses between 95% and 100% size around the view's center, one second each way,
            // reversing without end.
            val animation = ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 1000
            animation.repeatMode = Animation.REVERSE
            animation.repeatCount = Animation.INFINITE
            view.startAnimation(animation)
        }
    }

    fun requestData(result: (MutableList<UpdateFollower>) -> Unit) {
        rxManager.reset()
        rxManager.add(CommunityService.getInstance().followUserList().subscribe(object : BaseResponseSubscriber<MutableList<UpdateFollower>>() {
            override fun responseOnNext(list: MutableList<UpdateFollower>) {
                // Visibility follows the raw response, so an empty list hides the view even though
                // the "all" entry is still added.
                visibility = if (list.isEmpty()) GONE else VISIBLE
                val res = mutableListOf<UpdateFollower>()
                res.addAll(list)
                res.add(0, UpdateFollower().apply {
                    uid = ID_FOLLOW_ALL
                    nickName = "全部"
                })
                // A response of exactly 30 users adds the "more" entry at the end; 29 or 31 users
                // do not.
                if (list.size == 30) {
                    res.add(UpdateFollower().apply {
                        uid = ID_FOLLOW_MORE
                        nickName = "查看更多"
                    })
                }
                // The callback gets the same list the adapter holds, so its indices match adapter
                // positions, with the "all" entry at 0.
                mInnerAdapter.setNewInstance(res)
                result.invoke(res)
            }

            override fun requestComplete() {
                super.requestComplete()
                // Stops the outer refresh spinner once the request finishes.
                mOutSwipeRefreshLayout?.isRefreshing = false
            }
        }))
        recycler_view.adapter = mInnerAdapter
        recycler_view.layoutManager = mLayoutManager
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Pull-to-refresh is enabled only while the strip is idle; dragging or settling
                // disables it.
                mOutSwipeRefreshLayout?.isEnabled = newState == RecyclerView.SCROLL_STATE_IDLE
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any movement also disables it, covering scrolls that do not pass through a state
                // change.
                if (dx != 0 || dy != 0) {
                    mOutSwipeRefreshLayout?.isEnabled = false
                }
            }
        })
    }

    fun selectPosition(position: Int) {
        // After this, only the entry at position is selected and its update flag is cleared. Every
        // row is rebound so the old indicator disappears.
        mInnerAdapter.data.forEachIndexed { index, updateFollower ->
            updateFollower.selected = index == position
            if (index == position) {
                updateFollower.hasUpdate = 0
            }
        }
        mInnerAdapter.notifyDataSetChanged()
    }

    fun markUpdate(uid: Long) {
        // Clears the flag on every entry with this uid, not just the first, and rebinds only those
        // rows.
        mInnerAdapter.data.forEachIndexed { index, updateFollower ->
            if (updateFollower.uid == uid) {
                updateFollower.hasUpdate = 0
                mInnerAdapter.notifyItemChanged(index)
            }
        }
    }

    fun scrollCenter(position: Int, smooth: Boolean = true) {
        if (smooth) {
            mLayoutManager.smoothScrollToPosition(recycler_view, RecyclerView.State(), position)
        } else {
            mLayoutManager.scrollToPosition(position)

        }
    }

    fun setOnItemClick(itemClick: (UpdateFollower, Int) -> Unit) {
        mInnerAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mInnerAdapter.data[position]
            item.hasUpdate = 0
            mInnerAdapter.notifyItemChanged(position)
            if (item.uid == ID_FOLLOW_MORE) {
                CommunityHorizonAllActivity.launchActivity(context, 1)
            } else {
                itemClick(mInnerAdapter.data[position], position)
            }
        }
    }

    fun getData(position: Int): UpdateFollower? {
        val size = mInnerAdapter.data.size
        // Returns null instead of throwing for any index outside 0 until size.
        if (position < 0 || size <= position) {
            return null
        }
        return mInnerAdapter.data[position]
    }

    fun setOffset(offset: Int, totalOffset: Int) {
        // Unchanged offsets return early, so visible rows are not updated again.
        if (mLastOffset == offset) {
            return
        }

        mOffset = offset
        mTotalOffset = -totalOffset
        // The list moves down by the size of the offset, whichever its sign.
        recycler_view.translationY = abs(mOffset).toFloat()

        var findFirstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition()
        val findLastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()

        // Visits each visible position from first to last inclusive; rows without an attached view
        // are skipped.
        while (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
            mLayoutManager.findViewByPosition(findFirstVisibleItemPosition)?.let {
                val scaleView = it.findViewById<View>(R.id.avatar_container)
                // The avatar shrinks by at most 10% and the nickname fades fully. For example,
                // offset -50 with totalOffset 100 gives ratio 0.5, scale 0.95 and alpha 0.5.
                val fraction = 1 - abs(mOffset.toFloat() / totalOffset.toFloat()) * 0.1f
                scaleView.scaleX = fraction
                scaleView.scaleY = fraction
                val nickText = it.findViewById<View>(R.id.avatar_nick_text)
                val alpha = 1 - (abs(mOffset.toFloat() / totalOffset.toFloat()))
                nickText.alpha = alpha
                // Saves the current values so rows bound after this call match the visible ones.
                mInnerAdapter.setScaleAndAlpha(fraction, alpha, mOffset.toFloat())
                val indicator = it.findViewById<View>(R.id.indicator)
                indicator.translationY = mOffset.toFloat()
            }
            // Ends the loop after the last visible position is handled.
            if (findFirstVisibleItemPosition == findLastVisibleItemPosition) {
                break
            }
            findFirstVisibleItemPosition += 1
        }
        // Recorded only after the rows are updated, which the early return depends on.
        mLastOffset = offset
    }

    fun setOutRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
        mOutSwipeRefreshLayout = swipeRefreshLayout
    }
}
