package com.cytelix.piaoquanvideoplus.api

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.fragment.main.HomeFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.MineFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.RecommendFragment
import com.cytelix.piaoquanvideoplus.adapter.VideoPageAdapter
import com.cytelix.piaoquanvideoplus.adapter.VideoPageEntity
import com.cytelix.piaoquanvideoplus.database.dao.VideoCacheDao
import com.cytelix.piaoquanvideoplus.support.fetch
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.online
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_PLAYING
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/** Answers the backend stand-in works out from its state: what a viewer has been served, a video's audit, a user's entrance. */
@RunWith(RobolectricTestRunner::class)
class ServedStateTest {
    /**
     * Only views that are shown count, so hidden text cannot satisfy an assertion.
     */
    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> children.flatMap { it.texts() }.toList()
        else -> emptyList()
    }

    @Test
    fun refreshingTheHomeFeedBringsVideosTheListDidNotShow() {
        val server = startBackend()
        try {
            VideoCacheDao.clearCache() // the first batch comes from the server, not from an earlier test's cache
            // The clipboard text is expected to reach the server, which is checked below.
            App.get().setCutBoard("#口令#")
            ShadowChoreographer.setPaused(true) // frames only as the clock moves (see AppStartTest)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            // Playback starting means the first batch has arrived and is shown.
            idleUntil { (home.currentFragment as? RecommendFragment)?.currentPlayer?.currentState == CURRENT_STATE_PLAYING }
            val feed = home.currentFragment as RecommendFragment
            val list = feed.view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter as VideoPageAdapter
            // A lambda, so each call re-reads the list after refresh replaces it.
            val ids = { list.data.filterIsInstance<VideoPageEntity>().map { it.topVideoBean.id } }
            val shown = ids()
            assertEquals("#口令#", server.cutBoard)

            VideoCacheDao.clearCache() // the first answer is cached as the next batch: without it the re-tap asks the server
            feed.refreshFromTabReClick()
            // Waits until the new list has none of the ids shown before and is playing again.
            idleUntil { ids().isNotEmpty() && ids().none { it in shown } && feed.currentPlayer?.currentState == CURRENT_STATE_PLAYING }

            // the related videos put under an inserted one: each ask brings ones not recommended yet
            val related = { fetch(RequestService.getInstance().getRecommendVideos(1, 2, "speedApp-category"))!!.map { it.id } }
            val first = related()
            assertEquals(2, first.size)
            // Two consecutive asks share no ids.
            assertTrue(related().none { it in first })
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun mineShowsAnAuditFailedWorkWithItsReasonAndNoRewardEntranceForAUserWithoutOne() {
        val server = startBackend()
        try {
            online()
            signIn()
            val me = server.user(currentUser!!.uid)
            // Without reward, the entrance container is expected to stay hidden.
            me.reward = false
            server.video(30).uid = me.uid // the seed's audit-failed video
            ShadowChoreographer.setPaused(true) // frames only as the clock moves (see AppStartTest)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.toFragment(3, 3)
            // single() would throw if called before the fragment exists, so wait first.
            idleUntil { main.supportFragmentManager.fragments.any { it is MineFragment } }
            val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
            idleUntil { "标题与视频内容不符" in mine.view!!.texts() }
            assertTrue("修改信息" in mine.view!!.texts())
            idleUntil { mine.view!!.findViewById<TextView>(R.id.ugc_reward_sub_title_text).text == "创作激励" } // the entrance's answer came
            assertEquals(View.GONE, mine.view!!.findViewById<View>(R.id.ugc_entrance_container).visibility)
        } finally {
            server.shutdown()
        }
    }
}
