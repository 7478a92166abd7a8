package com.cytelix.piaoquanvideoplus.support

import android.os.Looper
import com.cytelix.module.common.PrefUtils
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.util.login
import com.cytelix.piaoquanvideoplus.util.logout
import com.cytelix.piaoquanvideoplus.wxapi.WXEntryActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.time.Duration

/** Idles the main looper (and lets io threads run) until the condition holds. */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("condition not met in ${timeoutMs}ms", System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
}

/** Moves the main looper's clock on by ms, letting io threads run meanwhile. */
fun idleFor(ms: Long) {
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
    val server = BackendServer.start(0)
    System.setProperty("api.base", server.baseUrl())
    PrefUtils.putBoolean(App.get(), "APP_AGREE_USER_PROTOCOL", true)
    App.get().thirdSDKInit()
    GSYVideoManager.releaseAllVideos()
    if (isLogin()) logout()
    return server
}

fun BackendServer.shutdown() {
    GSYVideoManager.releaseAllVideos()
    System.clearProperty("api.base")
    stop()
}

/** Signs in through the app's WeChat login: WeChat answers the app's entry activity with a code. */
fun signIn() {
    login("test")
    val entry = shadowOf(App.get()).nextStartedActivity
    Robolectric.buildActivity(WXEntryActivity::class.java, entry).setup()
    idleUntil { isLogin() }
}
