/*
 * Draws the top of the video detail list and keeps every shown copy of the video's comments in
 * step. setView binds author, title and counts, wires the preview list and loads its first three
 * comments. The all-comments and replies overlays are built on demand through the detail activity.
 * Each overlay has its own adapter, paged twenty at a time by loadComments or loadReplies through
 * onPage. EventBus handlers for sent, deleted and praised comments and for follow changes update
 * the VideoBean and the beans held by the three adapters, then redraw. The view registers in init
 * and stays registered, with its requests pending, until unRegister is called.
 */
package com.cytelix.piaoquanvideoplus.community.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.CommentBean
import com.cytelix.piaoquanvideoplus.bean.CommentBeanWrapper
import com.cytelix.piaoquanvideoplus.bean.SecondCommentBean
import com.cytelix.piaoquanvideoplus.bean.SecondCommentBeanWrapper
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.CommentPraiseEvent
import com.cytelix.piaoquanvideoplus.common.CommentSendEvent
import com.cytelix.piaoquanvideoplus.common.FollowedEvent
import com.cytelix.piaoquanvideoplus.common.follow
import com.cytelix.piaoquanvideoplus.community.activity.CommunityUserMainActivity
import com.cytelix.piaoquanvideoplus.community.activity.CommunityVideoDetailActivity
import com.cytelix.piaoquanvideoplus.community.adapter.CommunityCommentAdapter
import com.cytelix.piaoquanvideoplus.community.adapter.CommunityCommentSecondAdapter
import com.cytelix.piaoquanvideoplus.community.bean.buildTopicText
import com.cytelix.piaoquanvideoplus.community.widget.comment.CommentHandler
import com.cytelix.piaoquanvideoplus.community.widget.gesture.GestureSwipeBackLayout
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Header of the community detail page's recommend list: author, titled topic, counts and the first comments.
 * "All comments" and a comment's replies open as layers over the list (comment_view / second_comment_view).
 * Reply origins: 1 from this header, 2 from the all-comments layer, 3 from a replies layer.
 */
@SuppressLint("ViewConstructor")
class CommunityVideoDetailHeaderView(context: Context) : LinearLayout(context) {
    /**
     * Every use goes through ?., so setting it to null turns off replies and long-press handling
     * from this view.
     */
    var mCommentHandler: CommentHandler? = CommentHandler()
    private var video: VideoBean? = null
    private val rxManager = RxManager()
    /**
     * The preview adapter lives as long as the view. pageAdapter and secondAdapter point at the
     * latest overlays and are replaced each time one opens; the event handlers update whichever of
     * them are set.
     */
    private val previewAdapter = CommunityCommentAdapter(mutableListOf())
    private var pageAdapter: CommunityCommentAdapter? = null
    private var secondAdapter: CommunityCommentSecondAdapter? = null
    /**
     * Next page to request for each overlay; reset to 1 whenever that overlay opens.
     */
    private var commentPage = 1
    private var replyPage = 1

    init {
        orientation = VERTICAL
        setBackgroundColor(0xFFFFFFFF.toInt())
        inflate(context, R.layout.layout_community_video_detail_header, this)
        findViewById<RecyclerView>(R.id.detail_header_comment_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = previewAdapter
            // Nested scrolling is off so the preview does not scroll on its own inside the outer
            // list.
            isNestedScrollingEnabled = false
        }
        EventBus.getDefault().register(this)
    }

