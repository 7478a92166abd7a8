/*
 * Covers app start-up. SplashActivity shows a consent dialog, and the SDKs start only once the
 * user agrees or an agreement is already stored in prefs. The tests see that start through MMKV's
 * directory under filesDir. After agreeing, the splash hands over to MainActivity, whose home feed
 * must reach a playing first video that the backend counts as played. The sdkStarted and agreed
 * helpers read the two pieces of state the tests check. Each test builds its own activities and
 * inspects the latest dialog shown.
 */
package com.cytelix.piaoquanvideoplus.app

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.cytelix.module.common.PrefUtils
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.activity.SplashActivity
import com.cytelix.piaoquanvideoplus.activity.fragment.main.HomeFragment
import com.cytelix.piaoquanvideoplus.activity.fragment.main.RecommendFragment
import com.cytelix.piaoquanvideoplus.database.dao.VideoCacheDao
import com.cytelix.piaoquanvideoplus.support.idleFor
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import server.BackendServer
import java.io.File

/** The consent gate in front of the SDKs, and the start job: splash, main screen, first feed video playing. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /** MMKV's store: created only when the SDKs start (per test: each test has its own files dir). */
    private val sdkStarted get() = File(app.filesDir, "mmkv").isDirectory

    /**
     * Reads the pref key the consent answer writes; the default of false makes a missing key count
     * as not agreed.
     */
    private fun agreed() = PrefUtils.getBoolean(app, "APP_AGREE_USER_PROTOCOL", false)

    @Test
    fun protocolDialogGatesSdkStartDeclineFinishesAgreeGoesToMain() {
        // Started here directly rather than through startBackend; api.base points the app's
        // requests at it.
        val server = BackendServer.start(0)
        System.setProperty("api.base", server.baseUrl())
        try {
            assertFalse(sdkStarted)
            val declined = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Declining on the first splash must leave neither the SDK store nor a stored
            // agreement behind.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            // Lets queued main-thread work from the click run before the checks.
            idleFor(50)
            assertTrue(declined.isFinishing)
            assertFalse(sdkStarted || agreed())

            // A second splash shows the dialog again because nothing was stored, and no activity
            // is started until it is answered.
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(dialog.isShowing)
            assertNull(shadowOf(app).nextStartedActivity)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idleFor(50)
            assertTrue(sdkStarted && agreed())
            // Idles past the splash wait so the start of MainActivity is recorded.
            idleFor(2600)
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertTrue(splash.isFinishing)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun storedAgreementStartsSdksInOnCreate() {
        // With the agreement already stored, building an App and running onCreate must start the
        // SDKs without any dialog.
        PrefUtils.putBoolean(app, "APP_AGREE_USER_PROTOCOL", true)
        assertFalse(sdkStarted)
        // A fresh App instance: attachBaseContext is protected, so reflection gives it a base
        // context before onCreate, as the system would.
        val second = App()
        App::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(second, app.baseContext)
        second.onCreate()
        assertTrue(sdkStarted)
    }

    @Test
    fun splashGoesToMainWhoseFeedPlaysTheFirstVideoAndSendsTheClipboardShareCode() {
        val server = startBackend()
        VideoCacheDao.clearCache() // no last-watched video from an earlier test to put first
        try {
            val first = server.video(1) // newest video of the home category in the seed
            val plays = first.plays
            // A clipboard text with a share code between two markers. The test expects the app to
            // send both the full text and the code ab12 to the backend.
            val clip = "快来看【&PQSPD&]ab12[&PQSPD&】这个视频"
            app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("share", clip))
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            idleFor(2600)
            // Frames only as the clock moves: otherwise the screen's animations run the clock on inside visible().
            ShadowChoreographer.setPaused(true)
            // Builds MainActivity from the intent the splash recorded, as the system would start
            // it.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            val home = main.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            // The as? cast yields null while the current page is not the feed or has no player
            // yet, which keeps the wait going.
            idleUntil { (home.currentFragment as? RecommendFragment)?.currentPlayer?.currentState == GSYVideoView.CURRENT_STATE_PLAYING }
            // The play report reaches the backend after playback starts, so it gets its own wait.
            // Exactly one report must arrive, raising the video's count by one.
            idleUntil { server.counter("video/played") == 1 }
            assertEquals(plays + 1, first.plays)
            assertEquals(clip to "ab12", server.cutBoard to server.cutBoardInfo)
            // Takes the screen down so its player is released before the backend shuts down.
            main.pause().stop().destroy()
        } finally {
            server.shutdown()
        }
    }
}
