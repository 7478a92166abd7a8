package com.cytelix.piaoquanvideoplus.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.bean.GroupBean
import com.cytelix.piaoquanvideoplus.bean.UserMainHeaderBean

/** A user's video collections, one UserMainVideoListFragment per GroupBean; keeps the live ones. */
@Suppress("DEPRECATION", "UNUSED_PARAMETER")
class UserMainViewPagerAdapter(private val header: UserMainHeaderBean, fm: FragmentManager, viewPager: ViewPager,
                               private val groups: MutableList<GroupBean>) : FragmentStatePagerAdapter(fm) {
    private val fragments = SparseArray<UserMainVideoListFragment>()

    override fun getCount() = groups.size

    override fun getPageTitle(position: Int): CharSequence = groups[position].collectionName

    override fun getItem(position: Int): Fragment = UserMainVideoListFragment.newInstance(header.uid, groups[position].id.toInt())

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments.put(position, it as UserMainVideoListFragment) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    fun getCachedFragmentByPosition(position: Int): UserMainVideoListFragment? = fragments.get(position)
}