    fun setView(videoBean: VideoBean?, autoShowAllComment: Boolean) {
        // A null video leaves the header as it was.
        val v = videoBean ?: return
        video = v
        ImageLoader.getInstance().displayCircleImage(v.user?.avatarUrl, findViewById(R.id.detail_header_avatar), R.mipmap.pic_personage)
        findViewById<TextView>(R.id.detail_header_nick).text = v.user?.nickName
        val openUser = OnClickListener { CommunityUserMainActivity.launchActivity(context, v.uid) }
        findViewById<ImageView>(R.id.detail_header_avatar).setOnClickListener(openUser)
        findViewById<TextView>(R.id.detail_header_nick).setOnClickListener(openUser)
        findViewById<View>(R.id.detail_header_follow).setOnClickListener { follow(context, v.uid, false) }
        buildTopicText(context, v.topicInfo, v.title, findViewById(R.id.detail_header_title), R.drawable.ic_community_topic_16_blue,
            checkTopicStatus = true, videoBean = v)
        setCountText(v)
        // Preview taps reply with origin 1.
        setupComments(previewAdapter, 1)
        findViewById<View>(R.id.detail_header_all_comment).setOnClickListener { openAllComments() }
        // Requests page 1 with PREVIEW_SIZE items and also caps the result with take. Counts are
        // redrawn afterwards because the all-comments text depends on whether the preview is
        // empty.
        rxManager.add(RequestService.getInstance().getVideoComments(PREVIEW_SIZE, 1, v.id).subscribe(object : BaseResponseSubscriber<CommentBeanWrapper>() {
            override fun responseOnNext(t: CommentBeanWrapper?) {
                previewAdapter.setNewInstance(t?.objs.orEmpty().take(PREVIEW_SIZE).toMutableList())
                setCountText(v)
            }
        }))
        // post runs the opening after the current call returns, once the header is set up.
        if (autoShowAllComment) post { openAllComments() }
    }

    fun setRecommendVideoTextVisible() {
        findViewById<View>(R.id.detail_header_recommend_text).visibility = VISIBLE
    }

    fun setCountText(videoBean: VideoBean) {
        // Shares are the sum of shareCount and shareCountFriend, taken before formatting.
        findViewById<TextView>(R.id.detail_header_info).text = "${Utils.formatCount(videoBean.favoriteds)}点赞 · " +
            "${Utils.formatCount(videoBean.shareCount + videoBean.shareCountFriend)}分享 · ${videoBean.gmtCreateDescr}"
        findViewById<TextView>(R.id.detail_header_comment_title).text = "评论 ${videoBean.commentCount}"
        findViewById<TextView>(R.id.detail_header_all_comment).text =
            if (previewAdapter.data.isEmpty()) "还没有评论，快来抢沙发 >" else "查看全部评论 >"
        // Hidden when the author is already followed or is the current user. A missing user object
        // still shows it unless the uids match.
        findViewById<View>(R.id.detail_header_follow).visibility =
            if (videoBean.user?.followed == true || videoBean.uid == getCurrentUser()?.uid) GONE else VISIBLE
    }

