package com.cytelix.piaoquanvideoplus.util.statusbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/** The status bar: its colour, see-through over the content, or dark icons on a light bar. */
object StatusBarUtil {
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.apply {
            // A translucent status bar takes over statusBarColor, so that flag is cleared; the
            // bar-background flag lets the colour draw.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = color
        }
    }

    /** The content is laid out under a transparent status bar. */
    fun setTransparent(activity: Activity) {
        setStatusBarColor(activity, Color.TRANSPARENT)
        activity.window.decorView.apply {
            // Flags are OR'd in, so ones already set stay.
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    fun setStatusBarLightMode(window: Window) {
        // Below API 23 nothing changes; the light-icon flag exists from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.apply { systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR }
        }
    }
}
