/*
 * Tests the app's login rules in Robolectric against a local backend. startBackend launches the
 * backend at the start of each test and shutdown stops it in a finally block, so a failed
 * assertion still frees the port and the video players. Each test begins signed out. signIn drives
 * the WeChat entry activity through to a finished sign-in, and idles until isLogin turns true.
 */
package com.cytelix.piaoquanvideoplus.util

import android.app.Activity
import android.view.View
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.CommonWebViewActivity
import com.cytelix.piaoquanvideoplus.activity.user.LoginActivity
import com.cytelix.piaoquanvideoplus.database.dao.UserDao
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The login rules: doAfterLogin, and the WeChat sign-in behind it. */
@RunWith(RobolectricTestRunner::class)
class LoginUtilTest {

    @Test
    fun doAfterLoginRunsAtOnceWhenSignedInElseAfterTheLoginPageSignsIn() {
        val server = startBackend()
        try {
            val page = Robolectric.buildActivity(Activity::class.java).setup().get()
            var runs = 0
            // With nobody signed in, the test expects the block to be held back, and LoginActivity
            // to be started from the page that was passed in; the next lines read that intent back
            // and build the activity from it.
            doAfterLogin(page, "登录后即可关注") { runs++ }
            assertEquals(0, runs)
            val intent = shadowOf(page).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, intent.component!!.className)
            val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()

            // The LoginActivity built above must still be alive during the sign-in, because the
            // test expects the sign-in to run the held block once and to finish that page.
            signIn()
            idleUntil { runs == 1 }
            assertTrue(login.get().isFinishing)
            login.destroy()

            // Once signed in, the block must run at once with no idling (runs goes from 1 to 2),
            // and no activity may be started.
            doAfterLogin(page) { runs++ }
            assertEquals(2, runs)
            assertNull(shadowOf(page).nextStartedActivity)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun weChatSignInStoresTheServersUser() {
        val server = startBackend()
        try {
            signIn()
            // The same uid is checked in three places: the in-memory user, the server's record for
            // it and the row that UserDao stored.
            val user = currentUser!!
            val known = server.user(user.uid)
            assertEquals(known.nick, user.nickName)
            assertTrue(known.openId.isNotEmpty())
            val stored = UserDao.getCurrentUser()!!
            assertEquals(user.uid to user.accessToken, stored.uid to stored.accessToken)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun ctidNotInstalledOpensTheInstallGuide() {
        val server = startBackend()
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
            // The protocol view is clicked first to agree, before the ctid button is used.
            login.get().findViewById<View>(R.id.login_bottom_protocol).performClick() // agree
            login.get().findViewById<View>(R.id.login_ctid_button).performClick()
            val answer = shadowOf(login.get()).nextStartedActivity
            assertEquals("C0412002", answer.getStringExtra("resultCode"))

            // The test expects resultCode C0412002 on the started intent. Handing that same intent
            // back through newIntent must then open CommonWebViewActivity.
            login.newIntent(answer)
            assertEquals(CommonWebViewActivity::class.java.name, shadowOf(login.get()).nextStartedActivity.component!!.className)
        } finally {
            server.shutdown()
        }
    }
}
