package com.cytelix.piaoquanvideoplus.player

import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.support.*
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProbeTest {
    @Test
    fun probe() {
        val server = startBackend()
        try {
            VideoDetailActivity.launchVideoDetailFromMessageByVideoId(App.get(), 3)
            var intent: android.content.Intent? = null
            idleUntil { shadowOf(App.get()).nextStartedActivity?.also { intent = it } != null }
            val act = Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()
            idleFor(1000)
            val p = act.getCurrentPlayer()
            println("PROBE player=$p state=${p?.currentState} bean=${p?.videoBean?.id} played=${server.video(3).plays} counter=${server.counter("video/played")}")
            idleFor(1000)
            println("PROBE state=${p?.currentState} pos=${p?.currentPositionWhenPlaying} played=${server.video(3).plays}")
        } finally {
            server.shutdown()
        }
    }
}
