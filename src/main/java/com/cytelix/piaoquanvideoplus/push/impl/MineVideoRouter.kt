/*
 * Routes a push about the user's own videos, choosing between an EventBus post and a fresh
 * MainActivity launch based on whether MainActivity is the topmost tracked activity. The landing
 * activity is finished on every path.
 */
package com.cytelix.piaoquanvideoplus.push.impl

import android.app.Activity
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.common.Main2ChildEvent
import com.cytelix.piaoquanvideoplus.push.IPushRouter
import com.cytelix.piaoquanvideoplus.push.PushManager
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MineVideoRouter : IPushRouter {
    override fun doJumpAction(pushBean: PushManager.PushBean, landActivity: Activity) {
        val isVideoDetail =
            pushBean.type == PushManager.PushRouterEnum.MineVideoDetail.pushType
        // Only the last entry of App.get().activities is checked, so a MainActivity lower in the
        // stack still takes the else branch.
        if (App.get().activities.let { it.size > 0 } && App.get().activities[App.get().activities.size - 1] is MainActivity) {//已经在首页
            if (!isVideoDetail)
                EventBus.getDefault().post(Main2ChildEvent(3))
            else { //视频详情页跳转处理
                EventBus.getDefault().post(Main2ChildEvent(3))
                VideoDetailActivity.launchVideoDetailFromMessageByVideoId(
                    landActivity,
                    pushBean.targetId
                )
            }
        } else { //未在首页处理
            if (!isVideoDetail)
                landActivity.startActivity<MainActivity>("PUSH_DATA" to Main2ChildEvent(3))
            else {
                // The main screen is not on top here, so the detail target travels inside the
                // PUSH_DATA event as 3, 9 and targetId instead of a direct detail launch.
                landActivity.startActivity<MainActivity>(
                    "PUSH_DATA" to Main2ChildEvent(
                        3,
                        9,
                        pushBean.targetId
                    )
                )
            }
        }
        landActivity.finish()
    }
}
