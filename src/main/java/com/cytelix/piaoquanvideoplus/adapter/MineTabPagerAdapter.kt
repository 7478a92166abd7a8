/*
 * Supplies one MineVideoListFragment per MineTab, created from the tab's type. Each instantiated
 * fragment is handed the MinePageInstance. The base class's registry of live fragments lets
 * callers reach the fragment at a position or on the current page.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.activity.fragment.MineVideoListFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.MinePageInstance
import com.cytelix.piaoquanvideoplus.activity.fragment.main.MineTab
import com.cytelix.piaoquanvideoplus.util.adapter.BetterFragmentStatePagerAdapter

/** The works / likes / shares tabs of the Mine page, one MineVideoListFragment per MineTab type. */
class MineTabPagerAdapter(fm: FragmentManager, private val viewPager: ViewPager, private var tabs: MutableList<MineTab>,
                          private val minePageInstance: MinePageInstance) : BetterFragmentStatePagerAdapter(fm) {

    fun setNewData(tabs: MutableList<MineTab>) {
        // The count and the fragments are read from the new list on the refresh that
        // notifyDataSetChanged triggers.
        this.tabs = tabs
        notifyDataSetChanged()
    }

    override fun pageCount() = tabs.size

    override fun createFragment(position: Int): Fragment = MineVideoListFragment.getInstance(tabs[position].type)

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { (it as MineVideoListFragment).setMinePageInstance(minePageInstance) }

    /**
     * The nullable cast lets a position with no registered fragment return null.
     */
    fun getCachedFragmentByPosition(position: Int) = getRegisteredFragment(position) as MineVideoListFragment?

    fun getCurrentFragmentItem() = getCachedFragmentByPosition(viewPager.currentItem)
}
