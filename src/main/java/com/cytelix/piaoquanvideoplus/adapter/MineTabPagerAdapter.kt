package com.cytelix.piaoquanvideoplus.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.activity.fragment.MineVideoListFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.MinePageInstance
import com.cytelix.piaoquanvideoplus.activity.fragment.main.MineTab

/** The works / likes / shares tabs of the Mine page, one MineVideoListFragment per MineTab type; keeps the live ones. */
@Suppress("DEPRECATION")
class MineTabPagerAdapter(fm: FragmentManager, private val viewPager: ViewPager, private var tabs: MutableList<MineTab>,
                          private val minePageInstance: MinePageInstance) : FragmentStatePagerAdapter(fm) {
    private val fragments = SparseArray<MineVideoListFragment>()

    fun setNewData(tabs: MutableList<MineTab>) {
        this.tabs = tabs
        notifyDataSetChanged()
    }

    override fun getCount() = tabs.size

    override fun getItem(position: Int): Fragment = MineVideoListFragment.getInstance(tabs[position].type)

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        (super.instantiateItem(container, position) as MineVideoListFragment).also {
            it.setMinePageInstance(minePageInstance)
            fragments.put(position, it)
        }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    fun getCachedFragmentByPosition(position: Int): MineVideoListFragment? = fragments.get(position)

    fun getCurrentFragmentItem(): MineVideoListFragment? = fragments.get(viewPager.currentItem)
}
