package com.cytelix.piaoquanvideoplus.view.swipetoload

/** Pull-to-refresh callback of SwipeToLoadLayout. */
interface OnRefreshListener {
    /**
     * This runs when a pull starts a refresh. It takes no arguments, so the receiver reads its own
     * state.
     */
    fun onRefresh()
}
