/*
 * Routes a tapped push notification to the screen named by its numeric type, as the JumpListener
 * implementation. doJump handles types 1–4, 16 and 17 itself, fetching data through RequestService
 * first for some of them and choosing the screen in the response callback. Every call then reaches
 * expandNotifyType, which acts only on the message types 6–8 and 10–14. A screen opens at once
 * when App's activity list already holds MainActivity. Otherwise MainActivity is started with a
 * Main2ChildEvent under "PUSH_DATA" for it to act on. The finish callback is run by the branch
 * that starts the jump, and for network requests only inside the response callbacks.
 */
package com.cytelix.piaoquanvideoplus.push.jump

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.activity.message.MessageTabHeaderActivity
import com.cytelix.piaoquanvideoplus.activity.message.ShardNewsDetailsActivity
import com.cytelix.piaoquanvideoplus.activity.user.FansAndFollowActivity
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.RewardJoinStatus
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.Main2ChildEvent
import com.cytelix.piaoquanvideoplus.common.rxManager
import com.cytelix.piaoquanvideoplus.h5.ugcreward.UgcRewardActivity
import com.cytelix.piaoquanvideoplus.push.PushManager
import com.cytelix.piaoquanvideoplus.push.pushLog
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.util.isLogin
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.intentFor

class PiaoquanJumpImpl : JumpListener {


    /**
     * True when any activity tracked by App is a MainActivity, wherever it sits in the list, not
     * only on top.
     */
    override fun isAppLaunched(): Boolean {
        return App.get().activities.any { it is MainActivity }
    }

    override fun startMain(context: Context) {
        startMainActivityAndInsertVideo(context)
    }


