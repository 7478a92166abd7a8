/*
 * Follows the red-packet flow the way the app reaches it. Five play reports complete the seeded
 * mission, and MainActivity then shows a RedPacketCompleteWindow whose button starts
 * RedPacketActivity on the H5 page. The test then calls the page's JavaScript bridge directly
 * through the send method of the _jsbridge interface. That checks the share sheet, which hands a
 * card to WXApiStandIn, and the payment handler, which refuses a zero amount and leaves a 990
 * order unpaid on the server. popup looks for an overlay among a window's decor-view children.
 */
package com.cytelix.piaoquanvideoplus.h5

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.videoPlayReport
import com.cytelix.piaoquanvideoplus.h5.redpacket.RedPacketActivity
import com.cytelix.piaoquanvideoplus.h5.redpacket.view.RedPacketCompleteWindow
import com.cytelix.piaoquanvideoplus.support.idleUntil
import com.cytelix.piaoquanvideoplus.support.shutdown
import com.cytelix.piaoquanvideoplus.support.signIn
import com.cytelix.piaoquanvideoplus.support.startBackend
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.lxj.xpopup.impl.CenterListPopupView
import com.tencent.mm.opensdk.openapi.WXApiStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf

/** The red-packet activity from the app's own path: the popup of a done mission, the activity page and its bridges. */
@RunWith(RobolectricTestRunner::class)
class RedPacketTest {
    /**
     * Only direct children of the root are searched; the result is null until such a view is
     * attached.
     */
    private inline fun <reified T : View> popup(root: View): T? =
        (root as ViewGroup).children.filterIsInstance<T>().firstOrNull()

    @Test
    fun doneMissionPopupOpensThePageWhoseShareSendsTheCardAndWhosePaymentStaysUnpaid() {
        val server = startBackend()
        try {
            signIn()
            val me = currentUser!!.uid
            (1L..5L).forEach { videoPlayReport(VideoBean(id = it), 12L) } // the seeded mission: five videos a day
            // The reports travel asynchronously, so the test waits until the played lists, summed
            // over all entries, hold five ids before the screen checks the mission.
            idleUntil { server.user(me).played.values.sumOf { it.size } == 5 }

            ShadowChoreographer.setPaused(true) // frames only as the clock moves (see AppStartTest)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The window appears after MainActivity starts, so it has to be waited for.
            idleUntil { popup<RedPacketCompleteWindow>(main.window.decorView) != null }
            val done = popup<RedPacketCompleteWindow>(main.window.decorView)!!
            // the only one who did the mission today: the whole amount is the guess
            assertEquals(Utils.formatMoneyDisplay(100_000_000), done.findViewById<TextView>(R.id.expect_money_text).text.toString())
            done.findViewById<View>(R.id.complete_go_h5_and_pay).performClick()

            // The click recorded an intent for RedPacketActivity, and the page is built from it
            // here.
            val page = Robolectric.buildActivity(RedPacketActivity::class.java, shadowOf(App.get()).nextStartedActivity).setup().get()
            val web = shadowOf(page.findViewById<BridgeWebView>(R.id.common_web_view))
            // The message argument prints the actual URL if the prefix check fails.
            assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("https://h5.example/core/speedApp/redPacket?activityId=1&"))
            val port = web.getJavascriptInterface("_jsbridge")
            // send takes three strings, used here as handler name, JSON data and callback id;
            // isAccessible lets reflection invoke it on whatever class the bridge registered.
            val send = port.javaClass.getMethod("send", String::class.java, String::class.java, String::class.java).apply { isAccessible = true }

            // Cleared first so the wait below sees only this share.
            WXApiStandIn.lastShare = null
            send.invoke(port, "appShare", "{}", "s1")
            idleUntil { popup<CenterListPopupView>(page.window.decorView) != null }
            val rows = arrayListOf<View>()
            // findViewsWithText collects the views labelled 微信好友, and single() demands exactly one
            // row.
            popup<CenterListPopupView>(page.window.decorView)!!.findViewsWithText(rows, "微信好友", View.FIND_VIEWS_WITH_TEXT)
            rows.single().performClick()
            idleUntil { WXApiStandIn.lastShare != null }
            assertEquals("看视频，瓜分百万红包", WXApiStandIn.lastShare.title)
            // The shared link carries the activity id and the signed-in uid as inviteUid.
            assertTrue(WXApiStandIn.lastShare.url.endsWith("?activityId=1&inviteUid=$me"))

            send.invoke(port, "appPayment", """{"productType":1,"paymentType":1,"appActivityId":1,"appActivityAmount":0}""", "p0")
            // Each reply is recognised by its callback id in the last evaluated script, so the
            // answers to p0 and p1 cannot be confused.
            idleUntil { web.lastEvaluatedJavascript?.contains("\"p0\"") == true }
            // A zero amount is refused with an error text and, as the final order list shows,
            // creates no order.
            assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.contains("支付金额错误"))
            send.invoke(port, "appPayment", """{"productType":1,"paymentType":1,"appActivityId":1,"appActivityAmount":990}""", "p1")
            // This reply gets up to 20000 ms.
            idleUntil(20_000) { web.lastEvaluatedJavascript?.contains("\"p1\"") == true }
            assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.contains("未支付"))
            // Exactly one order exists, amount 990 with status 0, which matches the unpaid reply.
            assertEquals(listOf(990L to 0), server.orders(me).map { it.amount to it.status })
        } finally {
            server.shutdown()
        }
    }
}
