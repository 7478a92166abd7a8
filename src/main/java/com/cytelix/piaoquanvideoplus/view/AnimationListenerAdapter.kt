package com.cytelix.piaoquanvideoplus.view

import android.view.animation.Animation

/** Empty Animation.AnimationListener: subclasses override only the callbacks they need. */
open class AnimationListenerAdapter : Animation.AnimationListener {
    /**
     * Each callback is a no-op, so overriding one leaves the other two doing nothing.
     */
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
}
