package com.cytelix.piaoquanvideoplus.view

import androidx.viewpager.widget.ViewPager

/** Empty ViewPager.OnPageChangeListener: subclasses override only the callbacks they need. */
open class OnPageChangeListenerAdapter : ViewPager.OnPageChangeListener {
    /**
     * All three callbacks are no-ops; subclasses override only the ones they need.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
