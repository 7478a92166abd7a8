/*
 * Plays a file on repeat with no sound. The prepared listener is set before the path, so it is in
 * place when preparation ends.
 */
package com.cytelix.piaoquanvideoplus.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** Muted, looping background video (login screen). */
class SimpleVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {
    fun startPlay(path: String) {
        setOnPreparedListener { it.isLooping = true; it.setVolume(0f, 0f) }
        setVideoPath(path)
        start()
    }

    fun stopPlay() = stopPlayback()
}
