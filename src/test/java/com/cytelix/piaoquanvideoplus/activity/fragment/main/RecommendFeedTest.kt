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
    fun loadMoreBringsNoVideoTheListAlreadyShows() {
        val server = startBackend()
        VideoCacheDao.clearCache()
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            val feed = home.currentFragment as RecommendFragment
            idleUntil { feed.currentPlayer?.currentState == CURRENT_STATE_PLAYING }
            val pages = feed.view!!.findViewById<RecyclerView>(R.id.swipe_target)
            val shown = { (pages.adapter as VideoPageAdapter).data.map { (it as VideoPageEntity).topVideoBean.id } }
            val first = shown()

            pages.smoothScrollToPosition(1) // near the end: the cached copy of the page just fetched is served
            idleFor(1500)
            pages.smoothScrollToPosition(2)
            idleUntil { shown().size > first.size }
            idleFor(500)
            assertEquals(shown().distinct(), shown())
        } finally {
            server.shutdown()
        }
    }
}
