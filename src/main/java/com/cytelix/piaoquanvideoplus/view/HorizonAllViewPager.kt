/*
 * Overrides the pager's check for whether a child can scroll horizontally.
 */
package com.cytelix.piaoquanvideoplus.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** ViewPager that leaves horizontal drags to children marked AlwaysScrollInViewPager. */
class HorizonAllViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    interface AlwaysScrollInViewPager

    /**
     * checkV is false only for the pager's own call, so only marked children count. Returning true
     * makes the pager leave the drag to that child.
     */
    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean =
        (checkV && v is AlwaysScrollInViewPager) || super.canScroll(v, checkV, dx, x, y)
}
