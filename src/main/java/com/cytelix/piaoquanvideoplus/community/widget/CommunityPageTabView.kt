/*
 * Renders a single row of tabs as a RecyclerView grid with one column per tab and keeps it in step
 * with a ViewPager. setTab hands the Tab list to TabAdapter and links both directions: a tap moves
 * the ViewPager, and every page change runs chooseTab, which marks as selected each tab whose
 * tabPosition equals the page. Tabs are matched by tabPosition rather than by list index.
 * Selection and badge counts are written into the Tab objects in place, and then the adapter is
 * told to rebind.
 */
package com.cytelix.piaoquanvideoplus.community.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.view.BubbleNumberView
import com.cytelix.piaoquanvideoplus.view.OnPageChangeListenerAdapter

class CommunityPageTabView : RecyclerView {

    /**
     * tabPosition is the ViewPager page this tab stands for, tabCount drives the badge, and
     * showCount chooses a number badge over a plain point.
     */
    data class Tab(val tabName: String, val tabPosition: Int, var selected: Boolean = false,
                   var needLogin: Boolean = false, var tabCount: Int = 0, var showCount: Boolean = true)

    /**
     * Every constructor builds this adapter empty, and it becomes this view's adapter only once
     * setTab runs.
     */
    internal val tabAdapter: TabAdapter

    constructor(context: Context): super(context) {
        tabAdapter = TabAdapter(R.layout.layout_community_page_tab_view,
            mutableListOf()
        )
    }
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        tabAdapter = TabAdapter(R.layout.layout_community_page_tab_view,
            mutableListOf()
        )
    }
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr) {
        tabAdapter = TabAdapter(R.layout.layout_community_page_tab_view,
            mutableListOf()
        )
    }

    fun setTab(tabs: List<Tab>, viewPager: ViewPager) {
        if (viewPager.adapter == null) {
            throw IllegalStateException("please init viewpager adapter first")
        }

        tabAdapter.setNewInstance(tabs as MutableList<Tab>)
        tabAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Positions outside the current data are ignored.
                if (position >= 0 && position < adapter.data.size) {
                    val tab = adapter.data[position] as? Tab
                    if (tab != null) {
                        viewPager.currentItem = tab.tabPosition

                        // Passes the tab's page, which chooseTab compares with tabPosition.
                        chooseTab(tabAdapter, tab.tabPosition)
                    }
                }
            }
        })
        adapter = tabAdapter
        // One span per tab puts all tabs in a single row of equal-width cells, so three tabs give
        // three columns.
        layoutManager = GridLayoutManager(context, tabs.size)

        viewPager.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                chooseTab(tabAdapter, position)
            }
        })

        val index = tabs.indexOfFirst {
            it.selected
        }

        if (index >= 0) {
            // Selects the page of the first tab marked selected; the listener
            // added above then syncs the tab state.
            viewPager.setCurrentItem(tabs[index].tabPosition, false)
        }
    }

    /**
     * Zeroing every count makes convert hide both the point and the number badge when the rows
     * rebind.
     */
    fun clearNumber() {
        tabAdapter.data.forEach {
            it.tabCount = 0
        }
        tabAdapter.notifyDataSetChanged()
    }

    /**
     * Updates every tab whose tabPosition matches and rebinds only those rows rather than the
     * whole list.
     */
    fun setTabNumber(tabPosition: Int, count: Int) {
        tabAdapter.data.forEachIndexed { index: Int, tab: Tab ->
            if (tab.tabPosition == tabPosition) {
                tab.tabCount = count
                tabAdapter.notifyItemChanged(index)
            }
        }
    }

    internal fun chooseTab(tabAdapter: TabAdapter, position: Int) {
        tabAdapter.data.forEach {
            it.selected = it.tabPosition == position
        }
        tabAdapter.notifyDataSetChanged()
    }

    internal class TabAdapter(layoutResId: Int, data: MutableList<Tab>): BaseQuickAdapter<Tab, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: Tab) {
            // The indicator shows only under the selected tab, and only when there are at least
            // two tabs.
            holder.setGone(R.id.tab_indicator, !item.selected || data.size <= 1)
            holder.setText(R.id.tab_name_text, item.tabName)
            holder.setTextColorRes(R.id.tab_name_text, if (item.selected) R.color.c333333 else R.color.c_999999)

            // A selected tab never shows a badge; otherwise showCount shows the number badge and
            // hides tab_point, and without showCount the point appears and the number is cleared.
            if (item.tabCount > 0 && !item.selected) {
                holder.setGone(R.id.tab_point, item.showCount)
                holder.getView<BubbleNumberView>(R.id.tab_bubble_number)
                    .showBadge(if (item.showCount) {
                        // Counts are capped for display, so 150 shows as 99+ and 7 shows as 7.
                        if (item.tabCount > 99) "99+" else item.tabCount.toString()
                    } else null)
            } else {
                holder.setGone(R.id.tab_point, true)
                holder.getView<BubbleNumberView>(R.id.tab_bubble_number)
                    .showBadge(null)
            }
        }
    }
}
