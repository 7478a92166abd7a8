/*
 * Shows the long-press menu for comment list rows (copy, delete or report) and the reply input
 * popup for a video's comments. The two long-click handlers pass a row's ids and text to
 * showLongClickWindow, which builds the menu from the current user's relation to the video and the
 * comment, then copies text or sends report and delete requests tracked by rxManager. The reply
 * methods store a new ReplayParams in replayParams, keeping any earlier draft text, and then open
 * CommentInputWindow, which reads replayParams when it is created. A successful delete posts
 * CommentDeleteEvent on the default EventBus, and clear() drops the stored reply state.
 */
package com.cytelix.piaoquanvideoplus.community.widget.comment

import android.content.Context
import android.util.Log
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.interfaces.SimpleCallback
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.bean.CommentBean
import com.cytelix.piaoquanvideoplus.bean.SecondCommentBean
import com.cytelix.piaoquanvideoplus.community.adapter.CommunityCommentAdapter
import com.cytelix.piaoquanvideoplus.community.adapter.CommunityCommentSecondAdapter
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.cytelix.piaoquanvideoplus.view.comment.CommentInputWindow
import com.cytelix.piaoquanvideoplus.view.comment.ReplayParams
import org.greenrobot.eventbus.EventBus

class CommentHandler {
    /**
     * Reply target and draft text shared between the reply methods and the input popup. Its
     * content is carried into each new reply, so typed text survives a change of target until
     * clear() is called.
     */
    var replayParams: ReplayParams? = null
    /**
     * Created on first use; every report and delete subscription is added here.
     */
    private val rxManager: RxManager by lazy { RxManager() }


    /**
     * 长按评论弹窗
     */
    fun handleAdapterLongClick(
        context: Context,
        videoUid: Long,
        videoId: Long,
        adapter: CommunityCommentAdapter
    ) {
        // Every row of this adapter is treated as a top-level comment, so isSecondComment is
        // always false. Returning true consumes the long click.
        adapter.setOnItemLongClickListener { _, view, position ->
            val item = adapter.getItem(position) as CommentBean
            showLongClickWindow(context, videoUid, item.uid, videoId, item.id, false, item.trimContent)
            true
        }
    }

    /**
     * 长按评论弹窗
     */
    fun handleAdapterLongClick(
        context: Context,
        videoUid: Long,
        videoId: Long,
        adapter: CommunityCommentSecondAdapter
    ) {
        adapter.setOnItemLongClickListener { _, view, position ->
            // 1 一级评论  2 二级评论
            when (adapter.getItemViewType(position)) {
                1 -> {
                    val item = adapter.getItem(position)
                    (item as? CommentBean)?.let { bean ->
                        showLongClickWindow(context, videoUid, bean.uid, videoId, bean.id, false, bean.trimContent)
                    }
                }
                2 -> {
                    val item = adapter.getItem(position)
                    (item as? SecondCommentBean)?.let { bean ->
                        showLongClickWindow(context, videoUid, bean.uid, videoId, bean.id, true, bean.getTrimContent())
                    }

                }
            }
            true
        }
    }

    /**
     * 评论长按弹窗
     *
     * @param videoUid    视频uid
     * @param commentUid  评论uid
     * @param videoId     视频id
     * @param commentId   评论id
     * @param isSecondComment 是否 二级评论
     */
    private fun showLongClickWindow(
        context: Context,
        videoUid: Long,
        commentUid: Long,
        videoId: Long,
        commentId: String,
        isSecondComment: Boolean,
        commentContent: String
    ) {
        // With no logged-in user both comparisons are false, so the menu is copy plus report.
        val isVideoAuthor = currentUser?.uid == videoUid
        val isCommentAuthor = currentUser?.uid == commentUid
        val moreMenu = mutableListOf<String>()
        moreMenu.add(context.getString(R.string.copy))
        // 视频作者或评论作者可删除评论
        if (isVideoAuthor || isCommentAuthor) {
            moreMenu.add(context.getString(R.string.delete))
        }
        // 不是视频作者，不是评论作者 不能删除，只能举报
        if (!isVideoAuthor && !isCommentAuthor) {
            moreMenu.add(context.getString(R.string.report))
        }
        val xPopup = XPopup.Builder(context)
            .hasShadowBg(true)
            .asCenterList("", moreMenu.toTypedArray(), OnSelectListener { position, text ->
                when (text) {
                    context.getString(R.string.copy) -> Utils.copyText(context, commentContent)
                    context.getString(R.string.report) -> commentReport(videoId, commentId)
                    // The last argument is true only when the user owns the video but not the
                    // comment. A video owner deleting their own comment takes the ordinary
                    // self-delete path.
                    context.getString(R.string.delete) -> commentDelete(commentId, videoId, isSecondComment, !isCommentAuthor && isVideoAuthor)
                }
            })
        xPopup.show()
    }

