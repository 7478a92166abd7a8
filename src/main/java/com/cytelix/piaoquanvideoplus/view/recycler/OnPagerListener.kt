package com.cytelix.piaoquanvideoplus.view.recycler

/** Page callbacks of PagerLayoutManager. */
interface OnPagerListener {
    /** The first layout with items is done. */
    fun onInitComplete()

    /** A page left the screen; isNext: the list was moving forward. */
    fun onPageRelease(isNext: Boolean, position: Int)

    /** The list settled on another page (by a drag or by code). */
    fun onPageSelected(position: Int, isBottom: Boolean)

    /** A user drag ended, settled on this page (the same page or another). */
    fun onPageSelectedByUser(position: Int, isBottom: Boolean) {}

    /** A user drag pushed past the last page. */
    fun onScrollBottom() {}

    /** A user drag pulled past the first page. */
    fun onScrollTop() {}
}
