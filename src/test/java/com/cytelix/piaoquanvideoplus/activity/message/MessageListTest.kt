/*
 * Makes the signed-in user own video 3, has a second backend user like it through a direct HTTP
 * call with that user's token, then opens the 喜欢 list and waits for exactly one entry.
 */
package com.cytelix.piaoquanvideoplus.activity.message

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.online
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.cytelix.piaoquanvideoplus.util.currentUser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The message centre's lists (消息 -> 喜欢 / 分享 / 评论 / 通知). */
@RunWith(RobolectricTestRunner::class)
class MessageListTest {

    @Test
    fun aListLoadsWhenItsScreenOpens() {
        val server = startBackend()
        try {
            online()
            signIn()
            // The like below lands on this user's video, so it should show in their 喜欢 list.
            server.video(3).uid = currentUser!!.uid
            val other = server.createUser("路人")
            // Posted straight to the backend, bypassing the app's request code; close() releases
            // the response.
            OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "longvideoapi/video/favorite").header("token", other)
                .post(FormBody.Builder().add("videoId", "3").build()).build()).execute().close()

            MessageTabHeaderActivity.launchActivity(App.get(), Constants.InMessageTabType.LIKE, "click", "喜欢")
            // launchActivity only records the intent here; building the activity from
            // nextStartedActivity gives it the extras passed above.
            val screen = Robolectric.buildActivity(MessageTabHeaderActivity::class.java, shadowOf(App.get()).nextStartedActivity).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
            idleUntil { list.data.size == 1 }
        } finally {
            server.shutdown()
        }
    }
}
