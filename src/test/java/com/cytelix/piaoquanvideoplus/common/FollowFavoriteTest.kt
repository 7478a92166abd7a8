package com.cytelix.piaoquanvideoplus.common

import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.online
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.cytelix.piaoquanvideoplus.util.currentUser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The follow and favorite helpers against the backend stand-in: server state and the events the screens listen for. */
@RunWith(RobolectricTestRunner::class)
class FollowFavoriteTest {
    private val events = mutableListOf<Any>()

    /**
     * Each handler appends, so the list keeps post order and any duplicates.
     */
    @Subscribe fun on(e: FollowedEvent) { events += e }
    @Subscribe fun on(e: FavoriteEvent) { events += e }

    @Before fun register() = EventBus.getDefault().register(this)
    @After fun unregister() = EventBus.getDefault().unregister(this)

    @Test
    fun followThenUnfollowAndAFailedFollowChangesNothing() {
        val server = startBackend()
        try {
            online()
            signIn()
            val me = server.user(currentUser!!.uid)
            // Passing false follows and passing true unfollows, as the events and idols checked
            // after each call show.
            follow(App.get(), 1003, false)
            idleUntil { FollowedEvent(1003, true) in events }
            assertTrue(me.idols.containsKey(1003))
            follow(App.get(), 1003, true)
            idleUntil { FollowedEvent(1003, false) in events }
            assertFalse(me.idols.containsKey(1003))

            // Following oneself must fail: the toast shows, no third event is posted and idols
            // stay empty.
            follow(App.get(), me.uid, false)
            idleUntil { ShadowToast.getTextOfLatestToast() == "不能关注自己" }
            assertEquals(2, events.size)
            assertTrue(me.idols.isEmpty())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun favoriteThenUnfavorite() {
        val server = startBackend()
        try {
            signIn()
            val video = server.video(2)
            val likes = video.likes
            val bean = VideoBean(id = 2)
            // The event is checked at once, before any wait, so favoriteVideo posts it before the
            // server answers; only the likes count is waited for.
            favoriteVideo(App.get(), bean)
            assertEquals(listOf(FavoriteEvent(true, 2)), events)
            idleUntil { video.likes == likes + 1 }
            unFavoriteVideo(App.get(), bean)
            // unFavoriteVideo also clears the bean's flag and posts its event before the server
            // count catches up.
            assertFalse(bean.favorited)
            assertEquals(FavoriteEvent(false, 2), events.last())
            idleUntil { video.likes == likes }
        } finally {
            server.shutdown()
        }
    }
}
