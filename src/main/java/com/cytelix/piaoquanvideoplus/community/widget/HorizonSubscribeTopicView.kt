/*
 * Shows the user's joined topics as a horizontal strip and reports the list it built to the
 * caller. requestData fetches the topics and wraps them with the two synthetic entries. It hands
 * the same list to the adapter and to the result callback, so the callback's indices match adapter
 * positions. The selection is kept as an index in selected. The new-videos ring is suppressed
 * through the id set seen, which selectPosition, markUpdate and item clicks all add to. setOffset
 * and the scroll listener tie the strip to an outer app bar and to the SwipeRefreshLayout given
 * through setOutRefreshLayout.
 */
package com.cytelix.piaoquanvideoplus.community.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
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
import com.cytelix.piaoquanvideoplus.bean.UpdateTopic
import com.cytelix.piaoquanvideoplus.community.activity.CommunityHorizonAllActivity
import com.cytelix.piaoquanvideoplus.util.layoutmanager.CenterLayoutManager
import com.cytelix.piaoquanvideoplus.view.HorizonAllViewPager
import kotlin.math.abs

/**
 * Strip of the joined topics above the joined-topics pager: "全部" (id -1) first, "查看更多" (id -2, opens the
 * full list) last when the server sent a full page. The selected entry is underlined; a new-videos ring shows
 * until the entry is opened.
 */
class HorizonSubscribeTopicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), HorizonAllViewPager.AlwaysScrollInViewPager {
    companion object {
        const val ID_TOPIC_ALL = -1
        const val ID_TOPIC_MORE = -2
    }

    private val rxManager = RxManager()
    /**
     * Ids whose ring has been dismissed. requestData never clears this set, so a topic opened once
     * stays without a ring after reloads.
     */
    private val seen = mutableSetOf<Int>()
    /**
     * An adapter position, not an id. After requestData replaces the list, the underline stays on
     * the same index, whatever entry now sits there.
     */
    private var selected = 0
    /**
     * Kept here so rows bound later while scrolling get the same fade that setOffset gave to the
     * rows visible at the time.
     */
    private var nickAlpha = 1f
    private var outRefreshLayout: SwipeRefreshLayout? = null
    private val layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val innerAdapter = object : BaseQuickAdapter<UpdateTopic, BaseViewHolder>(R.layout.layout_community_horizon_follow, mutableListOf()) {
        override fun convert(holder: BaseViewHolder, item: UpdateTopic) {
            holder.setImageResource(R.id.follow_avatar_image, when (item.id) {
                ID_TOPIC_ALL -> R.mipmap.community_all_follow
                ID_TOPIC_MORE -> R.mipmap.icon_horizon_more_follow
                else -> R.mipmap.topic_default_icon
            })
            holder.setText(R.id.avatar_nick_text, item.name)
                .setTextColor(R.id.avatar_nick_text, ContextCompat.getColor(context, if (item.id == ID_TOPIC_ALL) R.color.theme_color else R.color.c333333))
                .setGone(R.id.follow_avatar_border, !item.hasUpdate || item.id in seen)
                .setGone(R.id.indicator, holder.adapterPosition != selected)
            holder.getView<View>(R.id.avatar_nick_text).alpha = nickAlpha
        }
    }
    private val recyclerView: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_horizon_follow_user, this)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = innerAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Pull-to-refresh is disabled while the strip is dragged or settling and
                // re-enabled once it is idle, so a sideways swipe is not taken as a pull.
                outRefreshLayout?.isEnabled = newState == RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    fun requestData(result: (List<UpdateTopic>) -> Unit) {
        rxManager.clear()
        rxManager.add(CommunityService.getInstance().mySubscribedTopicList().subscribe(object : BaseResponseSubscriber<List<UpdateTopic>>() {
            override fun responseOnNext(t: List<UpdateTopic>?) {
                val list = t.orEmpty()
                // An empty reply hides the whole strip, though the adapter still receives the
                // single "全部" entry.
                visibility = if (list.isEmpty()) GONE else VISIBLE
                val res = mutableListOf(UpdateTopic(id = ID_TOPIC_ALL, name = "全部"))
                res.addAll(list)
                // Example: 30 topics give 32 entries, with "全部" at 0, the topics at 1 to 30 and
                // "查看更多" at 31. 29 topics give 30 entries and no more entry.
                if (list.size == 30) res.add(UpdateTopic(id = ID_TOPIC_MORE, name = "查看更多"))
                innerAdapter.setNewInstance(res)
                result(res)
            }

            override fun requestComplete() {
                // Stops the outer spinner started by a pull. Does nothing until
                // setOutRefreshLayout has been called.
                outRefreshLayout?.isRefreshing = false
            }
        }))
    }

    fun selectPosition(position: Int) {
        selected = position
        // Selecting an entry also dismisses its ring. An index past the list only moves the
        // underline.
        getData(position)?.let { seen.add(it.id) }
        innerAdapter.notifyDataSetChanged()
    }

    fun markUpdate(id: Int) {
        seen.add(id)
        innerAdapter.notifyDataSetChanged()
    }

    fun scrollCenter(position: Int, smooth: Boolean = true) {
        if (smooth) layoutManager.smoothScrollToPosition(recyclerView, RecyclerView.State(), position)
        else layoutManager.scrollToPosition(position)
    }

    fun setOnItemClick(itemClick: (UpdateTopic, Int) -> Unit) {
        innerAdapter.setOnItemClickListener { _, _, position ->
            val item = innerAdapter.data[position]
            seen.add(item.id)
            innerAdapter.notifyItemChanged(position)
            // The more entry opens the full list instead of reaching itemClick, so callers never
            // receive ID_TOPIC_MORE.
            if (item.id == ID_TOPIC_MORE) CommunityHorizonAllActivity.launchActivity(context, 2) else itemClick(item, position)
        }
    }

    fun getData(position: Int): UpdateTopic? = innerAdapter.data.getOrNull(position)

    /** Keeps the strip in place while the app bar collapses, fading the names out. */
    fun setOffset(offset: Int, totalOffset: Int) {
        recyclerView.translationY = abs(offset).toFloat()
        // Example: offset -60 with totalOffset 120 gives translationY 60 and alpha 0.5, while
        // offset -200 clamps to alpha 0. A zero totalOffset keeps names fully visible instead of
        // dividing by zero.
        nickAlpha = if (totalOffset == 0) 1f else 1 - abs(offset.toFloat() / totalOffset).coerceAtMost(1f)
        for (i in 0 until recyclerView.childCount) recyclerView.getChildAt(i).findViewById<View>(R.id.avatar_nick_text).alpha = nickAlpha
    }

    fun setOutRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
        outRefreshLayout = swipeRefreshLayout
    }
}
