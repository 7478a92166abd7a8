/*
 * Signs in, reads page 1 of category 55 with five videos, likes the third, then checks both the
 * backend's like count and the user's liked list.
 */
package com.cytelix.piaoquanvideoplus.api

import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.support.fetch
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A first-commit call path against the backend stand-in: feed, like, then the user's likes. */
@RunWith(RobolectricTestRunner::class)
class BackendCallPathTest {

    @Test
    fun likedFeedVideoShowsInTheUsersLikes() {
        val server = startBackend()
        try {
            signIn()
            // !! fails the test at once if fetch yields null.
            val feed: List<VideoBean> = fetch(RequestService.getInstance().getCategoryVideoList("{\"categoryId\":55}", 1, 5))!!
            assertEquals(5, feed.size)
            val video = feed[2]
            val likesBefore = server.video(video.id).likes

            fetch(RequestService.getInstance().favoriteVideo("test", video.id))

            // Exactly one more like: a double count or no count fails.
            assertEquals(likesBefore + 1, server.video(video.id).likes)
            val likes: List<VideoBean> = fetch(RequestService.getInstance().getFavoriteList(0, 10, 0L))!!
            // The video must be there with favorited set, not merely listed.
            assertTrue(likes.any { it.id == video.id && it.favorited })
        } finally {
            server.shutdown()
        }
    }
}