    fun unRegister() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        rxManager.clear()
    }

    private fun setupComments(adapter: CommunityCommentAdapter, replyFrom: Int) {
        val v = video ?: return
        // Item taps reply to that comment with the given origin; item-child clicks open its
        // replies.
        adapter.setOnItemClickListener { _, _, p -> mCommentHandler?.replyComment(context, v.id, replyFrom, adapter.getItem(p)) }
        adapter.setOnItemChildClickListener { _, _, p -> openReplies(adapter.getItem(p)) }
        mCommentHandler?.handleAdapterLongClick(context, v.uid, v.id, adapter)
    }

    private fun openAllComments() {
        val v = video ?: return
        val activity = context as? CommunityVideoDetailActivity ?: return
        // Only one all-comments overlay exists at a time; a tap while comment_view is present does
        // nothing.
        if (activity.findViewById<View>(R.id.comment_view) != null) return
        val adapter = CommunityCommentAdapter(mutableListOf()).also { pageAdapter = it }
        setupComments(adapter, 2)
        // The input bar calls replyComment with origin 2 and no target comment.
        openLayer(activity, R.id.comment_view, "全部评论", adapter) { mCommentHandler?.replyComment(context, v.id, 2) }
        commentPage = 1
        loadComments(adapter)
    }

    private fun loadComments(adapter: CommunityCommentAdapter) {
        val v = video ?: return
        rxManager.add(RequestService.getInstance().getVideoComments(PAGE_SIZE, commentPage, v.id).subscribe(object : BaseResponseSubscriber<CommentBeanWrapper>() {
            override fun responseOnNext(t: CommentBeanWrapper?) {
                // The unfiltered page.size decides whether more pages exist. Only the comments
                // that filterDuplicateComments keeps against the adapter's data are added.
                // commentPage advances on every success.
                val page = t?.objs.orEmpty()
                commentPage++
                onPage(adapter, CommentBean.filterDuplicateComments(adapter.data, page.toMutableList()), page.size) { loadComments(adapter) }
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                // commentPage is unchanged on failure, so a retry asks for the same page.
                adapter.loadMoreModule.loadMoreFail()
            }
        }))
    }

    private fun openReplies(comment: CommentBean) {
        val v = video ?: return
        val activity = context as? CommunityVideoDetailActivity ?: return
        // The tapped comment is row 0, and replies are appended under it.
        val adapter = CommunityCommentSecondAdapter(mutableListOf<MultiItemEntity>(comment)).also { secondAdapter = it }
        // Tapping a reply answers that reply; tapping the top row answers the comment with origin
        // 3.
        adapter.setOnItemClickListener { _, _, p ->
            when (val item = adapter.getItem(p)) {
                is SecondCommentBean -> mCommentHandler?.replySecondComment(context, v.id, item)
                is CommentBean -> mCommentHandler?.replyComment(context, v.id, 3, item)
            }
        }
        mCommentHandler?.handleAdapterLongClick(context, v.uid, v.id, adapter)
        // The title uses secondNumber as it is when the overlay opens.
        openLayer(activity, R.id.second_comment_view, "${comment.secondNumber}条回复", adapter) { mCommentHandler?.replyComment(context, v.id, 3, comment) }
        replyPage = 1
        loadReplies(adapter, comment)
    }

    private fun loadReplies(adapter: CommunityCommentSecondAdapter, comment: CommentBean) {
        val v = video ?: return
        rxManager.add(RequestService.getInstance().getVideoSecondComments(PAGE_SIZE, replyPage, v.id, comment.id).subscribe(object : BaseResponseSubscriber<SecondCommentBeanWrapper>() {
            override fun responseOnNext(t: SecondCommentBeanWrapper?) {
                val page = t?.objs.orEmpty()
                replyPage++
                val fresh = page.filter { n -> adapter.data.none { (it as? SecondCommentBean)?.id == n.id } }
                // Replies whose id is already shown are dropped. For example, a reply inserted by
                // onCommentSendEvent is not added again when its page arrives.
                onPage(adapter, fresh, page.size) { loadReplies(adapter, comment) }
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                adapter.loadMoreModule.loadMoreFail()
            }
        }))
    }

    /**
     * Decides from the unfiltered count: a full page of 20 marks loading complete so the next
     * scroll asks for more, while 7 marks the end. The listener is attached only while load-more
     * is disabled, so later pages do not attach it again.
     */
    private fun <T> onPage(adapter: BaseQuickAdapter<T, *>, items: List<T>, pageSize: Int, loadMore: () -> Unit) {
        adapter.addData(items)
        if (!adapter.loadMoreModule.isEnableLoadMore) adapter.loadMoreModule.setOnLoadMoreListener { loadMore() }
        if (pageSize < PAGE_SIZE) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
    }

    private fun openLayer(activity: CommunityVideoDetailActivity, layerId: Int, title: String, adapter: BaseQuickAdapter<*, *>, onInput: () -> Unit) {
        // The id set here is what openAllComments and the delete handler look up to find the
        // layer.
        val layer: GestureSwipeBackLayout = activity.generateCommentContainer()
        layer.id = layerId
        inflate(context, R.layout.layout_community_comment_page, layer)
        layer.findViewById<TextView>(R.id.comment_page_title).text = title
        layer.findViewById<View>(R.id.comment_page_close).setOnClickListener { layer.close() }
        layer.findViewById<View>(R.id.comment_page_input).setOnClickListener { onInput() }
        adapter.loadMoreModule.loadMoreView = CommunitySimpleLoadMoreView("没有更多评论了")
        adapter.setEmptyView(TextView(context).apply {
            text = "还没有评论，快来抢沙发"
            gravity = Gravity.CENTER
            setTextColor(0xFF999999.toInt())
        })
        layer.findViewById<RecyclerView>(R.id.comment_page_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    /** Every shown copy of the comment with this id (the header, the all-comments layer, a replies layer). */
    private fun commentsWithId(id: String): List<CommentBean> {
        val all = previewAdapter.data + pageAdapter?.data.orEmpty() + secondAdapter?.data.orEmpty().filterIsInstance<CommentBean>()
        // The fold drops repeats by identity, so one object shown in two adapters is changed once.
        // Distinct objects with the same id are each changed.
        return all.filter { it.id == id }.fold(mutableListOf()) { acc, c -> if (acc.none { it === c }) acc.add(c); acc }
    }

    private fun refreshLists() {
        // All three lists redraw because a count can change in any of them.
        previewAdapter.notifyDataSetChanged()
        pageAdapter?.notifyDataSetChanged()
        secondAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onCommentSendEvent(event: CommentSendEvent) {
        val v = video ?: return
        if (event.videoId != v.id) return
        // A new top-level comment raises the count and goes first in the preview and all-comments
        // lists.
        event.commentBean?.let { comment ->
            v.commentCount++
            previewAdapter.addData(0, comment)
            pageAdapter?.addData(0, comment)
        }
        // A reply raises secondNumber on every copy of its top comment. It is inserted at index 1,
        // just under that comment, only if the open replies overlay belongs to that comment.
        event.secondCommentBean?.let { reply ->
            commentsWithId(reply.topCommentId).forEach { it.secondNumber++ }
            secondAdapter?.takeIf { (it.data.firstOrNull() as? CommentBean)?.id == reply.topCommentId }?.addData(1, reply)
            refreshLists()
        }
        setCountText(v)
    }

    @Subscribe
    fun onCommentDeleteEvent(event: CommentHandler.CommentDeleteEvent) {
        val v = video ?: return
        if (event.videoId != v.id) return
        // A reply not found in the open replies overlay is ignored.
        if (event.isSecondComment) {
            val reply = secondAdapter?.data?.firstOrNull { (it as? SecondCommentBean)?.id == event.commentId } as? SecondCommentBean ?: return
            secondAdapter?.remove(reply)
            commentsWithId(reply.topCommentId).forEach { it.secondNumber = maxOf(0, it.secondNumber - 1) }
            refreshLists()
            return
        }
        // For a top-level comment the count drops by one, never below 0, and every list holding
        // the comment loses it.
        v.commentCount = maxOf(0, v.commentCount - 1)
        previewAdapter.data.firstOrNull { it.id == event.commentId }?.let { previewAdapter.remove(it) }
        pageAdapter?.data?.firstOrNull { it.id == event.commentId }?.let { pageAdapter?.remove(it) }
        // A replies overlay open on the deleted comment is closed.
        if ((secondAdapter?.data?.firstOrNull() as? CommentBean)?.id == event.commentId) {
            (context as? CommunityVideoDetailActivity)?.findViewById<GestureSwipeBackLayout>(R.id.second_comment_view)?.close()
        }
        setCountText(v)
    }

    @Subscribe
    fun onCommentPraiseEvent(event: CommentPraiseEvent) {
        // Status 1 adds a praise and any other value removes one, clamped at 0: a count of 0 stays
        // 0 on an unpraise.
        val update: (Int) -> Int = { number -> maxOf(0, number + if (event.status == 1) 1 else -1) }
        // Type 2 touches only replies in the open overlay; any other type updates every copy of
        // the top comment.
        if (event.commentType == 2) {
            secondAdapter?.data?.filterIsInstance<SecondCommentBean>()?.filter { it.id == event.commentId }?.forEach {
                it.praise = event.status
                it.praiseNumber = update(it.praiseNumber)
            }
        } else {
            commentsWithId(event.commentId).forEach {
                it.praise = event.status
                it.praiseNumber = update(it.praiseNumber)
            }
        }
        refreshLists()
    }

    @Subscribe
    fun onFollowedEvent(event: FollowedEvent) {
        val v = video ?: return
        // Only follow changes for this video's author apply.
        if (event.targetUid != v.uid) return
        v.user?.followed = event.followed
        setCountText(v)
    }

    private companion object {
        const val PREVIEW_SIZE = 3
        const val PAGE_SIZE = 20
    }
}
