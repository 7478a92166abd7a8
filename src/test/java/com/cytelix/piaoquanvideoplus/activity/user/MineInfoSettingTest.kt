/*
 * Gives the signed-in user an introduce on both the backend and the local copy, edits only the
 * nickname, and stops the page so it saves. It waits for the backend nickname to change, then
 * checks that the introduce survived the save.
 */
package com.cytelix.piaoquanvideoplus.activity.user

import android.widget.EditText
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.database.dao.UserDao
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

/** The profile settings page, which saves its edits when it stops. */
@RunWith(RobolectricTestRunner::class)
class MineInfoSettingTest {

    @Test
    fun leavingSavesTheNicknameAndKeepsTheIntroduceThisVersionHides() {
        val server = startBackend()
        try {
            signIn()
            val me = server.user(currentUser!!.uid)
            me.intro = "爱生活"
            // Local and backend copies agree, so the page starts from the same introduce.
            UserDao.updateCurrentUser(currentUser!!.apply { introduce = me.intro })
            val screen = Robolectric.buildActivity(MineInfoSettingActivity::class.java).setup()
            screen.get().findViewById<EditText>(R.id.edit_nickname_input).setText("新名字")
            screen.pause().stop()
            idleUntil { me.nick == "新名字" }
            // The extra 300 ms lets any further save request land before intro is checked.
            idleFor(300)
            assertEquals("爱生活", me.intro)
        } finally {
            server.shutdown()
        }
    }
}
