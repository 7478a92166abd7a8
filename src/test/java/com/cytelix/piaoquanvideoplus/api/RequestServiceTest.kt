/*
 * Points RequestService at a MockWebServer through the api.base property, set before thirdSDKInit,
 * then checks what reaches the server and which subscriber callbacks fire. call enqueues one body,
 * subscribes a Recorder to a category list request, and pumps the main looper until
 * requestComplete or 10 seconds pass. The cases cover the form's common parameters and unwrapped
 * data, a plus sign in a value, a non-zero code and a truncated body.
 */
package com.cytelix.piaoquanvideoplus.api

import android.os.Looper
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.bean.SearchVideoResultBean
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/** RequestService through the http module: common parameters, envelope unwrapping, error paths. */
@RunWith(RobolectricTestRunner::class)
class RequestServiceTest {
    private val server = MockWebServer()

    /**
     * Records what each callback received; done is what call waits on.
     */
    private class Recorder : BaseResponseSubscriber<List<VideoBean>>() {
        var videos: List<VideoBean>? = null
        var errorCode: Int? = null
        var error: String? = null
        var done = false
        override fun responseOnNext(t: List<VideoBean>?) { videos = t }
        // Still calls super: the non-zero-code test expects error "busy", so the default path goes
        // on to responseOnError.
        override fun responseOnErrorCode(result: Int, message: String?) { errorCode = result; super.responseOnErrorCode(result, message) }
        // A null message becomes "", so error != null still shows the callback ran.
        override fun responseOnError(message: String?) { error = message ?: "" }
        override fun requestComplete() { done = true }
    }

    @Before
    fun setUp() {
        server.start()
        System.setProperty("api.base", server.url("/").toString())
        App.get().thirdSDKInit()
    }

    @After
    fun tearDown() {
        // Cleared so later tests do not see this server's address.
        System.clearProperty("api.base")
        server.shutdown()
    }

    private fun call(body: String): Recorder {
        server.enqueue(MockResponse().setBody(body))
        val recorder = Recorder()
        RequestService.getInstance().getCategoryVideoList("{\"categoryId\":55}", 1, 10).subscribe(recorder)
        val deadline = System.currentTimeMillis() + 10_000
        while (!recorder.done && System.currentTimeMillis() < deadline) {
            // Each pass runs whatever is queued on the Robolectric main looper, then sleeps 10 ms
            // before checking again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("request finished", recorder.done)
        return recorder
    }

    @Test
    fun categoryVideoListReachesServerWithCommonParamsAndUnwrapsData() {
        val recorder = call("""{"code":0,"data":[{"id":7,"title":"first"},{"id":8,"title":"second"}]}""")

        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/longvideoapi/video/distribute/category/videoList/v2", request.path)
        val form = request.body.readUtf8()
        // Keys with empty expected values, such as machineCode=, are only checked for presence.
        listOf("categoryJson=", "pageNo=1", "pageSize=10", "platform=android", "machineCode=", "sessionId=", "appType=0")
            .forEach { assertTrue("$it in $form", form.contains(it)) }
        assertEquals(listOf(7L, 8L), recorder.videos!!.map { it.id })
        assertNull(recorder.error)
    }

    @Test
    fun formValueWithPlusSignReachesServerAsTyped() {
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{}}"""))
        RequestService.getInstance().searchVideo("C++", 10, 1).subscribe(object : BaseResponseSubscriber<SearchVideoResultBean>() {})

        // Splits the form into pairs and URL-decodes each value: "C++" sent as C%2B%2B decodes
        // back, while raw plus signs would decode to spaces and give "C  ".
        val form = server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8().split("&").associate {
            it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        assertEquals("C++", form["keyWord"])
    }

    @Test
    fun nonSuccessCodeGoesToResponseOnErrorCode() {
        val recorder = call("""{"code":10086,"msg":"busy"}""")
        assertEquals(10086, recorder.errorCode)
        assertEquals("busy", recorder.error)
        assertNull(recorder.videos)
    }

    @Test
    fun brokenBodyGoesToResponseOnError() {
        val recorder = call("""{"code":0,"data":[{"id":""")
        // A parse failure must reach responseOnError alone, not the error-code path.
        assertNull(recorder.errorCode)
        assertTrue(recorder.error != null)
        assertNull(recorder.videos)
    }
}
