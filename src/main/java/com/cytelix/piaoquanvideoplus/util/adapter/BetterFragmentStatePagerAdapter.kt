package com.cytelix.piaoquanvideoplus.util.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** A pager of fragments that also tells which fragment is live at a position (getRegisteredFragment). */
abstract class BetterFragmentStatePagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    /**
     * Keyed by position; holds only fragments between instantiateItem and destroyItem.
     */
    private val registered = SparseArray<Fragment>()

    abstract fun createFragment(position: Int): Fragment

    abstract fun pageCount(): Int

    /**
     * A new fragment on each call; the superclass decides when to ask.
     */
    override fun getItem(position: Int): Fragment = createFragment(position)

    override fun getCount(): Int = pageCount()

    /**
     * Fragments the superclass returns without calling getItem come back here too, so they are
     * registered as well.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { registered.put(position, it as Fragment) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Dropped before the superclass destroys it, so lookups never see a fragment being torn
        // down.
        registered.remove(position)
        super.destroyItem(container, position, obj)
    }

    /** The fragment at this position, or null while the pager has none there. */
    fun getRegisteredFragment(position: Int): Fragment? = registered.get(position)
}
