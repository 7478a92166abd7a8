/*
 * Signs in against the local backend, opens the Mine tab, taps its feedback row, then builds the
 * FeedbackActivity from the intent that tap started. It first taps send with an empty field and
 * expects a toast. It then sends text and checks what the backend received: the content plus an
 * ext JSON carrying the signed-in uid and a non-empty mid.
 */
package com.cytelix.piaoquanvideoplus.activity.fragment.main

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.support.idleFor
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.cytelix.piaoquanvideoplus.util.currentUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/** 我的 -> 意见反馈. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @Test
    fun feedbackIsSentWithTheAppsExtInfoAndAnEmptyTextIsRefused() {
        val server = startBackend()
        try {
            signIn()
            ShadowChoreographer.setPaused(true) // frames only as the clock moves: the signed-in main screen animates on
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.toFragment(3, 3) // 我的
            idleFor(200)
            val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
            mine.view!!.findViewById<View>(R.id.mine_feedback_layout).performClick()
            // Pulls started intents in order, skipping any other activity, until one targets
            // FeedbackActivity; if none does, the sequence ends and first throws.
            val started = generateSequence { shadowOf(App.get()).nextStartedActivity }.first { it.component?.className == FeedbackActivity::class.java.name }
            val page = Robolectric.buildActivity(FeedbackActivity::class.java, started).setup().get()
            // Relies on the form's child order: index 0 is the text field and index 1 the send
            // control.
            val form = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            val send = form.getChildAt(1)

            send.performClick()
            assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
            (form.getChildAt(0) as EditText).setText("视频加载有点慢")
            send.performClick()
            idleUntil { page.isFinishing }
            // single() also proves the refused empty attempt sent nothing.
            val sent = server.feedbacks().single()
            assertEquals("视频加载有点慢", sent["content"])
            assertEquals(currentUser!!.uid, JSONObject(sent["ext"]!!).getLong("uid"))
            assertTrue(JSONObject(sent["ext"]!!).getString("mid").isNotEmpty())
        } finally {
            // Shut down in finally so a failed assertion does not leave the backend running.
            server.shutdown()
        }
    }
}
