package com.cytelix.piaoquanvideoplus.videocreate.muxer.cardpoint

import android.os.Handler
import android.os.Looper
import com.cytelix.piaoquanvideoplus.videocreate.bean.MediaItemEntity

interface CardPointMuxerCallback {
    fun onError(error: String)
    fun onStartMuxer()
    fun onProgress(progress: Int)
    fun onComplete(outputPath: String)
}

/**
 * Stand-in for the beat-sync (card point) composer, which cuts the media to the music's beat points with the
 * GLES renderer and ffmpeg; this build carries neither, so start() answers onError after onStartMuxer.
 */
class ClipCardPointMuxer(
    musicPath: String,
    musicStartTime: Long,
    musicEndTime: Long,
    pointTimes: List<Long>,
    mediaItems: List<MediaItemEntity>,
    editSource: String?
) {
    private var callback: CardPointMuxerCallback? = null
    @Volatile
    private var canceled = false

    fun setCardPointMuxerCallback(callback: CardPointMuxerCallback) {
        this.callback = callback
    }

    fun start() {
        // Called on the caller's thread, before start() returns; onError follows later on the main
        // thread.
        callback?.onStartMuxer()
        // A cancel() that comes before this post runs suppresses onError.
        Handler(Looper.getMainLooper()).post { if (!canceled) callback?.onError("卡点视频合成需要渲染引擎，当前版本不支持") }
    }

    fun cancel() {
        canceled = true
    }
}
