/*
 * Shows the community section's five-tab bottom bar as a single-row, five-column grid built from a
 * shared list of Tab items. A click or selectTab marks one tab selected by its 1-based tabIndex,
 * stores that index in mTabIndex, rebinds every cell and reports the index to the registered
 * listener. Badge counts are kept per tab under string keys; setTabCount and clearAll change them
 * and rebind. convert turns each tab's summed count into a red dot for home, a number bubble for
 * the other text tabs, or nothing; the publish cell shows only an image.
 */
package com.cytelix.piaoquanvideoplus.community.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.view.BubbleNumberView

/**
 * 社区模块TabBar，包括首页、主题、发布、消息、我的五个Tab
 */
class CommunityTabBar : FrameLayout {

    /**
     * Order matters: each item's adapter position plus one must equal its tabIndex, because the
     * click handler selects by position + 1. Home starts selected, matching the initial mTabIndex.
     */
    private val tabs: MutableList<Tab> = mutableListOf(
            Tab(COMMUNITY_TAB_HOME, "首页", isSelected = true),
            Tab(COMMUNITY_TAB_TOPIC, "发现"),
            Tab(COMMUNITY_TAB_PUBLISH, tabImageRes = R.mipmap.ic_community_upload),
            Tab(COMMUNITY_TAB_MESSAGE, "消息"),
            Tab(COMMUNITY_TAB_MINE, "我的")
    )


