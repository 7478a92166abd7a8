/*
 * Turns a numeric community push type into navigation around CommunityMainActivity. Some types
 * open the main screen on a given tab, message types also open a message header screen, and detail
 * types launch their screen once the main screen has had time to start. doJump calls finish_ after
 * the when, whichever branch ran.
 */
package com.cytelix.piaoquanvideoplus.push.jump

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.activity.message.MessageTabHeaderActivity
import com.cytelix.piaoquanvideoplus.community.activity.CommunityMainActivity
import com.cytelix.piaoquanvideoplus.community.activity.CommunityVideoDetailActivity
import com.cytelix.piaoquanvideoplus.community.activity.TopicDetailActivity
import com.cytelix.piaoquanvideoplus.community.fragment.CommunityMessageFragment
import com.cytelix.piaoquanvideoplus.util.isLogin
import com.cytelix.piaoquanvideoplus.util.Utils

class CommunityJumpImpl : JumpListener {
    override fun doJump(
        type: Int,
        context: Context,
        targetIdStr: String?,
        pushExtParams: String,
        finish_: () -> Unit
    ) {
        when (type) {
            1 -> {
                //视频详情
                doAfterLaunchMain(context) {
                    // runCatching swallows a null targetIdStr or a non-numeric id, so such a push
                    // opens nothing beyond the main screen.
                    runCatching {
                        CommunityVideoDetailActivity.launchActivityById(
                            context,
                            videoId = targetIdStr!!.toLong(),
                            fromPush = true
                        )
                    }
                }
            }
            12 -> {
                //个人中心
                startMainAndToTab(context,5)
            }
            10 -> {
                //粉丝
                goMessage(context,Constants.InMessageTabType.FANS)
            }
            11 -> {
                //点赞
                goMessage(context,Constants.InMessageTabType.LIKE)
            }
            8 -> {
                //评论
                goMessage(context,Constants.InMessageTabType.COMMENT)
            }
            14 -> {
                //分享
                goMessage(context,Constants.InMessageTabType.SHARE)
            }
            7 -> {
                //系统通知
                goMessage(context,Constants.InMessageTabType.NOTIFY)
            }
            15 -> {
                //话题详情
                doAfterLaunchMain(context) {
                    // For example, "42" opens topic 42 after the delay; "abc" throws
                    // NumberFormatException, which runCatching discards.
                    runCatching { TopicDetailActivity.launchActivity(context, targetIdStr!!.toInt()) }
                }
            }
            13 -> {
                //评论详情
                startMainAndToTab(context,5)
                //视频详情
                runCatching {
                    // Unlike types 1 and 15, this detail screen launches right away with no 500 ms
                    // delay, just after the main screen is asked to open on tab 5.
                    CommunityVideoDetailActivity.launchActivityById(
                        context,
                        videoId = targetIdStr!!.toLong(),
                        fromPush = true
                    )
                }
            }

            else -> startMain(context)

        }
        finish_()
    }

    private fun doAfterLaunchMain(context: Context,action:()->Unit){
        // The main screen is started only when no CommunityMainActivity is tracked, but the action
        // is delayed in both cases.
        if (!isAppLaunched()){
            startMain(context)
        }
        runCatching {
            // The no-argument Handler binds to the calling thread's Looper and throws on a thread
            // without one; runCatching keeps that from escaping doJump.
            Handler().postDelayed({
                action()
            },500)
        }
    }

    private fun goMessage(context: Context,type: Constants.InMessageTabType){
        // Logged-out users get only the main screen, with no message screen opened.
        if (isLogin()) {
            startMainAndToTab(context,4)
            MessageTabHeaderActivity.launchActivity(context, type, Utils.getGUID(),CommunityMessageFragment.getName(type))
        }else{
            startMain(context)
        }
    }

    override fun isAppLaunched(): Boolean {
        return App.get().activities.find {
           it is CommunityMainActivity
        } != null
    }

    override fun startMain(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application.
        context.startActivity(
            Intent(context, CommunityMainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }


    private fun startMainAndToTab(context: Context, tabIndex:Int) {
        context.startActivity(
            Intent(context, CommunityMainActivity::class.java).apply {
                // backTab carries the requested tab index: 4 for message types, 5 for types 12 and
                // 13.
                putExtra("fromPush",true)
                putExtra("backTab",tabIndex)
            }
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
