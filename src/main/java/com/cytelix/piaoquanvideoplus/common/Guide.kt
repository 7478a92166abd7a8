package com.cytelix.piaoquanvideoplus.common

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cytelix.module.common.MMKVUtil
import com.shuyu.gsyvideoplayer.utils.CommonUtil

// One-time gesture guides: a gesture the user has made needs no guide any more.

fun setSingleTapGuide(context: Context) = MMKVUtil.putBoolean(MMKVUtil.GUIDE_SINGLE_TAP, true)

fun setDoubleTapGuide(context: Context) = MMKVUtil.putBoolean(MMKVUtil.GUIDE_DOUBLE_TAP, true)

/** Shows "swipe up" over the screen once ever, for three seconds; touches pass through to the feed. */
fun showVerticalScrollGuide(context: Context) {
    if (MMKVUtil.getBoolean(MMKVUtil.GUIDE_SCROLL_VERTICAL, false)) return
    // Without an activity window there is nowhere to draw. It returns before setting the flag, so
    // the guide is tried again next time.
    val decor = CommonUtil.scanForActivity(context)?.window?.decorView as? ViewGroup ?: return
    // The flag is set before the view is added, so the guide appears at most once, even if the app
    // dies within the three seconds.
    MMKVUtil.putBoolean(MMKVUtil.GUIDE_SCROLL_VERTICAL, true)
    val guide = TextView(context).apply {
        text = "上滑查看更多视频"
        textSize = 18f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        // Alpha 0x99 over black, about 60% opaque.
        setBackgroundColor(0x99000000.toInt())
    }
    decor.addView(guide, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    guide.postDelayed({ decor.removeView(guide) }, 3000)
}
