/*
 * Opens the main screen with an empty video cache, waits for the recommended feed to play, then
 * re-taps the tab and waits until the first item is one not shown before. It then scrolls down in
 * two steps to trigger loading more, and checks that no video id appears twice in the list.
 */
package com.cytelix.piaoquanvideoplus.activity.fragment.main

import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.VideoPageAdapter
import com.cytelix.piaoquanvideoplus.adapter.VideoPageEntity
import com.cytelix.piaoquanvideoplus.database.dao.VideoCacheDao
import com.cytelix.piaoquanvideoplus.support.idleFor
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_PLAYING
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The home feed's recommended list. */
@RunWith(RobolectricTestRunner::class)
class RecommendFeedTest {

    @Test
    fun loadMoreAndRefreshBringVideosTheListDoesNotShow() {
        val server = startBackend()
        VideoCacheDao.clearCache()
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            val feed = home.currentFragment as RecommendFragment
            idleUntil { feed.currentPlayer?.currentState == CURRENT_STATE_PLAYING }
            val pages = feed.view!!.findViewById<RecyclerView>(R.id.swipe_target)
            // Re-reads the adapter on each call; the cast throws if any item is not a
            // VideoPageEntity.
            val shown = { (pages.adapter as VideoPageAdapter).data.map { (it as VideoPageEntity).topVideoBean.id } }
            val first = shown()

            feed.refreshFromTabReClick() // a re-tap of 首页: the cached copy of the page on screen is left out
            // While the list is empty, firstOrNull is null and the wait goes on.
            idleUntil { shown().firstOrNull()?.let { it !in first } == true }
            val refreshed = shown()

            pages.smoothScrollToPosition(1) // near the end: more from the network, none of the cached page shown
            idleFor(1500)
            pages.smoothScrollToPosition(2)
            idleUntil { shown().size > refreshed.size }
            // The extra 500 ms lets any later append land before the check.
            idleFor(500)
            // E.g. ids [5, 6, 5] give distinct [5, 6], and the test fails.
            assertEquals(shown().distinct(), shown())
        } finally {
            server.shutdown()
        }
    }
}
