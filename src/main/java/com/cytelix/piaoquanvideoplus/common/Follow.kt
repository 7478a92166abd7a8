/*
 * Sends follow, unfollow, subscribe and unsubscribe requests after a login check. Each request
 * goes into the shared followRxManager and announces its result to other screens over EventBus.
 * follow checks the network first, sets communityFollowChanged, and posts FollowedEvent only after
 * a successful response. subscribeUser posts UserSubscribeEvent before its request is sent. When
 * subscribing it also shows a popup, and when that popup closes a push-permission popup may
 * follow.
 */
package com.cytelix.piaoquanvideoplus.common

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.cytelix.module.common.NetworkUtil
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.EmptyResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.player.GsyVideoStatusManager
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.view.popwindow.PushOpenWindow
import com.cytelix.piaoquanvideoplus.view.popwindow.SubscribeWindow

import kotlin.LazyThreadSafetyMode

import org.greenrobot.eventbus.EventBus

/**
 * Tags sent as followFrom with follow requests to record which UI element started the follow;
 * unfollow requests do not send them.
 */
const val FOLLOW_FROM_BUTTON = "followButton"
const val FOLLOW_FROM_CARD = "followCard"
const val FOLLOW_FROM_CARD_RECOMMEND = "followCardRecommend"

// 是否发生过关注/取消关注操作
var communityFollowChanged: Boolean = false


/*****************************************
 *                                       *
 *------------  APP关注操作  -------------*
 *                                       *
 *****************************************/

val followRxManager: RxManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // Built on first access; the synchronized lazy makes concurrent first calls share one
    // instance, and every request in this file is added to it.
    RxManager()
}

/**
 * followed is the current state, so true sends an unfollow and false sends a follow; notSendEvent
 * and relatedUid only apply to the follow branch.
 */
fun follow(
        context: Context,
        targetUid: Long,
        followed: Boolean,
        pageSource: String = "", // 页面来源
        notSendEvent: Boolean = false, // 关注成功后是否不发送event
        followFrom: String = FOLLOW_FROM_BUTTON,
        relatedUid: Long = 0L,
        videoId: Long = 0L,
) {
    // The check runs before the login prompt, so an offline user sees only the network toast.
    if (!NetworkUtil.isConnected(context)) {
        ToastUtil.showToast(context.getString(R.string.error_network))
        return
    }
    context.doAfterLogin("登录后即可${if (followed) "取消关注" else "关注"}") {


        // Set before the request is sent, so it stays true even if the request then fails.
        communityFollowChanged = true
        // Example: followed = false sends followUser with FollowExtParams(relatedUid, videoId);
        // followed = true takes the else branch and unfollows.
        if (!followed) {
            followRxManager.add(
                    UserService.getInstance()
                            .followUser(targetUid, pageSource, followFrom,
                                    extParams = FollowExtParams(relatedUid, videoId))

                            .subscribe(object : BaseResponseSubscriber<String>(true) {

                                // Runs only on a successful response, so a failed follow posts no
                                // event.
                                override fun responseOnNext(t: String) {
                                    if (!notSendEvent) {
                                        EventBus.getDefault()
                                                .post(FollowedEvent(targetUid, true))
                                    }

                                }
                            })
            )

        } else {
            // Only videoId is passed in the extra params, so relatedUid is not sent on unfollow.
            followRxManager.add(UserService.getInstance().unFollowUser(
                    targetUid, pageSource,
                    extParams = FollowExtParams(videoId = videoId)
            )

                    .subscribe(object : BaseResponseSubscriber<String>(true) {

                        // Posted whatever notSendEvent is, unlike the follow branch.
                        override fun responseOnNext(t: String) {
                            EventBus.getDefault().post(FollowedEvent(targetUid, false))
                        }
                    }))

        }
    }

}


/**
 * subscribeStatus 1 means already subscribed and leads to an unsubscribe; any other value
 * subscribes.
 */
fun subscribeUser(
        context: Context,
        targetUid: Long,
        subscribeStatus: Int,
        pageSource: String = "", // 页面来源
        videoId: Long = 0
) {
    context.doAfterLogin("登录后即可${if (subscribeStatus == 1) "取消订阅" else "订阅"}") {

        if (subscribeStatus == 1) {
            // The event with status 0 and the success toast both come before the request is even
            // sent, and EmptyResponseSubscriber does not report back here.
            EventBus.getDefault().post(UserSubscribeEvent(targetUid, 0))

            ToastUtil.showToast("取消订阅成功")
            followRxManager.add(UserService.getInstance()
                    .unsubscribeUser(targetUid, pageSource,
                            mapOf("videoId" to videoId))

                    .subscribe(EmptyResponseSubscriber()))

        } else {
            EventBus.getDefault().post(UserSubscribeEvent(targetUid, 1))

            followRxManager.add(UserService.getInstance()
                    .subscribeUser(targetUid, pageSource, mapOf("videoId" to videoId))
                    .subscribe(EmptyResponseSubscriber()))

            // The popup is shown right after the request is queued, without waiting for its
            // response.
            XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .hasShadowBg(false)
                    .setPopupCallback(object : SimpleCallback() {

                        override fun onDismiss() {
                            super.onDismiss()
                            // 非全屏且未开启通知权限时，提示开启推送
                            val instance = GsyVideoStatusManager.instance()
                            // The push prompt is only considered outside full-screen playback, and
                            // it is skipped when notifications are already enabled.
                            if (instance.isFullScreen.not()) {
                                val notificationManagerCompat = NotificationManagerCompat.from(context)
                                if (notificationManagerCompat.areNotificationsEnabled()) {
                                    return
                                }
                                XPopup.Builder(context)
                                        .moveUpToKeyboard(false)
                                        .asCustom(PushOpenWindow(context))
                                        .show()
                            }
                        }
                    })
                    .asCustom(SubscribeWindow(context))
                    .show()

        }
    }
}
