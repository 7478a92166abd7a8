package com.cytelix.piaoquanvideoplus.push

import android.app.Activity

/** One push destination; landActivity is the push landing page, finished once routed. */
interface IPushRouter {
    fun doJumpAction(pushBean: PushManager.PushBean, landActivity: Activity)
}
