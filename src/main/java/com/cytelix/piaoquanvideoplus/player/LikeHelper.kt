package com.cytelix.piaoquanvideoplus.player

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** A like heart at ([x], [y]) of [parent]: it pops up, floats away fading and is removed. */
fun addHeartView(parent: ViewGroup, context: Context, x: Float, y: Float, resId: Int) {
    val heart = ImageView(context).apply { setImageResource(resId) }
    val w = heart.drawable?.intrinsicWidth ?: 0
    val h = heart.drawable?.intrinsicHeight ?: 0
    heart.translationX = x - w / 2f
    heart.translationY = y - h / 2f
    heart.rotation = (-20..20).random().toFloat()
    heart.scaleX = 0.6f
    heart.scaleY = 0.6f
    parent.addView(heart, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    heart.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction {
        heart.animate().translationYBy(-h.toFloat()).alpha(0f).setDuration(700).withEndAction { parent.removeView(heart) }.start()
    }.start()
}

/** Bumps the share icon [target] that was used, then runs [onEnd] (which shows the new counts). */
fun startShareCountAnimation(player: View, target: View?, context: Context, onEnd: () -> Unit) {
    if (target == null || !player.isAttachedToWindow) {
        onEnd()
        return
    }
    target.animate().scaleX(1.4f).scaleY(1.4f).setDuration(150).withEndAction {
        target.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction { onEnd() }.start()
    }.start()
}