    /**
     * Declared before the init blocks so it already exists when the second init block attaches it,
     * since Kotlin runs initializers and init blocks top to bottom.
     */
    private val adapter: Adapter = Adapter(R.layout.layout_item_community_tab, tabs)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Must run before the next init block, which looks up tab_recycler_view inside this
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_view_community_tabbar, this)
    }

    init {
        findViewById<RecyclerView>(R.id.tab_recycler_view).layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.tab_recycler_view).adapter = adapter
        // Example: clicking position 2 (the publish cell) selects only the tab with tabIndex 3,
        // stores 3 and calls onTabClick(3).
        adapter.setOnItemClickListener { adapter, _, position ->
            adapter.data.forEachIndexed { i, any ->
                if (any is Tab) {
                    any.isSelected = position + 1 == any.tabIndex
                }
            }
            adapter.notifyDataSetChanged()
            mTabIndex = position + 1
            mCommunityTabBarListener?.onTabClick(position + 1)
        }
    }

    /**
     * Selects by tabIndex rather than by position, and also notifies the listener. An id outside
     * 1..5 leaves every tab unselected but is still stored and reported.
     */
    fun selectTab(tabId: Int) {
        adapter.data.forEachIndexed { i, any ->
            any.isSelected = tabId == any.tabIndex
        }
        adapter.notifyDataSetChanged()
        mTabIndex = tabId
        mCommunityTabBarListener?.onTabClick(tabId)
    }

    /**
     * Set only through setCommunityTabBarListener; while it is null, selections still apply but
     * nothing is told.
     */
    private var mCommunityTabBarListener: CommunityTabBarListener? = null
    private var mTabIndex = COMMUNITY_TAB_HOME

    /**
     * Replaces any earlier count under this key for the matching tab, while the tab's other keys
     * still add to its total; an unknown tabId changes nothing.
     */
    fun setTabCount(tabId: Int, count: Int, tabNumberKey: String) {
        (adapter.data.firstOrNull { it?.tabIndex == tabId })?.let {
            it.showPoint = false
            it.setTabNumber(tabNumberKey, count)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns 0 both when no tab has tabId and when the key was never set.
     */
    fun getTabNumberCountByKey(tabId: Int, tabNumberKey: String): Int = (adapter.data.firstOrNull { it?.tabIndex == tabId })?.getTabNumberByKey(tabNumberKey) ?: 0

    /**
     * Zeroes every stored count instead of removing keys, so each total becomes 0 and convert
     * clears the badges.
     */
    fun clearAll() {
        adapter.data.forEachIndexed { index, item ->
            item?.showPoint = false
            item?.clearAllTabNumber()
        }
        adapter.notifyDataSetChanged()
    }

    fun setCommunityTabBarListener(communityTabBarListener: CommunityTabBarListener) {
        mCommunityTabBarListener = communityTabBarListener
    }

    /**
     * Both methods take the 1-based tabIndex used by the companion constants.
     */
    interface CommunityTabBarListener {
        fun onTabClick(tabIndex: Int)
        fun onTabClickRepeat(tabIndex: Int)
    }

    private class Adapter(layoutResId: Int, data: MutableList<Tab>) :
            BaseQuickAdapter<Tab, BaseViewHolder>(layoutResId, data) {

        override fun convert(holder: BaseViewHolder, item: Tab) {
            // Image cells, where tabImageRes is non-zero, hide the bubble; text cells hide the
            // image view.
            holder.setGone(R.id.tab_image, item.tabImageRes == 0)
            holder.setGone(R.id.bubble_number, item.tabImageRes != 0)
            if (item.tabImageRes == 0) {
                holder.itemView.background = ContextCompat.getDrawable(context, R.drawable.tab_bar_selector)
                holder.setText(R.id.tab_text, item.tabName)
                holder.getView<TextView>(R.id.tab_text).paint.isFakeBoldText = item.isSelected
                holder.setTextColorRes(R.id.tab_text, if (item.isSelected) {
                    R.color.c333333
                } else {
                    R.color.c666666
                })

                // The choice uses the sum over all keys, not any single key.
                if (item.tabNumberTotalCount == 0) {//无角标
                    holder.setGone(R.id.tab_point, true)
                    val bubbleNumber = holder.getView<BubbleNumberView>(R.id.bubble_number)
                    bubbleNumber.showBadge(null)
                } else if (item.tabIndex == COMMUNITY_TAB_HOME) {
                    //首页特殊只显示小红点
                    if (item.isSelected) {
                        // Home uses only the dot, hidden while home itself is selected.
                        holder.setGone(R.id.tab_point, true)
                    } else {
                        holder.setGone(R.id.tab_point, false)
                    }
                } else {//其他tab显示角标
                    val bubbleNumber = holder.getView<BubbleNumberView>(R.id.bubble_number)
                    bubbleNumber.setBadgeTextSize(12);
                    bubbleNumber.setMarginVertical(2);
                    // Counts above 99 are capped: 150 shows as "99+", 42 as "42".
                    bubbleNumber.showBadge(if (item.tabNumberTotalCount > 99) {
                        "99+"
                    } else {
                        item.tabNumberTotalCount.toString()
                    })
                }
            } else {
                // Removes the selector background so the image cell gets no selection highlight.
                holder.itemView.background = null
                holder.setImageResource(R.id.tab_image, item.tabImageRes)
            }
        }
    }


    /**
     * Indices run 1 to 5 in the same order as the tabs list; changing one means reordering that
     * list.
     */
    companion object {
        //TabIndex:社区首页
        const val COMMUNITY_TAB_HOME = 1
        //TabIndex:社区主题
        const val COMMUNITY_TAB_TOPIC = 2
        //TabIndex:社区发布
        const val COMMUNITY_TAB_PUBLISH = 3
        //TabIndex:社区消息
        const val COMMUNITY_TAB_MESSAGE = 4
        //TabIndex:社区我的
        const val COMMUNITY_TAB_MINE = 5

        //社区:已关注
        const val TAB_NUMBER_KEY_FOLLOW = "home_follow"

        //社区:已订阅
        const val TAB_NUMBER_KEY_SUBSCRIBE = "home_topic_subscribe"

        //社区:信息
        const val TAB_NUMBER_KEY_MESSAGE = "message"


        /**
         * One cell's display state; the values in tabNumberMap are summed to decide its badge.
         */
        data class Tab(
                //TAB ID
                val tabIndex: Int,
                //TAB名称
                val tabName: String = "",
                //是否是选中状态
                var isSelected: Boolean = false,
                //Tab图片
                var tabImageRes: Int = 0,
                //各种数字消息列表
                var tabNumberMap: MutableMap<String, Int> = LinkedHashMap(),
                //是否展示小红点
                var showPoint: Boolean = false
        ) {
            fun setTabNumber(tabNumberKey: String, count: Int) {
                tabNumberMap.put(tabNumberKey, count)
            }

            fun getTabNumberByKey(tabNumberKey: String) = tabNumberMap.get(tabNumberKey) ?: 0

            /**
             * Recomputed on every read: with home_follow at 3 and home_topic_subscribe at 5,
             * home's total is 8.
             */
            val tabNumberTotalCount: Int
                get() {
                    var totalCount = 0
                    for (key in tabNumberMap.keys) {
                        totalCount += tabNumberMap.get(key) ?: 0
                    }
                    return totalCount
                }

            /**
             * Keeps every key and sets its value to 0, so the total becomes 0 and
             * getTabNumberByKey returns 0 for those keys.
             */
            fun clearAllTabNumber() {
                for (key in tabNumberMap.keys) {
                    tabNumberMap.put(key, 0)
                }
            }
        }
    }


}
