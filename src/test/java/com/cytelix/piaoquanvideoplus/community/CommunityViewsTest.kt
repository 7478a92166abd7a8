/*
 * Runs three Robolectric checks on community views, each against a stub backend that is shut down
 * in finally. The first opens a topic page whose count starts at 5. It posts subscribe events on
 * the default EventBus and expects only the event for its own topic to change the count and button
 * text. The second binds a video with width forced to 0 into a feed item and waits for the cover
 * image. The third adds, removes and re-adds the follow tab. It then counts list pages across the
 * activity's manager and the tab's child manager.
 */
package com.cytelix.piaoquanvideoplus.community

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.TopicSubscribeEvent
import com.cytelix.piaoquanvideoplus.community.activity.TopicDetailActivity
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import com.cytelix.piaoquanvideoplus.community.fragment.home.CommunityHomeFollowFragment
import com.cytelix.piaoquanvideoplus.community.fragment.home.CommunityHomeFollowListFragment
import com.cytelix.piaoquanvideoplus.community.widget.CommunityVideoItemView
import com.cytelix.piaoquanvideoplus.support.fetch
import com.cytelix.piaoquanvideoplus.support.idleFor
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.startBackend
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Community pages: a topic's join count, the feed's video item and the follow tab's pages. */
@RunWith(RobolectricTestRunner::class)
class CommunityViewsTest {

    @Test
    fun aTopicPageCountsOnlyJoinsOfItsOwnTopic() {
        val server = startBackend()
        try {
            // The page reads its topic from the "topicInfo" extra. participantNum 5 is the count
            // that later events must start from.
            val intent = Intent(App.get(), TopicDetailActivity::class.java).putExtra("topicInfo", TopicInfo(id = 1, name = "山水", participantNum = 5))
            val page = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()
            val count = page.findViewById<TextView>(R.id.topic_detail_join_count_text)
            val join = page.findViewById<TextView>(R.id.community_user_main_follow_button)

            EventBus.getDefault().post(TopicSubscribeEvent(2, 1)) // joined on another topic's page
            // The assertions run right after post returns, so the page must update its views
            // during the post call itself.
            assertEquals("5 人参与", count.text.toString())
            assertEquals("加入", join.text.toString())

            // Same event for topic 1: the count goes from 5 to 6 and the button switches to its
            // joined text.
            EventBus.getDefault().post(TopicSubscribeEvent(1, 1))
            assertEquals("6 人参与", count.text.toString())
            assertEquals("已加入", join.text.toString())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun aVideoOfUnknownWidthBindsWithItsCover() {
        val server = startBackend()
        try {
            // copy keeps every field of video 3 except width, which becomes 0 to stand for an
            // unknown width.
            val video: VideoBean = fetch(RequestService.getInstance().getVideoDetail(3))!!.copy(width = 0)
            val item = CommunityVideoItemView(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
            item.set(video, false, 0, 1) // first bind of the view

            val cover = item.findViewById<ImageView>(R.id.cover_image)
            // The wait itself is the check: the cover must still receive a drawable when width is
            // 0.
            idleUntil { cover.drawable != null }
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun theFollowTabKeepsOnePagePerUserWhenItIsBuiltAgain() {
        val server = startBackend()
        try {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val manager = host.supportFragmentManager
            var tab = CommunityHomeFollowFragment()
            // commitNow attaches the tab at once, and idleFor(500) lets its setup and loads run
            // before it is removed.
            manager.beginTransaction().add(android.R.id.content, tab).commitNow()
            idleFor(500)
            manager.beginTransaction().remove(tab).commitNow() // e.g. its home tab left the pager
            tab = CommunityHomeFollowFragment()
            manager.beginTransaction().add(android.R.id.content, tab).commitNow()
            idleFor(500)

            // Pages are collected from both managers, since they could sit in either. A page left
            // behind by the removed tab would raise the count to 2.
            val pages = (manager.fragments + tab.childFragmentManager.fragments).filterIsInstance<CommunityHomeFollowListFragment>()
            assertEquals(1, pages.size) // the one "全部" page
        } finally {
            server.shutdown()
        }
    }
}
