/*
 * Top-level helpers for liking and unliking videos, liking comments, posting comments and
 * subscribing to topics. Each one either changes local state and posts an EventBus event before
 * the network call, or posts its event only inside responseOnNext. It then adds the Rx
 * subscription to an RxManager. Favoriting, unfavoriting and comment likes update their state
 * right away, without waiting for the server. Comment sends and topic changes announce themselves
 * only after a successful response. Two global flags are set to true here, and nothing here resets
 * them.
 */
package com.cytelix.piaoquanvideoplus.common

import android.content.Context
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.CommentBean
import com.cytelix.piaoquanvideoplus.bean.SecondCommentBean
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.abtest.favoriteToastText
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.cytelix.piaoquanvideoplus.view.comment.ReplayParams
import kotlin.LazyThreadSafetyMode
import kotlin.collections.mapOf
import org.greenrobot.eventbus.EventBus

/**
 * One RxManager is shared by the favorite, unfavorite and comment-like calls. It is built on first
 * use, and the SYNCHRONIZED mode means it is built once even if several threads touch it first.
 */
val mRxManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RxManager() }

const val COMMENT_TYPE_FIRST = 1
const val COMMENT_TYPE_SECOND = 2

/**
 * Set on every call that actually changes a video's favorited state. It is only ever set to true
 * here.
 */
var hasFavoriteAction = false

var communityTopicSubscribeChanged = false

/**
 * The toast comes before the guard, so a null or already-favorited video still shows it when toast
 * is true. The favorited flag and FavoriteEvent change before the server answers, and the
 * subscriber ignores the reply.
 */
fun favoriteVideo(context: Context, videoBean: VideoBean?, toast: Boolean = true) {
    if (toast)
        ToastUtil.showToast(favoriteToastText)
    // Returning early on a video that is already favorited prevents a second request and a
    // duplicate event.
    if (videoBean == null || videoBean.favorited) return
    hasFavoriteAction = true
    videoBean.favorited = true
    setDoubleTapGuide(context)
    val extParams = buildVideoBeanExtParams(videoBean)
    EventBus.getDefault().post(FavoriteEvent(true, videoBean.id))
    mRxManager.add(
        RequestService.getInstance().favoriteVideo(videoBean.belongPageSource,videoBean.id, videoBean.recommendId, videoBean.recommendLogVO, videoBean.abInfoData, extParams)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String?) {

                }
            })
    )
}

/**
 * Unlike favoriteVideo, the guard runs first, so the toast appears only when the state really
 * flips from favorited to not.
 */
fun unFavoriteVideo(context: Context, videoBean: VideoBean?, toast: Boolean = true) {
    if (videoBean == null || !videoBean.favorited) return
    hasFavoriteAction = true
    videoBean.favorited = false
    if (toast)
        ToastUtil.showToast("已取消喜欢")
    EventBus.getDefault().post(FavoriteEvent(false, videoBean.id))
    mRxManager.add(
        RequestService.getInstance().unFavoriteVideo(videoBean.id,videoBean.belongPageSource)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String?) {

                }

            })
    )
}

/**
 * Toggles from the current flag with toasts off. Nothing happens until doAfterLogin runs the
 * block, and a null video is a no-op.
 */
fun doFavoriteLogic(context: Context, videoBean: VideoBean?) {
    context.doAfterLogin {
        videoBean?.let {
            if (it.favorited)
                unFavoriteVideo(context, videoBean, false)
            else
                favoriteVideo(context, videoBean, false)
        }
    }

}

/**
 * praiseStatus is the comment's current state. For example, 0 sends 0, reports videoLikeComent on
 * success and posts status 1. A value of 1 sends 1, reports nothing and posts 0. Any other value
 * sends 0 and posts 1 but skips the report. The event is posted without waiting for the response.
 */
