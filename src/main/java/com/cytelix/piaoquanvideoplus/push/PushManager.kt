package com.cytelix.piaoquanvideoplus.push

import android.app.Activity
import android.content.Intent
import com.cytelix.piaoquanvideoplus.MainActivity

/** The app's push payload, its router types and the routing helpers the routers share. */
object PushManager {

    data class PushBean(val type: Int?, val targetId: Long)

    enum class PushRouterEnum(val pushType: Int) {
        MsgNotifyDetail(7), MsgFansDetail(10), MsgLikeDetail(11), MineVideoDetail(13), MsgShareDetail(14);

        companion object {
            fun get(type: Int?): PushRouterEnum? = values().firstOrNull { it.pushType == type }
        }
    }

    fun isFindMain(activities: List<Activity>): Boolean = activities.any { it is MainActivity }

    /** A push that cannot be routed just opens the main screen. */
    fun onRouterFail(activity: Activity) {
        activity.startActivity(Intent(activity, MainActivity::class.java).putExtra("fromRouter", true))
        activity.finish()
    }
}
