/*
 * Opens a share-space message detail for a push. It launches the detail directly when
 * PushManager.isFindMain finds the main screen; otherwise it starts MainActivity with a PUSH_DATA
 * event built from 2, 6 and targetId. The landing activity is finished either way.
 */
package com.cytelix.piaoquanvideoplus.push.impl

import android.app.Activity
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.activity.message.ShardNewsDetailsActivity
import com.cytelix.piaoquanvideoplus.common.Main2ChildEvent
import com.cytelix.piaoquanvideoplus.push.IPushRouter
import com.cytelix.piaoquanvideoplus.push.PushManager
import org.jetbrains.anko.startActivity

class ShareSpaceMsgDetailRouter : IPushRouter {
    override fun doJumpAction(pushBean: PushManager.PushBean, landActivity: Activity) {
        if (App.get().activities.let { it.size > 0 } && PushManager.isFindMain(App.get().activities)) {//已经在首页
            // Launched from the application context rather than from landActivity.
            ShardNewsDetailsActivity.launchActivity(App.get(), pushBean.targetId, "")
        } else {
            landActivity.startActivity<MainActivity>(
                "PUSH_DATA" to Main2ChildEvent(
                    2, 6, pushBean.targetId, ""
                )
            )
        }
        landActivity.finish()
    }
}
