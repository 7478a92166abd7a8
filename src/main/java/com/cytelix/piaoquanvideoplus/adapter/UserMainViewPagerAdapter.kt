/*
 * Gives a pager one page per entry of groups. Each page is titled with the group's collectionName.
 * Its fragment is a new UserMainVideoListFragment built from the header's uid and the group's id
 * narrowed with toInt.
 */
package com.cytelix.piaoquanvideoplus.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.cytelix.piaoquanvideoplus.bean.GroupBean
import com.cytelix.piaoquanvideoplus.bean.UserMainHeaderBean
import com.cytelix.piaoquanvideoplus.util.adapter.BetterFragmentStatePagerAdapter

/** A user's video collections, one UserMainVideoListFragment per GroupBean. */
@Suppress("UNUSED_PARAMETER")
class UserMainViewPagerAdapter(private val header: UserMainHeaderBean, fm: FragmentManager, viewPager: ViewPager,
                               private val groups: MutableList<GroupBean>) : BetterFragmentStatePagerAdapter(fm) {

    override fun pageCount() = groups.size

    override fun getPageTitle(position: Int): CharSequence = groups[position].collectionName

    override fun createFragment(position: Int): Fragment = UserMainVideoListFragment.newInstance(header.uid, groups[position].id.toInt())

    /**
     * Reads a page's fragment back from the superclass's getRegisteredFragment. A null result
     * stays null; a fragment of another class makes the cast throw.
     */
    fun getCachedFragmentByPosition(position: Int) = getRegisteredFragment(position) as UserMainVideoListFragment?
}