fun doCommentPraiseLogic(commentId: String, praiseStatus: Int, commentType: Int) {
    val tmp = if (praiseStatus == 1) 1 else 0
    mRxManager.add(
        RequestService.getInstance().commentPraise(commentId, tmp, commentType)
            .subscribe(object : BaseResponseSubscriber<String>() {
                override fun responseOnNext(t: String?) {
                    if (praiseStatus == 0) {
                        bizTypeAndObjectTypeReport(
                            BizTypeAndObjectType(objectType = "videoLikeComent"),
                            mapOf("commentId" to commentId),
                            "videoDetailPage"
                        )
                        videoActionReport(
                            VideoBean(belongPageSource = "videoDetailPage"),
                            "videoLikeComent", extParams = mapOf("commentId" to commentId)
                        )
                    }
                }
            })
    )
    // the event carries the toggled status
    val status = if (praiseStatus == 1) 0 else 1
    EventBus.getDefault().post(CommentPraiseEvent(commentId, commentType, status))
}

/**
 * Null or blank content shows a toast and stops. replyType -1 posts a first-level comment, and 0
 * or 1 posts a reply. Any other replyType sends nothing.
 */
fun sendComment(replayParams: ReplayParams?) {
    if (replayParams?.content.isNullOrBlank()) {
        ToastUtil.showToast("请输入评论内容")
        return
    }
    // replayParams is non-null here, because a null replayParams makes content null and returns
    // above.
    if (replayParams!!.replyType == -1) {
        rxManager.add(
            RequestService.getInstance()
                .sendComment(replayParams.videoId, replayParams.content)
                .subscribe(object : BaseResponseSubscriber<CommentBean>(true) {
                    override fun responseOnNext(t: CommentBean) {
                        // The event carries the server's CommentBean, so listeners can insert the
                        // new comment.
                        EventBus.getDefault()
                            .post(CommentSendEvent(replayParams.videoId, replayParams.replyFrom, replayParams.replyType, t))
                        videoActionReport(
                            VideoBean(belongPageSource = "videoDetailPage"),
                            "videoComment",
                            extParams = mapOf("commentType" to "first")
                        )
                    }

                    override fun responseOnError(message: String?) {
                        super.responseOnError(message)
                    }
                })
        )
    } else if (replayParams.replyType == 0 || replayParams.replyType == 1) {
        // A null repliedCommentId is sent as an empty string, and the same fallback goes into the
        // report.
        rxManager.add(
            RequestService.getInstance()
                .sendSecondComment(
                    replayParams.topCommentId,
                    replayParams.repliedCommentId ?: "",
                    replayParams.replyType,
                    replayParams.content
                )
                .subscribe(object : BaseResponseSubscriber<SecondCommentBean>(true) {
                    override fun responseOnNext(t: SecondCommentBean) {
                        EventBus.getDefault()
                            .post(CommentSendEvent(replayParams.videoId, replayParams.replyFrom, replayParams.replyType, secondCommentBean = t))
                        videoActionReport(
                            VideoBean(belongPageSource = "videoDetailPage"),
                            "videoComment",
                            extParams = mapOf("commentType" to "second", "replyCommentId" to (replayParams.repliedCommentId ?: ""))
                        )
                    }

                    override fun responseOnError(message: String?) {
                        super.responseOnError(message)
                    }
                })
        )
    }
}

/**
 * subscribeStatus 1 means already subscribed, so this unsubscribes; any other value subscribes.
 * The uid falls back to 0 without a current user.
 */
fun doTopSubscribeLogic(context: Context, topicId: Int, subscribeStatus: Int) {
    context.doAfterLogin {
        // The flag is set before the request, so it is true even if the call fails.
        communityTopicSubscribeChanged = true
        if (subscribeStatus == 1) {
            rxManager.add(
                CommunityService.getInstance().topicUnSubscribe("$topicId", currentUser?.uid ?: 0)
                    .subscribe(object : BaseResponseSubscriber<String>(true) {
                        override fun responseOnNext(t: String?) {
                            // The event reports the new status only after a successful response.
                            EventBus.getDefault().post(TopicSubscribeEvent(topicId, 0))
                        }
                    })
            )
        } else {
            rxManager.add(
                CommunityService.getInstance().topicSubscribe("$topicId", currentUser?.uid ?: 0)
                    .subscribe(object : BaseResponseSubscriber<String>(true) {
                        override fun responseOnNext(t: String?) {
                            EventBus.getDefault().post(TopicSubscribeEvent(topicId, 1))
                        }
                    })
            )
        }
    }
}