    /**
     * targetIdStr is used only when it parses as a Long; otherwise the branch falls back to a
     * plain MainActivity launch. Types not handled here go to the else branch, which starts
     * MainActivity and runs finish_, and then the trailing expandNotifyType call opens the message
     * screen on top of it.
     */
    override fun doJump(type: Int, context: Context, targetIdStr: String?, pushExtParams: String, finish_: () -> Unit) {

        when (type) {
            1 -> { //短视频
                //根据videoid 视频详情
                if (targetIdStr?.toLongOrNull() != null) {
                    val videoId = targetIdStr!!.toLong()
                    // The detail request is asynchronous, so MainActivity opens only when it
                    // answers, carrying the fetched VideoBean, and finish_ runs at that point.
                    rxManager.add(RequestService.instance.getVideoDetail(videoId).subscribe(object : BaseResponseSubscriber<VideoBean>(true) {
                        override fun responseOnNext(t: VideoBean) {
                            pushLog("responseOnNext ${t.title}")
                            startMainActivityAndInsertVideo(context, t, finish_)
                        }

                        override fun responseOnError(message: String?) {
                            // Keeps the base subscriber's error handling, then still opens
                            // MainActivity without an inserted video, so a failed fetch still ends
                            // in the app.
                            super.responseOnError(message)
                            pushLog("responseOnError $message")
                            startMainActivityAndInsertVideo(context,  finish =finish_)
                        }
                    })
                    )
                    // Runs right after subscribing, before any response arrives; type 1 matches no
                    // branch in expandNotifyType. The return stops the trailing call at the end of
                    // doJump from running a second time.
                    expandNotifyType(context, type, targetIdStr, pushExtParams, finish_)
                    return
                }
                startMainActivityAndInsertVideo(context, finish = finish_)
            }
            2 -> { //关注用户
                // This branch ignores targetIdStr; only the three extras distinguish it from the
                // default launch.
                val mainIntent = Intent(context, MainActivity::class.java).apply {
                    putExtra("enterFollowFromPush", true)
                    putExtra("refreshFollowTab", true)
                    putExtra("fromRouter", true)
                }

                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                // context such as a service or receiver; an Activity context keeps its own task.
                if (context !is Activity) {
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                context.startActivity(mainIntent)
                finish_()
            }
            3, //关注话题
            4 -> { //关注的话题视频发布推送需求
                if (targetIdStr?.toLongOrNull() != null) {
                    val mainIntent = Intent(context, MainActivity::class.java).apply {
                        putExtra("enterFollowFromPush", true)
                        putExtra("fromRouter", true)
                    }
                    if (context !is Activity) {
                        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(mainIntent)
                    // Both launches are issued in order, MainActivity first and then the video
                    // detail for the same id, so the detail screen is the last one requested.
                    val videoId = targetIdStr!!.toLong()
                    VideoDetailActivity.launchVideoDetailFromFollow(context, videoId)
                    finish_()

                    expandNotifyType(context, type, targetIdStr, pushExtParams, finish_)
                    return
                }
                startMainActivityAndInsertVideo(context, finish = finish_)
            }
            16, //新用户邀请有奖(h5宝箱版)
            17 -> {//分享有奖(H5宝箱版)
                // Logged-out users get only the main screen, and no status request is made.
                if (!isLogin()) {
                    startMainActivityAndInsertVideo(context, finish = finish_)
                } else {
                    // One subscriber serves both types; only the request chosen below differs. A
                    // non-null status opens its h5Url in UgcRewardActivity, starting MainActivity
                    // first if isAppLaunched finds none. A null status falls back to the main
                    // screen.
                    var subscriber = object : BaseResponseSubscriber<RewardJoinStatus>(true) {
                        override fun responseOnNext(t: RewardJoinStatus?) {
                            if (t != null) {
                                if (!isAppLaunched()) {
                                    startMain(context)
                                }
                                UgcRewardActivity.launchActivity(context, t.h5Url)
                                finish_()
                            } else {
                                startMainActivityAndInsertVideo(context, finish = finish_)
                            }
                        }

                        override fun responseOnError(message: String?) {
                            super.responseOnError(message)
                            startMainActivityAndInsertVideo(context, finish = finish_)
                        }
                    }

                    if (type == 16) {
                        // Each request is added to a new RxManager instance, whereas type 1 adds
                        // its request to the shared rxManager.
                        RxManager().add(RequestService.instance.applyStatus().subscribe(subscriber))
                    } else {
                        RxManager().add(RequestService.instance.shareJoinStatus().subscribe(subscriber))
                    }
                }
            }
            else -> startMainActivityAndInsertVideo(context, finish = finish_)
        }
        /*-------------------推送分支汇总----------------------*/
        expandNotifyType(context, type, targetIdStr, pushExtParams, finish_)
    }


    /**
     * Always tags the intent with "fromRouter" and adds the VideoBean under "insertVideo" only
     * when one is given. finish is invoked after startActivity. With both defaults it simply opens
     * MainActivity.
     */
    private fun startMainActivityAndInsertVideo(context: Context, videoBean: VideoBean? = null, finish: (() -> Unit)? = null) {
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            putExtra("fromRouter", true)
            videoBean?.let {
                putExtra("insertVideo", it)
            }
        }

        if (context !is Activity) {
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        context.startActivity(mainIntent)
        finish?.invoke()
    }


    /**
     * Types not listed here, null included, do nothing, which is what the suppression allows. Type
     * 8 only logs. Only types 6, 12 and 13 call finish; the tab types leave that to the caller.
     */
    @Suppress("NON_EXHAUSTIVE_WHEN")
    private fun expandNotifyType(context: Context, type: Int?, targetId: String?, ext: String? = "", finish: () -> Unit) {
        when (type) {
            8 ->//评论消息二级页面
            {
                LogUtils.d("pushTag", "评论消息二级页面")
            }
            6 ->  //分享
            {
                // Type 6 needs a non-null ext and a numeric targetId; if either is missing,
                // nothing opens and finish is not called.
                if (ext != null) {
                    LogUtils.d("pushTag", "消息分享空间二级页面 $ext")
                    if (targetId?.toLongOrNull() != null) {
                        val id: Long = targetId!!.toLong()
                        val activityStack = App.get().activities
                        // If PushManager.isFindMain accepts the activity list, the share details
                        // screen opens directly through doAfterLogin. Otherwise MainActivity
                        // receives the data as an event; for example, targetId "42" with ext "x"
                        // becomes Main2ChildEvent(2, 6, 42, "x").
                        if (activityStack.size > 0 && PushManager.isFindMain(activityStack)) {//主页已经打开过了
                            //直接打开
                            doAfterLogin(context) {
                                ShardNewsDetailsActivity.launchActivity(context, id, ext)
                            }
                        } else {
                            //事件透传
                            val intent = context.intentFor<MainActivity>("PUSH_DATA" to Main2ChildEvent(2, 6, id, ext))
                            // Unlike the other launches in this class, this adds
                            // FLAG_ACTIVITY_NEW_TASK whatever kind of context is passed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                        finish()
                    }
                }
            }

            11 ->  //点赞
            {
                navigateToMsgSecondActivity(Constants.InMessageTabType.LIKE, context)
            }
            7 -> //系统通知
            {
                navigateToMsgSecondActivity(Constants.InMessageTabType.NOTIFY, context)
            }
            14 -> //分享消息
            {
                navigateToMsgSecondActivity(Constants.InMessageTabType.SHARE, context)
            }
            12 ->  //我的作品（全部作品视频）
            {
                LogUtils.d("pushTag", "我的作品")
                toMineWorks(false, targetId, context, finish)
            }

            13 ->  //作品详情（视频维度细分审核消息）
            {
                LogUtils.d("pushTag", "我的作品详情页:videoID$targetId")
                toMineWorks(true, targetId, context, finish)
            }
            10 ->  //粉丝消息
            {

                navigateToMsgSecondActivity(Constants.InMessageTabType.FANS, context)

            }


        }
    }


    /**
     * Serves types 7, 10, 11 and 14. When MainActivity is found, fans go to FansAndFollowActivity
     * and the other tabs to MessageTabHeaderActivity with the tab's name. Otherwise MainActivity
     * receives Main2ChildEvent(2, tabtype). This method never calls finish.
     */
    private fun navigateToMsgSecondActivity(messageTabType: Constants.InMessageTabType, context: Context) {

        if (App.get().activities.size > 0 && PushManager.isFindMain(App.get().activities)) {

            if (messageTabType == Constants.InMessageTabType.FANS) {

                FansAndFollowActivity.launchActivity(context, true)
            } else {
                MessageTabHeaderActivity.launchActivity(context, messageTabType, Utils.GUID, messageTabType.tab_name)
            }
            return
        }
        //事件透传
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            putExtra("PUSH_DATA", Main2ChildEvent(2, messageTabType.tabtype))
        }
        if (context !is Activity) {
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(mainIntent)

    }

    /**
     * Unlike the other checks, this one requires MainActivity to be the last entry of App's
     * activity list, not merely present. For type 13 with targetId "42", when that holds it posts
     * Main2ChildEvent(3) and opens video 42 from the message; otherwise it starts MainActivity
     * with Main2ChildEvent(3, 9, 42). Type 12 sends Main2ChildEvent(3) either way. finish runs at
     * the end in every case.
     */
    private fun toMineWorks(isToChild: Boolean, targetId: String?, context: Context, finish: () -> Unit) {
        if (App.get().activities.size > 0 && App.get().activities[App.get().activities.size - 1] is MainActivity) {
            //直接打开
            if (!isToChild) {
                toEvent(Main2ChildEvent(3))
            } else {
                toEvent(Main2ChildEvent(3))

                if (targetId?.toLongOrNull() != null) {
                    val id: Long = targetId!!.toLong()
                    VideoDetailActivity.launchVideoDetailFromMessageByVideoId(context, id)
                }
            }
        } else {
            //事件透传
            if (!isToChild) {
                val mainIntent = Intent(context, MainActivity::class.java).apply {
                    putExtra("PUSH_DATA", Main2ChildEvent(3))
                }
                if (context !is Activity) {
                    mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(mainIntent)
            } else {
                // Without a numeric id, nothing is started in the background case, but finish still
                // runs below.
                if (targetId?.toLongOrNull() != null) {
                    val id: Long = targetId!!.toLong()
                    val mainIntent = Intent(context, MainActivity::class.java).apply {
                        putExtra("PUSH_DATA", Main2ChildEvent(3, 9, id))
                    }
                    if (context !is Activity) {
                        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(mainIntent)
                }
            }
        }
        finish()
    }

    /**
     * Posts on the default EventBus. With isSticty true it would use postSticky, which keeps the
     * event for subscribers that register later, but every call here uses the default false.
     */
    private fun toEvent(any: Any, isSticty: Boolean = false) {
        if (isSticty) {
            EventBus.getDefault().postSticky(any)
        } else {
            EventBus.getDefault().post(any)
        }
    }


}
