/*
 * Drives an XPopup's content view with view-property animations: invisible at 30% scale before
 * showing, grown to full size and opacity with an overshoot, then shrunk and faded back with an
 * anticipate on dismiss.
 */
package com.cytelix.piaoquanvideoplus.h5.redpacket.view

import android.content.Context
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.enums.PopupAnimation

/** The red-packet popup pops in from a small size with an overshoot and shrinks away. */
class RedPacketAnimator(context: Context, duration: Int, target: View, animation: PopupAnimation) :
    PopupAnimator(target, duration, animation) {

    /**
     * Sets the start state that the show animation grows from and the dismiss animation returns
     * to.
     */
    override fun initAnimator() {
        targetView.alpha = 0f
        targetView.scaleX = 0.3f
        targetView.scaleY = 0.3f
    }

    override fun animateShow() {
        targetView.animate().alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(OvershootInterpolator())
            .setDuration(animationDuration.toLong()).start()
    }

    override fun animateDismiss() {
        targetView.animate().alpha(0f).scaleX(0.3f).scaleY(0.3f).setInterpolator(AnticipateInterpolator())
            .setDuration(animationDuration.toLong()).start()
    }
}
