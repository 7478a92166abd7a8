package com.cytelix.piaoquanvideoplus.common.video

import com.cytelix.piaoquanvideoplus.bean.VideoBean

/** A feed that can take a video put in from outside (push, link). */
interface VideoInjector {
    fun inject(videoBean: VideoBean)
}

private var injector: VideoInjector? = null
private var pending: VideoBean? = null

/** A video added while no feed is set waits for the next one. */
fun setVideoInjectorInstance(videoInjector: VideoInjector?) {
    injector = videoInjector
    // The pending video is delivered once and cleared first. Setting a null feed keeps it waiting.
    pending?.let { if (videoInjector != null) { pending = null; videoInjector.inject(it) } }
}

fun addInjectorVideo(videoBean: VideoBean) {
    // Only the latest video waits. An earlier pending one is replaced.
    injector?.inject(videoBean) ?: run { pending = videoBean }
}
