/*
 * Tests CommonPlayer inside VideoDetailActivity, opened the way a message opens it.
 * openFromMessage asks the app to fetch the video and waits for the intent the app then records.
 * It runs beforeStart in between, so a test can change server data after that fetch but before the
 * screen starts, and then builds the activity from the intent. playing waits until the screen's
 * current player is playing. The tests cover pause and resume by button and by lifecycle, the
 * single play report, the retry that fetches the detail again after an engine error, the
 * fullscreen hand-off, and a second error that is not retried.
 */
package com.cytelix.piaoquanvideoplus.player

import android.content.Intent
import android.view.View
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.support.idleFor
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.online
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_ERROR
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_PAUSE
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_PLAYING
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the detail pager as a message does (pageFrom 10: the app fetches the video, then starts the screen). */
internal fun openFromMessage(videoId: Long, beforeStart: () -> Unit = {}): ActivityController<VideoDetailActivity> {
    VideoDetailActivity.launchVideoDetailFromMessageByVideoId(App.get(), videoId)
    var intent: Intent? = null
    // also stores the intent as soon as one is recorded, so the wait ends with it in hand.
    idleUntil { shadowOf(App.get()).nextStartedActivity?.also { intent = it } != null }
    // Runs after the app's fetch and before the screen exists, so changes made here reach only
    // later fetches.
    beforeStart()
    return Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup()
}

/** The screen's current player once it plays. */
internal fun VideoDetailActivity.playing(): CommonPlayer {
    idleUntil { getCurrentPlayer()?.currentState == CURRENT_STATE_PLAYING }
    // Not null here, because the wait above only ends once a current player exists.
    return getCurrentPlayer()!!
}

/** CommonPlayer in the detail pager: play / pause / resume, and the error -> retry path. */
@RunWith(RobolectricTestRunner::class)
class CommonPlayerTest {

    @Test
    fun playPauseResumeReportsOnePlay() {
        val server = startBackend()
        try {
            val video = server.video(3)
            val plays = video.plays
            val screen = openFromMessage(3)
            val player = screen.get().playing()
            // The play report is asynchronous; one report raises the count by one.
            idleUntil { video.plays == plays + 1 }
            val start = player.findViewById<View>(R.id.start)

            start.performClick()
            assertEquals(CURRENT_STATE_PAUSE, player.currentState)
            // The position taken while paused must stay the same for 500 ms and then grow after
            // resuming.
            val at = player.currentPositionWhenPlaying
            idleFor(500)
            assertEquals(at, player.currentPositionWhenPlaying)
            start.performClick()
            assertEquals(CURRENT_STATE_PLAYING, player.currentState)
            idleFor(500)
            assertTrue(player.currentPositionWhenPlaying > at)

            // Pausing the activity pauses both the player and the shared GSYVideoManager; resuming
            // restores both after a short idle.
            screen.pause()
            assertEquals(CURRENT_STATE_PAUSE, player.currentState)
            assertFalse(GSYVideoManager.instance().isPlaying)
            screen.resume()
            idleFor(200)
            assertEquals(CURRENT_STATE_PLAYING, player.currentState)
            assertTrue(GSYVideoManager.instance().isPlaying)
            idleFor(500)
            // Pausing and resuming, by button or lifecycle, must not add a second play report.
            assertEquals(plays + 1, video.plays)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun anEngineErrorFetchesTheDetailAgainAndPlaysTheFreshPath() {
        val server = startBackend()
        try {
            online()
            server.video(3).path = server.baseUrl() + "media/404.mp4" // a path the server does not answer
            // Nulling the path after the app's first fetch means the fetch made by the retry is
            // expected to return media/3.mp4.
            val screen = openFromMessage(3) { server.video(3).path = null }.get()

            val player = screen.playing()
            // Only the refetched path ends in media/3.mp4, so this shows the retry happened.
            assertEquals(server.baseUrl() + "media/3.mp4", player.videoBean.videoPath)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun theFullscreenButtonHandsPlaybackToAFullscreenPlayer() {
        val server = startBackend()
        try {
            val screen = openFromMessage(3).get()
            val player = screen.playing()

            player.findViewById<View>(R.id.fullscreen).performClick()
            // After the click, the manager's listener is the new player. It must be a different
            // CommonPlayer, in fullscreen mode.
            val full = GSYVideoManager.instance().listener() as CommonPlayer
            assertTrue(full !== player && full.isIfCurrentIsFullscreen)
            // Its grandparent is the activity's content view, where the fullscreen player is
            // attached.
            assertEquals(screen.findViewById<View>(android.R.id.content), full.parent.parent)
            idleFor(500)
            assertEquals(CURRENT_STATE_PLAYING, full.currentState)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun aSecondErrorDoesNotRetryAgain() {
        val server = startBackend()
        try {
            online()
            // The first fetch gives an empty path. The retry's fetch then gets a scheme the engine
            // cannot play, so playback errors a second time.
            server.video(4).path = ""
            val screen = openFromMessage(4) { server.video(4).path = "httpx://cdn/4.mp4" }.get()
            idleUntil { screen.getCurrentPlayer()?.run { videoBean.videoPath == "httpx://cdn/4.mp4" && currentState == CURRENT_STATE_ERROR } == true }
            // Set to null after the second error: a further fetch would change the path, so an
            // unchanged path after 2000 ms shows there was no further retry.
            server.video(4).path = null

            idleFor(2000)
            val player = screen.getCurrentPlayer()!!
            assertEquals(CURRENT_STATE_ERROR, player.currentState)
            assertEquals("httpx://cdn/4.mp4", player.videoBean.videoPath)
        } finally {
            server.shutdown()
        }
    }
}
