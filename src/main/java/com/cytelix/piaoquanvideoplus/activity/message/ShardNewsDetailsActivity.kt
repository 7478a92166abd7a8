package com.cytelix.piaoquanvideoplus.activity.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.activity.user.UserMainPageActivity
import com.cytelix.piaoquanvideoplus.adapter.message.ShareSpaceSubMsgAdapter
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceActionUser
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceComment
import com.cytelix.piaoquanvideoplus.bean.message.ShareSpaceCountInfo
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.showPage
import rx.Observable
import rx.Subscription

/** One share's detail: the shared video and, per tab, who played, re-shared, liked or commented on it (paged). */
class ShardNewsDetailsActivity : BaseActivity() {
    private val mAdapter = ShareSpaceSubMsgAdapter(ArrayList())
    /**
     * Index order 0 play, 1 share, 2 favorite, 3 comment must match showTabs' counts, TAB_NAMES,
     * ACTION_DESCS and the branches in loadPage.
     */
    private val mTabIds = intArrayOf(R.id.shard_news_tab_play, R.id.shard_news_tab_share, R.id.shard_news_tab_favorite, R.id.shard_news_tab_comment)
    private var mShareId = ""
    private var mVideo: VideoBean? = null
    private var mCounts = ShareSpaceCountInfo()
    private var mTab = 0
    private var mPageNum = 1
    private var mListRequest: Subscription? = null

    override fun getLayoutId() = R.layout.activity_shard_news_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing shareId becomes "", and a missing videoId becomes 0.
        mShareId = intent.getStringExtra("shareId").orEmpty()
        val videoId = intent.getLongExtra("videoId", 0L)
        findViewById<View>(R.id.shard_news_back).setOnClickListener { finish() }
        findViewById<View>(R.id.shard_news_video).setOnClickListener {
            // mVideo is still null until the detail request returns, so only videoId is certain
            // here.
            VideoDetailActivity.launchVideoDetailFromMessageByVideoId(this, videoId, mVideo)
        }
        mTabIds.forEachIndexed { i, id -> findViewById<View>(id).setOnClickListener { selectTab(i) } }
        val list = findViewById<RecyclerView>(R.id.shard_news_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener { loadPage() }
        mAdapter.setOnItemClickListener { _, _, position ->
            val uid = when (val item = mAdapter.getItem(position)) {
                is ShareSpaceActionUser -> item.uid
                is ShareSpaceComment -> item.uid
                else -> null
            }
            // Only user rows and comments carry a uid, and a uid of 0 or less opens nothing.
            if (uid != null && uid > 0) UserMainPageActivity.launchActivity(this, uid)
        }
        mRxManager.add(RequestService.getInstance().getVideoDetail(videoId).subscribe(object : BaseResponseSubscriber<VideoBean>() {
            override fun responseOnNext(t: VideoBean?) {
                // A null detail leaves the title and cover unset.
                mVideo = t ?: return
                findViewById<TextView>(R.id.shard_news_title).text = t.title
                ImageLoader.getInstance().displayImage(t.coverImg?.coverImgPath, R.mipmap.video_loader_fail, findViewById<ImageView>(R.id.shard_news_cover))
            }
        }))
        mRxManager.add(RequestService.getInstance().getShareSpaceCountInfo(mShareId).subscribe(object : BaseResponseSubscriber<ShareSpaceCountInfo>() {
            override fun responseOnNext(t: ShareSpaceCountInfo?) {
                // Until the counts arrive, the tabs show the defaults of ShareSpaceCountInfo(). A
                // null body keeps those defaults.
                mCounts = t ?: return
                showTabs()
            }
        }))
        selectTab(0)
    }

    /**
     * Re-selecting the current tab also clears the list and reloads from page 1.
     */
    private fun selectTab(tab: Int) {
        mTab = tab
        mPageNum = 1
        mAdapter.setNewInstance(ArrayList())
        showTabs()
        loadPage()
    }

    private fun showTabs() {
        val counts = intArrayOf(mCounts.playCount, mCounts.shareCount, mCounts.favoriteCount, mCounts.commentCount)
        mTabIds.forEachIndexed { i, id ->
            findViewById<TextView>(id).apply {
                // For example, "播放 12".
                text = "${TAB_NAMES[i]} ${counts[i]}"
                setTextColor(ContextCompat.getColor(context, if (i == mTab) R.color.theme_color else R.color.c666666))
            }
        }
    }

    private fun loadPage() {
        val service = RequestService.getInstance()
        when (mTab) {
            0 -> load(service.getShareSpacePlay(mShareId, mPageNum, PAGE_SIZE))
            1 -> load(service.getShareSpaceShare(mShareId, mPageNum, PAGE_SIZE))
            2 -> load(service.getShareSpaceFavorite(mShareId, mPageNum, PAGE_SIZE))
            else -> load(service.getShareSpaceComment(mShareId, mPageNum, PAGE_SIZE))
        }
    }

    private fun <T : MultiItemEntity> load(request: Observable<ResponseDataWrapper<List<T>>>) {
        // Cancels the previous tab's request, so its late page cannot land in the new tab's list.
        mListRequest?.unsubscribe()
        // Captured when the request starts, so the default text matches the tab the page was asked
        // for.
        val tab = mTab
        val subscription = request.subscribe(object : BaseResponseSubscriber<List<T>>() {
            override fun responseOnNext(t: List<T>?) {
                val items = t.orEmpty()
                // The server's description is kept when it is non-empty. Comments get "" because
                // their ACTION_DESCS entry is empty.
                items.forEach { if (it is ShareSpaceActionUser && it.msgDescInfo.isEmpty()) it.msgDescInfo = ACTION_DESCS[tab] }
                // Page 1 replaces the list, and later pages are appended.
                mAdapter.showPage(items, mPageNum == 1, PAGE_SIZE, R.layout.layout_share_space_detail_empty)
                mPageNum++
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                mAdapter.loadMoreModule.loadMoreFail()
            }
        })
        // Kept for cancellation on a tab switch, and also added to mRxManager.
        mListRequest = subscription
        mRxManager.add(subscription)
    }

    companion object {
        private const val PAGE_SIZE = 20
        private val TAB_NAMES = arrayOf("播放", "分享", "喜欢", "评论")
        private val ACTION_DESCS = arrayOf("观看了你分享的视频", "转发了你分享的视频", "喜欢了你分享的视频", "")

        fun launchActivity(context: Context, videoId: Long, shareId: String) {
            val intent = Intent(context, ShardNewsDetailsActivity::class.java)
                .putExtra("videoId", videoId)
                .putExtra("shareId", shareId)
            // A context that is not an Activity cannot start an activity without
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
