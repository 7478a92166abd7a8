/*
 * Checks that the detail pager keeps paging the user's own uploads after a whole page comes back
 * in review. It starts a stub backend, signs in and gives the user 29 videos. It reads three pages
 * of ten, then sets the audit flag on every video of page two. Next it opens the detail screen on
 * the last two items of page one. It scrolls to the end, away, and to the end again, and expects
 * page three's ids to follow the two starting items.
 */
package com.cytelix.piaoquanvideoplus.activity

import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.VideoPageAdapter
import com.cytelix.piaoquanvideoplus.adapter.VideoPageEntity
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.support.fetch
import com.cytelix.piaoquanvideoplus.support.idleFor
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.cytelix.piaoquanvideoplus.util.currentUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The detail pager's paging through the user's own uploads. */
@RunWith(RobolectricTestRunner::class)
class VideoDetailActivityTest {

    @Test
    fun aPageOfUploadsAllInReviewDoesNotEndTheList() {
        val server = startBackend()
        try {
            signIn()
            val me = currentUser!!.uid
            // Assigning ids 1 to 29 to the signed-in user gives enough uploads for a third page at
            // ten per page.
            for (id in 1L..29L) server.video(id).uid = me
            // The service call uses collection 0, the user's uid and page size 10; the `!!` fails
            // the test outright if fetch yields null.
            val hot = { page: Int -> fetch(UserService.getInstance().loadHotVideosByCollectionId(0, me, page, 10))!! }
            val first = hot(1)
            // The flag is set after page two's ids are read, so only the screen's own later
            // request for page two sees these videos in review.
            hot(2).forEach { server.video(it.id).audit = 1 } // the whole second page is in review
            // Page three's ids are captured before launch as the expected tail, in order.
            val third = hot(3).map { it.id }
            // Starting with only first[8] and first[9] puts position 1 at the end of the list, so
            // a scroll there asks for more.
            VideoDetailActivity.launchVideoDetailFromUserVideos(App.get(), arrayListOf(first[8], first[9]), first[8], 2, 1, 0, me, true)
            // The launch call only records an intent on the application. nextStartedActivity hands
            // that intent, with its extras, to the built activity.
            val screen = Robolectric.buildActivity(VideoDetailActivity::class.java, shadowOf(App.get()).nextStartedActivity).setup().get()
            val pages = screen.findViewById<RecyclerView>(R.id.detail_list_pager)
            // This assumes every adapter entry is a VideoPageEntity; any other entry type throws a
            // ClassCastException.
            val shown = { (pages.adapter as VideoPageAdapter).data.map { (it as VideoPageEntity).topVideoBean.id } }

            pages.smoothScrollToPosition(1) // near the end: page 2, which shows nothing
            idleFor(1500)
            // Moving back to position 0 first makes the next scroll to position 1 a new arrival at
            // the end of the list.
            pages.smoothScrollToPosition(0)
            idleFor(1500)
            pages.smoothScrollToPosition(1) // near the end again: page 3
            // Waits for anything beyond the two launch items.
            idleUntil { shown().size > 2 }
            // drop(2) removes the launch items. Equality then means page two added nothing and
            // page three still arrived whole.
            assertEquals(third, shown().drop(2))
        } finally {
            // Shutting down in finally stops the backend even when an assertion fails.
            server.shutdown()
        }
    }
}
