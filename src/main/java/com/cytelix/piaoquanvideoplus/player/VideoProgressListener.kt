package com.cytelix.piaoquanvideoplus.player

import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.VIDEO_SEMI_REAL_PLAY
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.common.videoReplayPlayReport
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener

/**
 * Play-progress reports of one video, each once per bean: "semi real play" after 10 s, "real play" after 20 s or
 * 30 % of the length (positions in ms).
 */
class VideoProgressListener(private val videoBean: VideoBean) : GSYVideoProgressListener {
    override fun onProgress(progress: Int, secProgress: Int, currentPosition: Int, duration: Int) {
        val seconds = currentPosition / 1000
        if (seconds >= 10 && !videoBean.hasReportSemiRealPlay) {
            videoBean.hasReportSemiRealPlay = true
            videoActionReport(videoBean, VIDEO_SEMI_REAL_PLAY)
        }
        if ((seconds > 20 || (duration > 0 && currentPosition.toFloat() / duration > 0.3f)) && !videoBean.hasReportRealPlay) {
            videoBean.hasReportRealPlay = true
            videoReplayPlayReport(videoBean)
        }
    }
}
