package com.cytelix.piaoquanvideoplus.community.fragment

/** A page whose tab was tapped again while selected: it scrolls to the top and refreshes. */
interface TabReClickListener {
    /**
     * The page itself decides how to scroll and refresh.
     */
    fun onTabReClick()
}
