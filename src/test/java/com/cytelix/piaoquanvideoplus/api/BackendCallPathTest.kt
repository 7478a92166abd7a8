package com.cytelix.piaoquanvideoplus.api

import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.support.idleUntil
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

    private fun <T> fetch(call: rx.Observable<com.cytelix.module.http.http.ResponseDataWrapper<T>>): T? {
        var result: T? = null
        var done = false
        call.subscribe(object : BaseResponseSubscriber<T>() {
            override fun responseOnNext(t: T?) { result = t }
            override fun requestComplete() { done = true }
        })
        idleUntil { done }
        return result
    }

    @Test
    fun likedFeedVideoShowsInTheUsersLikes() {
        val server = startBackend()
        try {
            signIn()
            val feed: List<VideoBean> = fetch(RequestService.getInstance().getCategoryVideoList("{\"categoryId\":55}", 1, 5))!!
            assertEquals(5, feed.size)
            val video = feed[2]
            val likesBefore = server.video(video.id).likes

            fetch(RequestService.getInstance().favoriteVideo("test", video.id))

            assertEquals(likesBefore + 1, server.video(video.id).likes)
            val likes: List<VideoBean> = fetch(RequestService.getInstance().getFavoriteList(0, 10, 0L))!!
            assertTrue(likes.any { it.id == video.id && it.favorited })
        } finally {
            server.shutdown()
        }
    }
}
