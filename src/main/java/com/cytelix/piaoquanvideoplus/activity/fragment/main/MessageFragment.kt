package com.cytelix.piaoquanvideoplus.activity.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.message.MessageTabHeaderActivity
import com.cytelix.piaoquanvideoplus.activity.message.ShardNewsDetailsActivity
import com.cytelix.piaoquanvideoplus.activity.user.FansAndFollowActivity
import com.cytelix.piaoquanvideoplus.adapter.message.ShareSpaceListAdapter
import com.cytelix.piaoquanvideoplus.api.MessageService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.message.MessageNormalBody
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceMessage
import com.cytelix.piaoquanvideoplus.bean.message.UnReadInfo
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.service.RequestUnReadInfo
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.showPage
import org.greenrobot.eventbus.EventBus

/**
 * The 消息 tab: entries for fans / likes / shares / notices with their unread counts, and the
 * share activity on the user's shared videos (分享动态), paged, pull to refresh; a row opens that share's detail.
 */
class MessageFragment : BaseFragment() {
    /**
     * The adapter is created with the fragment, not with its view, so the loaded rows belong to
     * the fragment instance.
     */
    private val mAdapter = ShareSpaceListAdapter(R.layout.layout_item_share_space, ArrayList())
    private var mPageNum = 1
    /**
     * Holds the latest counts so that counts arriving before the view exists can still be shown in
     * onViewCreated.
     */
    private var mUnReadInfo: UnReadInfo? = null

    override fun getLayoutId() = R.layout.fragment_message

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabs = view.findViewById<LinearLayout>(R.id.message_tab_container)
        val names = Constants.RES_NAME
        // The tabs are built from RES_TAB, with each name taken from RES_NAME at the same index.
        // RES_NAME needs at least as many entries as RES_TAB, or names[i] throws.
        Constants.RES_TAB.forEachIndexed { i, icon ->
            val tab = LayoutInflater.from(view.context).inflate(R.layout.layout_message_tab_item, tabs, false)
            tab.findViewById<ImageView>(R.id.message_tab_icon).setImageResource(icon)
            tab.findViewById<TextView>(R.id.message_tab_name).text = names[i]
            // The tab type is looked up by its display name, so every RES_NAME entry must be a
            // name that getByName knows.
            tab.setOnClickListener { openTab(Constants.InMessageTabType.getByName(names[i])) }
            tabs.addView(tab)
        }
        val list = view.findViewById<RecyclerView>(R.id.share_space_list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = mAdapter
        // Load-more keeps mPageNum as it is and appends the next page.
        mAdapter.loadMoreModule.setOnLoadMoreListener { requestShareSpace(false) }
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // The row is marked read here rather than refetched, and the row is only redrawn when
            // the status actually changes.
            if (item.readStatus != 1) {
                item.readStatus = 1
                mAdapter.notifyItemChanged(position)
            }
            ShardNewsDetailsActivity.launchActivity(requireActivity(), item.relVideoId, item.shareId)
        }
        // The view exists in onViewCreated, so refreshLayout() is non-null here as long as the
        // layout has share_space_refresh_layout.
        refreshLayout()!!.setOnRefreshListener { requestShareSpace(true) }
        // Applies counts that came in while there was no view.
        mUnReadInfo?.let { updateTabUnReadInfo(it) }
        requestShareSpace(true)
    }

    /** Shows the unread counts on the entries (in Constants.RES_NAME order) and the share-activity dot. */
    fun updateTabUnReadInfo(readInfo: UnReadInfo) {
        // The counts are stored before the view check, so they survive until the next
        // onViewCreated.
        mUnReadInfo = readInfo
        val root = view ?: return
        // The order must match the tab order built from RES_TAB/RES_NAME. Tabs beyond the fourth
        // get 0 and their badge is hidden.
        val counts = listOf(readInfo.fansCount, readInfo.enjoyCount, readInfo.shareCount, readInfo.noticeCount)
        val tabs = root.findViewById<LinearLayout>(R.id.message_tab_container)
        for (i in 0 until tabs.childCount) {
            val count = counts.getOrElse(i) { 0 }
            tabs.getChildAt(i).findViewById<TextView>(R.id.message_tab_count).apply {
                // For example, 150 shows "99+", 7 shows "7", and 0 or less hides the badge.
                text = if (count > 99) "99+" else count.toString()
                visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        }
        root.findViewById<View>(R.id.share_space_unread_dot).visibility = if (readInfo.sharespaceCount > 0) View.VISIBLE else View.GONE
    }

    /** Loads the share activity again from the first page (the tab was tapped). */
    fun reRequestShareSpace(showRefreshing: Boolean) {
        // Does nothing while the fragment has no view.
        val layout = refreshLayout() ?: return
        if (showRefreshing) layout.isRefreshing = true
        requestShareSpace(true)
    }

    /** The tab came on screen: the unread counts are asked for again. */
    fun onPageVisible() {
        EventBus.getDefault().post(RequestUnReadInfo())
    }

    private fun openTab(type: Constants.InMessageTabType) {
        // The click is reported before navigating, for every tab type.
        bizTypeAndObjectTypeReport(BizTypeAndObjectType(type.objType, "buttonClick"))
        if (type == Constants.InMessageTabType.FANS) {
            FansAndFollowActivity.launchActivity(requireActivity(), true)
        } else {
            // A fresh GUID is passed on every open.
            MessageTabHeaderActivity.launchActivity(activity, type, Utils.getGUID(), type.tab_name)
        }
    }

    /**
     * A refresh resets mRxManager and starts again at page 1. Load-more reuses mPageNum, which
     * only advances on a successful response, so a failed page is asked for again.
     */
    private fun requestShareSpace(refresh: Boolean) {
        if (refresh) {
            mRxManager.reset()
            mPageNum = 1
        }
        val body = MessageNormalBody(messageType = SHARE_SPACE_MESSAGE_TYPE, pageNumber = mPageNum, pageSize = PAGE_SIZE)
        mRxManager.add(MessageService.getInstance().shareSpaceList(body)
            .subscribe(object : BaseResponseSubscriber<List<ShareSpaceMessage>>() {
                override fun responseOnNext(t: List<ShareSpaceMessage>?) {
                    // A null body counts as an empty page, and refresh decides whether the page
                    // replaces or extends the list.
                    mAdapter.showPage(t.orEmpty(), refresh, PAGE_SIZE, R.layout.layout_share_space_empty)
                    // For example, after page 1 arrives, the next load-more asks for page 2.
                    mPageNum++
                }

                override fun responseOnError(message: String?) {
                    super.responseOnError(message)
                    // Called on a failed refresh too, not only on a failed load-more.
                    mAdapter.loadMoreModule.loadMoreFail()
                }

                override fun requestComplete() {
                    // The view may be gone by the time the response arrives, hence the null-safe
                    // call.
                    refreshLayout()?.isRefreshing = false
                }
            }))
    }

    private fun refreshLayout() = view?.findViewById<SwipeRefreshLayout>(R.id.share_space_refresh_layout)

    companion object {
        private const val SHARE_SPACE_MESSAGE_TYPE = 6
        private const val PAGE_SIZE = 20

        fun newInstance() = MessageFragment()
    }
}
