/*
 * Maps the like, notify, fans and share message push types to an InMessageTabType and opens the
 * matching second-level message screen. doJumpAction only resolves the type through
 * PushRouterEnum.get. navigateToMsgSecondActivity chooses between a direct launch, when
 * PushManager.isFindMain finds the main screen, and starting MainActivity with a PUSH_DATA event,
 * then finishes the landing activity.
 */
package com.cytelix.piaoquanvideoplus.push.impl

import android.app.Activity
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.Constants.InMessageTabType
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.activity.message.MessageTabHeaderActivity
import com.cytelix.piaoquanvideoplus.activity.user.FansAndFollowActivity
import com.cytelix.piaoquanvideoplus.common.Main2ChildEvent
import com.cytelix.piaoquanvideoplus.push.IPushRouter
import com.cytelix.piaoquanvideoplus.push.PushManager
import com.cytelix.piaoquanvideoplus.util.Utils
import org.jetbrains.anko.startActivity

class TabHeaderMsgRouter : IPushRouter {
    override fun doJumpAction(pushBean: PushManager.PushBean, landActivity: Activity) {
        // Any type outside the four message types goes to PushManager.onRouterFail; this class
        // finishes the landing activity only for the four handled types.
        when (PushManager.PushRouterEnum.get(pushBean.type)) {
            PushManager.PushRouterEnum.MsgLikeDetail -> {
                navigateToMsgSecondActivity(
                    landActivity,
                    InMessageTabType.LIKE
                )
            }
            PushManager.PushRouterEnum.MsgNotifyDetail -> {
                navigateToMsgSecondActivity(
                    landActivity,
                    InMessageTabType.NOTIFY
                )
            }
            PushManager.PushRouterEnum.MsgFansDetail -> {
                navigateToMsgSecondActivity(
                    landActivity,
                    InMessageTabType.FANS
                )
            }
            PushManager.PushRouterEnum.MsgShareDetail -> {
                navigateToMsgSecondActivity(
                    landActivity,
                    InMessageTabType.SHARE
                )
            }
            else -> PushManager.onRouterFail(landActivity)
        }
    }

    /**
     * 消息TAB标题二级页面跳转处理
     */
    private fun navigateToMsgSecondActivity(activity: Activity, messageTabType: InMessageTabType) {
        if (App.get().activities.let { it.size > 0 } && PushManager.isFindMain(App.get().activities)) {//已经在首页
            // Fans is the one tab that opens FansAndFollowActivity instead of
            // MessageTabHeaderActivity.
            if (messageTabType == InMessageTabType.FANS) {
                //关注
                FansAndFollowActivity.launchActivity(activity, true)
                activity.finish()
                return
            } else {
                // Each launch gets a new GUID from Utils.getGUID, and its last argument is the
                // enum constant's name, for example SHARE.
                MessageTabHeaderActivity.launchActivity(
                    activity,
                    messageTabType,
                    Utils.getGUID(),
                    messageTabType.name
                )
                activity.finish()
                return
            }
        }
        // Reached only when the main screen is not found; MainActivity receives the tab through
        // Main2ChildEvent(2, tabtype).
        activity.startActivity<MainActivity>("PUSH_DATA" to Main2ChildEvent(2, messageTabType.tabtype))
        activity.finish()
    }
}
