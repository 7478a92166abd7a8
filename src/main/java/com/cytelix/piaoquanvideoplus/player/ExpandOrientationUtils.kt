package com.cytelix.piaoquanvideoplus.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import java.lang.ref.WeakReference

/**
 * One process-wide rotation helper, re-attached to whichever player is playing. While enabled it follows the device
 * sensor and turns the activity to landscape / portrait; the activity's onConfigurationChanged then hands the new
 * orientation to the player, which enters or leaves fullscreen. The fullscreen button turns it directly (resolveByClick).
 */
class ExpandOrientationUtils private constructor() {
    companion object {
        private val INSTANCE = ExpandOrientationUtils()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /**
     * Weak references, so the process-wide instance doesn't keep a finished activity or player
     * alive.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var playerRef: WeakReference<GSYBaseVideoPlayer>? = null
    private var listener: OrientationEventListener? = null

    /** 0 portrait, 1 landscape, 2 reverse landscape. */
    var isLand = 0
        private set

    var isEnable = false
        set(value) {
            field = value
            if (value) listener?.enable() else listener?.disable()
        }

    fun attach(activity: Activity?, player: GSYBaseVideoPlayer?) {
        // The player is replaced on every attach, even with null, which silences the sensor
        // handler until the next attach.
        playerRef = WeakReference(player)
        // The listener is rebuilt only for a different activity; re-attaching the same one keeps
        // it.
        if (activity != null && activity !== activityRef?.get()) {
            listener?.disable()
            activityRef = WeakReference(activity)
            // Built on the application context; the activity itself is held only weakly.
            listener = object : OrientationEventListener(activity.applicationContext) {
                override fun onOrientationChanged(degree: Int) = onSensor(degree)
            }
        }
        // Attaching always turns the sensor on.
        isEnable = true
    }

    /** Stops following the sensor (the attached activity and player are kept for resolveByClick / backToProtVideo). */
    fun releaseListener() {
        isEnable = false
    }

    /** The fullscreen button: landscape when portrait, portrait otherwise. */
    fun resolveByClick() {
        // From reverse landscape (2) it also goes to portrait.
        setLand(if (isLand == 0) 1 else 0)
    }

    /** Back to portrait after leaving fullscreen. */
    fun backToProtVideo() {
        if (isLand > 0) setLand(0)
    }

    private fun onSensor(degree: Int) {
        val player = playerRef?.get() ?: return
        // Sensor changes are ignored unless the player is playing.
        if (degree == OrientationEventListener.ORIENTATION_UNKNOWN || !player.isInPlayingState) return
        // Angles in the gaps (31–49, 131–229, 311–329) keep the current orientation, so a tilt
        // near a boundary doesn't flip it back and forth.
        val land = when (degree) {
            in 0..30, in 330..359 -> 0
            in 230..310 -> 1
            in 50..130 -> 2
            else -> return
        }
        if (land != isLand) setLand(land)
    }

    private fun setLand(land: Int) {
        isLand = land
        // With the activity gone isLand still changes but the screen doesn't turn.
        activityRef?.get()?.requestedOrientation = when (land) {
            1 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            2 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
