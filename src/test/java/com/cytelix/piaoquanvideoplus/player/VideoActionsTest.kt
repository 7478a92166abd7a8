package com.cytelix.piaoquanvideoplus.player

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.activity.fragment.main.HomeFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.RecommendFragment
import com.cytelix.piaoquanvideoplus.activity.user.LoginActivity
import com.cytelix.piaoquanvideoplus.adapter.VideoFloatRecommendAdapter
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.support.fetch
import com.cytelix.piaoquanvideoplus.support.idleFor
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.online
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_PAUSE
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView.CURRENT_STATE_PLAYING
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.WXApiStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder

/** The per-video actions of CommonPlayer, driven through its views in the detail pager or the home feed. */
@RunWith(RobolectricTestRunner::class)
class VideoActionsTest {
    private fun CommonPlayer.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun CommonPlayer.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Idles 400 ms first, so the popup opened by the previous click is shown and is the latest one
     * Robolectric recorded.
     */
    private fun popup(): PopupWindow {
        idleFor(400)
        return shadowOf(App.get()).latestPopupWindow
    }

    private fun signedIn(): Long {
        signIn()
        return currentUser!!.uid
    }

    /**
     * Two taps 150 ms apart, each a down at (50, 50) and an up 50 ms later. The event times are
     * taken from uptimeMillis, so the touch handling reads them as one quick double tap.
     */
    private fun doubleTap(view: View) {
        val t = SystemClock.uptimeMillis()
        for (down in longArrayOf(t, t + 150)) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50f, 50f, 0))
        }
    }

    @Test
    fun likeButtonAndDoubleTapLikeTheVideo() {
        val server = startBackend()
        try {
            signedIn()
            val video = server.video(3)
            val likes = video.likes
            val player = openFromMessage(3).get().playing()

            // The first click likes, so the server count rises and the labels switch to the liked
            // texts; the second click undoes it.
            player.click(R.id.favorite_right_layout)
            idleUntil { video.likes == likes + 1 }
            assertEquals("${likes + 1}人喜欢", player.text(R.id.video_favorite_count_text))
            assertEquals("取消喜欢", player.text(R.id.favorite_text))

            player.click(R.id.favorite_right_layout)
            idleUntil { video.likes == likes }
            assertEquals("${likes}人喜欢", player.text(R.id.video_favorite_count_text))
            assertEquals("喜欢", player.text(R.id.favorite_text))

            // A double tap on the surface likes the video again, raising the count back to likes +
            // 1.
            doubleTap(player.findViewById(R.id.surface_container))
            idleUntil { video.likes == likes + 1 }
            assertEquals("${likes + 1}人喜欢", player.text(R.id.video_favorite_count_text))
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun likeNeedsLoginAndLikesOnceSignedIn() {
        val server = startBackend()
        try {
            val video = server.video(3)
            val likes = video.likes
            val player = openFromMessage(3).get().playing()

            // Signed out, the click starts LoginActivity, and nothing reaches the server or the
            // label.
            player.click(R.id.favorite_right_layout)
            val login = shadowOf(App.get()).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, login.component!!.className)
            Robolectric.buildActivity(LoginActivity::class.java, login).setup()
            idleFor(500)
            assertEquals(likes, video.likes)
            assertEquals("${likes}人喜欢", player.text(R.id.video_favorite_count_text))

            // Signing in afterwards completes the like without another click.
            signedIn()
            idleUntil { video.likes == likes + 1 }
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun aFailedLikeLeavesTheServerCount() {
        val server = startBackend()
        try {
            val me = signedIn()
            val video = server.video(3)
            val likes = video.likes
            val player = openFromMessage(3).get().playing()
            // Marked deleted after the screen is playing, so only the like request meets it.
            video.deleted = true // the server no longer knows the video

            player.click(R.id.favorite_right_layout)
            idleFor(1000)
            // A second after the click, the count and the user's favorites are unchanged and
            // playback goes on.
            assertEquals(likes, video.likes)
            assertTrue(server.user(me).favorites.isEmpty())
            assertEquals(CURRENT_STATE_PLAYING, player.currentState)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun followButtonFollowsTheAuthor() {
        val server = startBackend()
        try {
            online()
            signedIn()
            val player = openFromMessage(4).get().playing()
            val button = player.findViewById<View>(R.id.follow_animation_button_layout)
            assertEquals(View.VISIBLE, button.visibility)

            button.performClick()
            idleUntil { server.user(currentUser!!.uid).idols.containsKey(1004L) }
            // The extra second lets the button's hiding finish after the server already has the
            // follow.
            idleFor(1000)
            assertEquals(View.GONE, button.visibility)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun reportPicksAReasonFromTheSheetAndTheServerHasIt() {
        val server = startBackend()
        try {
            signedIn()
            val player = openFromMessage(3).get().playing()

            player.click(R.id.video_more_icon)
            // The more menu opens a popup. Its report item leads to a reason sheet and pauses the
            // player.
            popup().contentView.findViewById<View>(R.id.report).performClick()
            idleUntil { player.currentState == CURRENT_STATE_PAUSE }
            val reasons = popup().contentView.findViewById<ViewGroup>(R.id.report_reason_container)
            (0 until reasons.childCount).map { reasons.getChildAt(it) as TextView }.first { it.text == "虚假谣言" }.performClick()

            idleUntil { server.video(3).reports == listOf("虚假谣言") }
            // Once the report is in, playback resumes.
            assertEquals(CURRENT_STATE_PLAYING, player.currentState)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun notInterestedInTheHomeFeedHatesTheVideoAndLeavesIt() {
        val server = startBackend()
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            // A lambda, because the feed's current player changes as the feed moves on.
            val feed = { (home.currentFragment as RecommendFragment).currentPlayer }
            idleUntil { feed()?.currentState == CURRENT_STATE_PLAYING }
            signedIn()
            val hated = feed()!!.videoBean.id

            feed()!!.click(R.id.video_more_icon)
            popup().contentView.findViewById<View>(R.id.un_interest).performClick()

            // Waits until a different video is current and playing, which shows the feed left the
            // disliked one.
            idleUntil { feed()?.videoBean?.id != hated && feed()?.currentState == CURRENT_STATE_PLAYING }
            // A fresh fetch of category 55 must be non-empty and leave out that video, which shows
            // the server recorded the choice.
            val list: List<VideoBean> = fetch(RequestService.getInstance().getCategoryVideoList("{\"categoryId\":55}", 1, 30))!!
            assertTrue(list.isNotEmpty() && list.none { it.id == hated })
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun deleteOwnVideoFromTheMoreMenu() {
        val server = startBackend()
        try {
            val me = signedIn()
            // Makes the signed-in user the owner of video 5 before its detail is fetched.
            server.video(5).uid = me
            val bean: VideoBean = fetch(RequestService.getInstance().getVideoDetail(5))!!
            // Opens the pager as from the user's own videos list, with the fetched bean as its
            // only item.
            VideoDetailActivity.launchVideoDetailFromUserVideos(App.get(), arrayListOf(bean), bean, 1, 1, 0, me, true)
            val screen = Robolectric.buildActivity(VideoDetailActivity::class.java, shadowOf(App.get()).nextStartedActivity).setup().get()
            val player = screen.playing()

            player.click(R.id.video_more_icon)
            popup().contentView.findViewById<View>(R.id.delete_video).performClick()
            // The confirm button of the tips dialog sends the delete.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tips_confirm).performClick()

            assertTrue(screen.isFinishing) // VideoDeletedEvent closes the screen
            // The server side finishes asynchronously, after the screen has already closed.
            idleUntil { server.video(5).deleted }
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun shareToAWechatFriendSendsTheVideo() {
        val server = startBackend()
        try {
            // Cleared so the wait below sees only this test's share.
            WXApiStandIn.lastShare = null
            val video = server.video(3)
            val player = openFromMessage(3).get().playing()

            player.click(R.id.wechat_count_layout)
            idleUntil { WXApiStandIn.lastShare != null }
            val share = WXApiStandIn.lastShare
            assertEquals(video.title, share.title)
            assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene)
            // The share path is URL-encoded; decoding it shows the video id as a query parameter.
            assertTrue(URLDecoder.decode(share.path, "UTF-8").contains("id=3&"))
            // The server's friend-share counter must rise by one as well.
            idleUntil { video.friendShares == 1 }
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun theEndOfTheVideoShowsRecommendationsFromTheServerAndPlaysTheFirst() {
        val server = startBackend()
        try {
            val screen = openFromMessage(3).get()
            val player = screen.playing()
            val strip = player.findViewById<View>(R.id.video_recommend_container)
            // Moves the clock a second at a time until playback reaches 12000 ms, after which the
            // recommendation strip is expected.
            while (player.currentPositionWhenPlaying < 12_000) idleFor(1000)
            idleUntil { strip.visibility == View.VISIBLE }

            val shown = (player.findViewById<RecyclerView>(R.id.video_recommend_list).adapter as VideoFloatRecommendAdapter).data
            assertTrue(shown.isNotEmpty())
            // Each recommendation must match the server's title for its id and must not be the
            // video that just ended.
            shown.forEach { assertEquals(server.video(it.id).title, it.title); assertFalse(it.id == 3L) }
            // The pager then moves on to the first recommendation and plays it.
            idleUntil { screen.getCurrentPlayer()?.videoBean?.id == shown[0].id && screen.getCurrentPlayer()?.currentState == CURRENT_STATE_PLAYING }
        } finally {
            server.shutdown()
        }
    }
}