    /**
     * 二级评论 回复
     */
    fun replySecondComment(context: Context, videoId: Long, secondCommentBean: SecondCommentBean) {
        // Replying to a second-level comment stores its top comment id as the parent and its own
        // id as the replied comment, with type 1 and source 3.
        val topCommentId = secondCommentBean.topCommentId
        val nickName = secondCommentBean.nickName
        val commentId = secondCommentBean.id
        // An earlier draft is kept while the reply target changes.
        val content = replayParams?.content.orEmpty()
        replayParams = ReplayParams(videoId, 1, content, topCommentId, nickName, commentId, 3)
        showReplyInput(context)
    }


    /**
     * 回复一级评论，未传评论时回复视频
     * @param replyFrom 回复入口来源
     */
    fun replyComment(context: Context, videoId: Long, replyFrom: Int = 1, commentBean: CommentBean? = null) {
        val content = replayParams?.content.orEmpty()
        // With a comment given, the reply targets it (type 0, its id and nickname). Without one,
        // it targets the video (type -1, empty id, no nickname).
        if (commentBean != null) {
            replayParams = ReplayParams(videoId, 0, content, commentBean.id, commentBean.nickName, null, replyFrom)
        } else {
            replayParams = ReplayParams(videoId, -1, content, "", null, null, replyFrom)
        }
        showReplyInput(context)
    }


    /**
     * 展示回复评论弹窗
     */
    private fun showReplyInput(context: Context) {
        val inputWindow = CommentInputWindow(context)
        inputWindow.setInputActionListener(ReplyInputListener(this, context))
        val xPopup = XPopup.Builder(context)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                // replayParams is read when the popup is created, so callers must assign it before
                // calling showReplyInput. Both reply methods do.
                override fun onCreated() {
                    super.onCreated()
                    replayParams?.let { replayParams ->
                        inputWindow.setInitText(replayParams.content)
                        // A null nickname, as in a reply to the video, becomes an empty string.
                        inputWindow.setRepliedNickName(replayParams.repliedNickName ?: "")
                    }
                }
            })
            .asCustom(inputWindow)
        xPopup.show()
    }


    /**
     * 评论举报接口
     */
    private fun commentReport(videoId: Long, commentId: String) {
        // The success toast appears before the request is sent and does not depend on its result.
        ToastUtil.showToast("举报成功")
        rxManager.add(
            RequestService.getInstance()
                .commentReport(videoId, commentId)
                .subscribe(CommentReportSubscriber())
        )
    }

    /**
     * 评论删除接口
     * 视频作者可删除所有评论 isVideoAuthorDelete = true
     * 评论作者只能删除自己的评论 isVideoAuthorDelete = false
     */
    private fun commentDelete(commentId: String, videoId: Long, isSecondComment: Boolean, isVideoAuthorDelete: Boolean = false) {
        // A video owner deleting another user's comment uses upDelete with the video id. Otherwise
        // commentDelete is called with a level code.
        if (isVideoAuthorDelete) {
            Log.e("commentDelete", "up主删除别人的评论")
            rxManager.add(
                UserService.getInstance()
                    .upDelete(videoId, commentId)
                    .subscribe(object : BaseResponseSubscriber<String>() {
                        override fun responseOnNext(t: String?) {
                            ToastUtil.showToast("删除成功")
                            // The event is posted only on success, so listeners can remove the
                            // comment from their lists.
                            EventBus.getDefault().post(CommentDeleteEvent(commentId, videoId, isSecondComment))
                        }

                        override fun responseOnError(message: String?) {
                            super.responseOnError(message)
                            ToastUtil.showToast("删除失败 $message")
                        }
                    })
            )
        } else {
            Log.e("commentDelete", "自己删除自己的评论")
            rxManager.add(
                RequestService.getInstance()
                    .commentDelete(commentId, if (isSecondComment) 2 else 1)
                    .subscribe(object : BaseResponseSubscriber<String>() {
                        override fun responseOnNext(t: String?) {
                            ToastUtil.showToast("删除成功")
                            EventBus.getDefault().post(CommentDeleteEvent(commentId, videoId, isSecondComment))
                        }

                        override fun responseOnError(message: String?) {
                            super.responseOnError(message)
                            ToastUtil.showToast("删除失败 $message")
                        }
                    })
            )
        }
    }

    /**
     * Payload of the delete event: which comment, on which video, and at which level.
     */
    data class CommentDeleteEvent(val commentId: String, val videoId: Long, val isSecondComment: Boolean)

    /**
     * Drops the reply target and draft, so the next reply starts with empty text.
     */
    fun clear() {
        replayParams = null
    }
}
