package com.cytelix.piaoquanvideoplus.videocreate.muxer

import android.os.Handler
import android.os.Looper
import com.cytelix.core.gles.drawer.CreateGlobalInfo
import com.cytelix.piaoquanvideoplus.util.FileUtils
import com.cytelix.piaoquanvideoplus.videocreate.CreatePart
import com.cytelix.piaoquanvideoplus.videocreate.bean.BgMusicBean
import java.io.File
import kotlin.concurrent.thread

/**
 * Stand-in for the composer (GLES rendering + ffmpeg encoding), which this build does not carry. A project
 * of exactly one untrimmed video without background music is "composed" by copying that file to the output
 * folder; every other project is answered with onError. Callbacks run on the main thread.
 */
class CreateVideoMuxer(private val parts: List<CreatePart>, private val info: CreateGlobalInfo, private val listener: MuxerListener, private val bgm: BgMusicBean?) {
    interface MuxerListener {
        fun onComplete(path: String, outputWidth: Int, outputHeight: Int)
        fun onProgress(progress: Int, desc: String, hashCode: Any)
        fun onError(msg: String)
        fun onPrepare(progressTimes: Int, progressName: String)
    }

    private val main = Handler(Looper.getMainLooper())
    @Volatile
    private var canceled = false

    fun start() {
        // Exactly one media item across all parts; none, or two or more, gives onError.
        val source = parts.flatMap { it.mediaItemEntities }.singleOrNull()
            ?.takeIf { it.isVideo() && bgm == null && it.startTime == 0L && (it.endTime == 0L || it.endTime >= it.duration) }
        if (source == null) {
            // Posted even here, so the listener is always called on the main thread and only after
            // start() returns.
            main.post { listener.onError("视频合成需要渲染引擎，当前版本不支持") }
            return
        }
        main.post { listener.onPrepare(1, "copy") }
        thread {
            // The timestamp keeps outputs apart; copyTo overwrites any file of the same name.
            val output = File(FileUtils.createVideoMuxerOutputDir, "compose_${System.currentTimeMillis()}.mp4")
            val copied = runCatching { File(source.getPath()).copyTo(output, true) }.isSuccess
            main.post {
                // Cancel only silences the callbacks: the copy still finishes and the output file
                // stays.
                if (canceled) return@post
                if (copied) {
                    listener.onProgress(100, "copy", this)
                    // The reported size comes from info, not from the copied file.
                    listener.onComplete(output.path, info.outputWidth, info.outputHeight)
                } else {
                    listener.onError("无法读取素材文件")
                }
            }
        }
    }

    fun cancelMuxer() {
        canceled = true
    }
}
