package com.cytelix.piaoquanvideoplus.app

import com.cytelix.module.http.HttpModuleGlobal
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.database.dao.UserDao
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.util.logout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** App's http provider: the common params follow the signed-in user; a -994 answer signs the user out. */
@RunWith(RobolectricTestRunner::class)
class AppHttpProviderTest {

    @Test
    fun commonParamsFollowTheSignedInUser() {
        val server = startBackend()
        try {
            signIn()
            val user = currentUser!!
            // Read right after signIn, the pair must match the user object just stored.
            var params = HttpModuleGlobal.provider.injectHttpCommonParams()
            assertEquals(user.uid to user.accessToken, params.loginUid to params.token)
            logout()
            params = HttpModuleGlobal.provider.injectHttpCommonParams()
            // Signed out, the provider gives uid 0 and an empty token.
            assertEquals(0L to "", params.loginUid to params.token)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun answerMinus994SignsTheUserOut() {
        val server = startBackend()
        try {
            signIn()
            currentUser!!.accessToken = "expired"
            var code = 0
            RequestService.getInstance().getFavoriteList(0, 10, 0L).subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                override fun responseOnErrorCode(result: Int, message: String?) { code = result }
            })
            // The code starts at 0 and only the error callback sets it, so waiting for non-zero
            // waits for the answer to come back through the subscriber.
            idleUntil { code != 0 }
            assertEquals(-994, code)
            assertFalse(isLogin())
            // Both checks are needed: isLogin covers the in-memory session and UserDao the stored
            // row.
            assertNull(UserDao.getCurrentUser())
        } finally {
            server.shutdown()
        }
    }
}
