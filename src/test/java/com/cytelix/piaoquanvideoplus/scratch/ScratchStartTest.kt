package com.cytelix.piaoquanvideoplus.scratch

import android.os.Looper
import com.cytelix.module.common.PrefUtils
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScratchStartTest {
    @Test
    fun start() {
        val server = BackendServer.start(0)
        System.setProperty("api.base", server.baseUrl())
        PrefUtils.putBoolean(App.get(), "APP_AGREE_USER_PROTOCOL", true)
        App.get().thirdSDKInit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        for (i in 0..50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        val next = shadowOf(splash).nextStartedActivity
        println("NEXT: $next")
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        for (i in 0..50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        println("MAIN fragments: " + main.supportFragmentManager.fragments)
        val home = main.supportFragmentManager.fragments[0] as com.cytelix.piaoquanvideoplus.activity.fragment.main.HomeFragment
        println("HOME child: " + home.childFragmentManager.fragments)
        val rec = home.currentFragment as com.cytelix.piaoquanvideoplus.activity.fragment.main.RecommendFragment
        println("PLAYER: " + rec.currentPlayer + " state=" + rec.currentPlayer?.currentState + " url=" + rec.currentPlayer?.videoBean?.videoPath)
        println("COUNTERS played=" + server.counter("video/played") + " view=" + server.counter("video/view"))
        server.stop()
    }
}
