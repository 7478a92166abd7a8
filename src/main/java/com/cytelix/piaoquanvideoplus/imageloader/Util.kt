package com.cytelix.piaoquanvideoplus.imageloader

import android.content.Context
import com.shuyu.gsyvideoplayer.utils.CommonUtil

object Util {
    /** False for no context or a finishing/destroyed activity, where Glide must not start a load. */
    @JvmStatic
    fun allowLoad(context: Context?): Boolean {
        // A context with no activity behind it, such as the application context, gives null and is
        // allowed.
        val activity = CommonUtil.scanForActivity(context ?: return false)
        return activity == null || !(activity.isFinishing || activity.isDestroyed)
    }
}
