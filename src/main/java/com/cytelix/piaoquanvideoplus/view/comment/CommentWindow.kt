/*
 * Requests comment pages of PAGE_SIZE for one video and appends one text row per comment to a list
 * inside a ScrollView. It asks for the next page whenever the scroll reaches the bottom. A posted
 * comment is inserted at the top and raises total, which also updates videoBean.commentCount.
 */
package com.cytelix.piaoquanvideoplus.view.comment

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.CommentBean
import com.cytelix.piaoquanvideoplus.bean.CommentBeanWrapper
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.CommentSendEvent
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.doAfterLogin
import com.lxj.xpopup.core.BottomPopupView
import org.greenrobot.eventbus.EventBus

/** Bottom sheet of a video's comments, paged in as the list is scrolled to its end, with a box to post one. */
class CommentWindow(context: Context, private val videoBean: VideoBean) : BottomPopupView(context) {
    private val rxManager = RxManager()
    private var pageNum = 1
    private var loading = false
    private var loadEnd = false
    /**
     * Holds the largest comment count seen, whether from the server's totalCount or from local
     * sends.
     */
    private var total = 0

    override fun getImplLayoutId(): Int = R.layout.view_comment_window

    override fun onCreate() {
        super.onCreate()
        val scroll = findViewById<ScrollView>(R.id.comment_window_scroll)
        scroll.viewTreeObserver.addOnScrollChangedListener {
            // This fires on every scroll step at the bottom; the guards in loadPage keep that to
            // one request at a time.
            if (!scroll.canScrollVertically(1)) loadPage()
        }
        findViewById<View>(R.id.comment_input_send).setOnClickListener { send() }
        loadPage()
    }

    private fun loadPage() {
        // No request is made while one is running or after a short page has ended the list.
        if (loading || loadEnd) return
        loading = true
        rxManager.add(RequestService.getInstance().getVideoComments(PAGE_SIZE, pageNum, videoBean.id)
            .subscribe(object : BaseResponseSubscriber<CommentBeanWrapper>() {
                override fun responseOnNext(t: CommentBeanWrapper) {
                    pageNum++
                    loadEnd = t.objs.size < PAGE_SIZE
                    // max keeps a count raised by a local send from being lowered by an older
                    // totalCount.
                    total = maxOf(t.totalCount, total)
                    t.objs.forEach { list().addView(row(it)) }
                    refreshHeader()
                }

                override fun requestComplete() {
                    // Clearing the flag here lets the next bottom scroll request again.
                    loading = false
                }
            }))
    }

    private fun send() {
        val input = findViewById<EditText>(R.id.comment_input_edit)
        val content = input.text.toString().trim()
        // Because the content is trimmed, whitespace-only input is rejected with a toast.
        if (content.isEmpty()) {
            ToastUtil.showToast("请输入评论内容")
            return
        }
        context.doAfterLogin("登录后即可评论") {
            rxManager.add(RequestService.getInstance().sendComment(videoBean.id, content)
                .subscribe(object : BaseResponseSubscriber<CommentBean>(true) {
                    override fun responseOnNext(t: CommentBean) {
                        input.setText("")
                        // Index 0 puts the new comment above all loaded ones.
                        list().addView(row(t), 0)
                        total++
                        videoBean.commentCount = total
                        refreshHeader()
                        EventBus.getDefault().post(CommentSendEvent(videoBean.id, 1, -1, t))
                    }
                }))
        }
    }

    private fun refreshHeader() {
        findViewById<TextView>(R.id.comment_window_title).text = if (total > 0) "${total}条评论" else "评论"
        // The empty view shows only while no rows have been added.
        findViewById<View>(R.id.comment_window_empty).visibility = if (list().childCount == 0) View.VISIBLE else View.GONE
    }

    private fun list(): LinearLayout = findViewById(R.id.comment_window_list)

    private fun row(comment: CommentBean) = TextView(context).apply {
        val text = SpannableString("${comment.nickName}  ${comment.sendTimeDescr}\n${comment.content}")
        // Grey covers the name and time up to the first newline. The template always contains one,
        // so the end index is never -1.
        text.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, text.indexOf('\n'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(text)
        textSize = 14f
        setTextColor(Color.parseColor("#333333"))
        val d = resources.displayMetrics.density
        setPadding((16 * d).toInt(), (10 * d).toInt(), (16 * d).toInt(), (10 * d).toInt())
    }

    override fun onDismiss() {
        super.onDismiss()
        // Clears the requests held by rxManager; loading is reset so a later load is not blocked.
        rxManager.clear()
        loading = false
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
