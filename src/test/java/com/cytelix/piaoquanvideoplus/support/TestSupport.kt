package com.cytelix.piaoquanvideoplus.support

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.util.login
import com.cytelix.piaoquanvideoplus.util.logout
import com.cytelix.piaoquanvideoplus.util.wxApi
import com.cytelix.piaoquanvideoplus.wxapi.WXEntryActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.mm.opensdk.openapi.WXApiStandIn
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import rx.Observable
import server.BackendServer
import java.time.Duration

/** Idles the main looper (and lets io threads run) until the condition holds. */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // The condition is checked before each step, so one that already holds returns at once
        // without idling. The deadline is wall time, not looper time.
        assertTrue("condition not met in ${timeoutMs}ms", System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // idleFor moves only the looper's clock; this real sleep gives io threads wall time to
        // finish and post their results.
        Thread.sleep(5)
    }
}

/** Moves the main looper's clock on by ms, letting io threads run meanwhile. */
fun idleFor(ms: Long) {
    // At least one step, and whole steps of 50 ms only: idleFor(10) advances 50 ms, and
    // idleFor(120) advances 100 ms in 2 steps.
    repeat((ms / 50).toInt().coerceAtLeast(1)) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/**
 * The backend stand-in, started on a free port with the app pointed at it; the user has agreed to
 * the protocol, so the app has started its SDKs as it does after the agreement; nobody is signed in.
 */
fun startBackend(): BackendServer {
    // Port 0 lets the server pick a free port; baseUrl carries the one it got.
    val server = BackendServer.start(0)
    System.setProperty("api.base", server.baseUrl())
    // Set ahead of thirdSDKInit, so the SDKs start as they do after the user agrees.
    PrefUtils.putBoolean(App.get(), "APP_AGREE_USER_PROTOCOL", true)
    App.get().thirdSDKInit()
    GSYVideoManager.releaseAllVideos()
    // Each test starts signed out, whatever state the process kept.
    if (isLogin()) logout()
    forgetActivityInfo()
    return server
}

fun BackendServer.shutdown() {
    GSYVideoManager.releaseAllVideos()
    System.clearProperty("api.base")
    stop()
}

/** Signs in through the app's WeChat login: WeChat answers the app's entry activity with a code. */
fun signIn() {
    // Must come before login, or WeChat's answer is started on an earlier test's Application and
    // nextStartedActivity below finds nothing.
    rebindWeChat()
    login("test")
    val entry = shadowOf(App.get()).nextStartedActivity
    Robolectric.buildActivity(WXEntryActivity::class.java, entry).setup()
    idleUntil { isLogin() }
}

/** Runs one of the app's requests through its own subscriber and answers what it delivered (null on an error). */
fun <T> fetch(call: Observable<ResponseDataWrapper<T>>): T? {
    var result: T? = null
    var done = false
    call.subscribe(object : BaseResponseSubscriber<T>() {
        override fun responseOnNext(t: T?) { result = t }
        override fun requestComplete() { done = true }
    })
    // Waits on requestComplete, not on a result. A request that completes without responseOnNext
    // gives null, and one that never completes fails after idleUntil's 10 s.
    idleUntil { done }
    return result
}

/** The device is online: Robolectric's default network has no internet capability, which NetworkUtil.isConnected asks for. */
fun online() {
    val cm = App.get().getSystemService(ConnectivityManager::class.java)
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

/** The red-packet actions keep the running activity for a minute, process-wide: each test's server is asked anew. */
private fun forgetActivityInfo() {
    // A null receiver, as cachedAt is static. Half of Long.MIN_VALUE, so subtracting it from a
    // time in ms still fits a Long, where MIN_VALUE itself would overflow.
    Class.forName("com.cytelix.piaoquanvideoplus.h5.redpacket.ActionKt").getDeclaredField("cachedAt")
        .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
}

/**
 * Each test has a new Application, but the app's WeChat handle (a process-wide lazy) keeps the first test's, where
 * WeChat would then start its sign-in answer.
 */
private fun rebindWeChat() {
    WXApiStandIn::class.java.getDeclaredField("context").apply { isAccessible = true }.set(wxApi, App.get())
}
