/*
 * Shows every followed user or joined topic in a four-column grid, 30 entries per page. load picks
 * the service call by type, and entries maps both response kinds to the same Entry rows, so one
 * adapter and one subscriber serve both lists. The load-more listener calls load again with the
 * advanced pageNum. A tap posts a click event on EventBus and opens the user page or the topic
 * page.
 */
package com.cytelix.piaoquanvideoplus.community.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.common.HorizonAllFollowClickEvent
import com.cytelix.piaoquanvideoplus.common.HorizonAllSubscribeClickEvent
import com.cytelix.piaoquanvideoplus.imageloader.ImageLoader
import org.greenrobot.eventbus.EventBus
import rx.Observable

/** The full list behind a strip's "查看更多": followed users (type 1) or joined topics (type 2); an entry opens its page. */
class CommunityHorizonAllActivity : BaseActivity() {
    companion object {
        /**
         * Any type other than 1 is treated as the topic list.
         */
        private const val TYPE_FOLLOW = 1
        private const val PAGE_SIZE = 30

        fun launchActivity(context: Context, type: Int) {
            context.startActivity(Intent(context, CommunityHorizonAllActivity::class.java).putExtra("type", type))
        }
    }

    /**
     * One row shape for both lists. avatar is null for topics, which show a fixed icon instead.
     */
    private class Entry(val id: Long, val name: String, val avatar: String?, val hasUpdate: Boolean)

    private var type = TYPE_FOLLOW
    private var pageNum = 1
    private val adapter = object : BaseQuickAdapter<Entry, BaseViewHolder>(R.layout.layout_community_horizon_follow, mutableListOf()), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: Entry) {
            if (type == TYPE_FOLLOW) ImageLoader.getInstance().displayCircleImage(item.avatar, holder.getView(R.id.follow_avatar_image), R.mipmap.pic_personage)
            else holder.setImageResource(R.id.follow_avatar_image, R.mipmap.topic_default_icon)
            // The border shows only for entries that have updates, and the indicator is hidden on
            // every row.
            holder.setText(R.id.avatar_nick_text, item.name).setGone(R.id.follow_avatar_border, !item.hasUpdate).setGone(R.id.indicator, true)
        }
    }

    override fun getLayoutId() = R.layout.activity_community_horizon_all

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to the follow list.
        type = intent.getIntExtra("type", TYPE_FOLLOW)
        findViewById<TextView>(R.id.horizon_all_title).text = if (type == TYPE_FOLLOW) "全部关注" else "全部话题"
        findViewById<View>(R.id.horizon_all_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.horizon_all_list).apply {
            layoutManager = GridLayoutManager(this@CommunityHorizonAllActivity, 4)
            adapter = this@CommunityHorizonAllActivity.adapter
        }
        adapter.loadMoreModule.setOnLoadMoreListener { load() }
        adapter.setOnItemClickListener { _, _, position ->
            val entry = adapter.getItem(position)
            if (type == TYPE_FOLLOW) {
                EventBus.getDefault().post(HorizonAllFollowClickEvent(entry.id))
                CommunityUserMainActivity.launchActivity(this, entry.id)
            } else {
                EventBus.getDefault().post(HorizonAllSubscribeClickEvent(entry.id.toInt()))
                // Topic ids are carried as Long in Entry and narrowed back to Int for the topic
                // event and the topic page.
                TopicDetailActivity.launchActivity(this, entry.id.toInt())
            }
        }
        load()
    }

    private fun load() {
        val request = if (type == TYPE_FOLLOW) {
            entries(CommunityService.getInstance().followUserList(pageNum, PAGE_SIZE)) { Entry(it.uid, it.nickName, it.avatarUrl, it.hasUpdate == 1) }
        } else {
            entries(CommunityService.getInstance().mySubscribedTopicList(pageNum, PAGE_SIZE)) { Entry(it.id.toLong(), it.name, null, it.hasUpdate) }
        }
        mRxManager.add(request.subscribe(object : BaseResponseSubscriber<List<Entry>>(true) {
            override fun responseOnNext(t: List<Entry>?) {
                // A null list counts as an empty page. Fewer than 30 rows (12, or 0) calls
                // loadMoreEnd, and exactly 30 lets another page load.
                val page = t.orEmpty()
                adapter.addData(page)
                // pageNum advances only on success, so a failed page is requested again on retry.
                pageNum++
                if (page.size < PAGE_SIZE) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                adapter.loadMoreModule.loadMoreFail()
            }
        }))
    }

    /**
     * Rewraps the response with its rows mapped to Entry, keeping extData, so the subscriber only
     * sees List<Entry>. A null list maps to an empty one.
     */
    private fun <T> entries(source: Observable<out ResponseDataWrapper<List<T>>>, toEntry: (T) -> Entry) =
        source.map { ResponseDataWrapper(it.t.orEmpty().map(toEntry), it.extData) }
}
