/*
 * Lists the drafts stored on the device in the shared media grid layout, retitled and with its
 * confirm button hidden. Each onResume reloads them on the draft service's thread and hands the
 * list to the adapter on the UI thread, so drafts saved or removed elsewhere show on return. A tap
 * reopens the draft in VideoCreateActivity as a compose-video entrance.
 */
package com.cytelix.piaoquanvideoplus.videocreate.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.videocreate.bean.VideoPublishParams
import com.cytelix.piaoquanvideoplus.videocreate.draft.DraftBean
import com.cytelix.piaoquanvideoplus.videocreate.draft.DraftDataDao
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.PushItem
import com.cytelix.piaoquanvideoplus.videocreate.draft.core.pushDraftLog
import com.cytelix.piaoquanvideoplus.videocreate.service.DraftHandleService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The user's drafts (kept by DraftHandleService), newest first; a tap reopens one in the editor. */
class MyDraftListActivity : BaseActivity() {
    companion object {
        /**
         * from is passed on to the page-view report; a null context does nothing.
         */
        fun launchActivity(context: Context?, from: Int) {
            context?.startActivity(Intent(context, MyDraftListActivity::class.java).putExtra("from", from))
        }
    }

    /**
     * One formatter serves the row binding, which runs on the UI thread.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Rows use the platform two-line list item: an empty title shows a placeholder, and the second
     * line shows the draft's updateTime as a date.
     */
    private val adapter = object : BaseQuickAdapter<DraftBean, BaseViewHolder>(android.R.layout.simple_list_item_2, null) {
        override fun convert(holder: BaseViewHolder, item: DraftBean) {
            holder.setText(android.R.id.text1, item.title.ifEmpty { "未命名草稿" })
            holder.setText(android.R.id.text2, "保存于 ${format.format(Date(item.updateTime))}")
        }
    }

    override fun getLayoutId() = R.layout.activity_media_grid

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.media_top_title).text = "我的草稿"
        findViewById<View>(R.id.media_top_confirm).visibility = View.GONE
        findViewById<View>(R.id.media_top_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.media_empty).text = "还没有草稿"
        findViewById<RecyclerView>(R.id.media_grid).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val draft = adapter.getItem(position)
            pushDraftLog(PushItem.CLICK_DRAFT_LISTS_ITEM)
            VideoCreateActivity.launchActivity(this, draft.draftId, draft.versionCode, false, draft.title,
                videoPublishParams = VideoPublishParams(VideoPublishParams.Entrance.ComposeVideo))
        }
        // Sends a page-view report carrying where the list was opened from, or 0 when no from
        // extra was given.
        bizTypeAndObjectTypeReport(BizTypeAndObjectType("speedApp-projectList", "pageView"), mapOf("from" to intent.getIntExtra("from", 0)))
    }

    override fun onResume() {
        super.onResume()
        DraftHandleService.runOnDraftThread {
            // Any exception from the query becomes an empty list, which then shows the empty text.
            val drafts = runCatching { DraftDataDao.DraftLocalCacheImp.queryAllDrafts() }.getOrDefault(emptyList())
            runOnUiThread {
                // setNewInstance replaces the adapter's data with a fresh mutable copy.
                adapter.setNewInstance(drafts.toMutableList())
                findViewById<TextView>(R.id.media_empty).visibility = if (drafts.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
