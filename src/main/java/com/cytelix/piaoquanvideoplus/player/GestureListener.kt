package com.cytelix.piaoquanvideoplus.player

import android.view.GestureDetector
import android.view.MotionEvent

class GestureListener(
    private val player: CommunityVideoPlayer
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        player.lastDoubleTapTime = System.currentTimeMillis()
        player.onTouchDoubleUp(e)
        return super.onDoubleTap(e)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // A single tap within 500 ms of the last double tap is dropped. A tap that ends a seek,
        // volume or brightness gesture also does not toggle the controls.
        if (System.currentTimeMillis() - player.lastDoubleTapTime > 500 && !player.mChangePosition && !player.mChangeVolume && !player.mBrightness) {
            player.onClickUiToggle(null)
        }
        // The stamp is refreshed on single taps too, so two taps less than 500 ms apart toggle the
        // controls only once.
        player.lastDoubleTapTime = System.currentTimeMillis()
        return super.onSingleTapConfirmed(e)
    }

}
