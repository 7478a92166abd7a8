/*
 * Lets the publisher pick one topic from a chip list fed by two requests: recommended topics when
 * no query is given, and search results when one is. load replaces the chips with each reply. It
 * adds a synthetic create entry for an unmatched query and preselects the last used topic on a
 * recommended load. Picking a chip calls selectTopic, which updates selectedTopic, the name line
 * and the highlight together. The create chip instead asks the server to create the topic and
 * selects the result. rxManager holds the pending requests and is emptied when the view leaves the
 * window.
 */
package com.cytelix.piaoquanvideoplus.community.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.ResponseDataWrapper
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.upload.VideoPublishActivity
import com.cytelix.piaoquanvideoplus.api.CommunityService
import com.cytelix.piaoquanvideoplus.community.bean.TopicInfo
import rx.Observable

/**
 * Topic picker of the publish page: recommended topics as chips, a search (topic_choose_go opens it) whose
 * miss offers to create the typed topic, and the chosen topic shown on top.
 */
class TopicChooseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var selectedTopic: TopicInfo? = null
        private set
    private val rxManager = RxManager()
    private val topicAdapter = object : BaseQuickAdapter<TopicInfo, BaseViewHolder>(R.layout.layout_topic_choose_item, mutableListOf()) {
        override fun convert(holder: BaseViewHolder, item: TopicInfo) {
            // Highlighting compares ids, so a selected topic missing from the current chips
            // highlights nothing while it still shows in the name line.
            val selected = item.id == selectedTopic?.id
            holder.setText(R.id.topic_choose_item_text, if (item.id == CREATE_ID) "创建话题 #${item.name}" else "#${item.name}")
                .setTextColorRes(R.id.topic_choose_item_text, if (selected) R.color.white else R.color.c333333)
                .setBackgroundColor(R.id.topic_choose_item_text, ContextCompat.getColor(context, if (selected) R.color.theme_color else R.color.sort_background_normal))
        }
    }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_topic_choose_view, this)
        findViewById<RecyclerView>(R.id.topic_choose_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = topicAdapter
        }
        topicAdapter.setOnItemClickListener { _, _, position ->
            val topic = topicAdapter.getItem(position)
            // The create chip's name is the query it was made for.
            if (topic.id == CREATE_ID) createTopic(topic.name) else selectTopic(topic)
        }
        findViewById<View>(R.id.topic_choose_go).setOnClickListener {
            val search = findViewById<View>(R.id.topic_choose_search_container)
            search.visibility = if (search.visibility == VISIBLE) GONE else VISIBLE
        }
        findViewById<View>(R.id.topic_choose_search_button).setOnClickListener { search() }
        // Returns true for every editor action, so the keyboard action always runs a search and is
        // reported as handled.
        findViewById<EditText>(R.id.topic_choose_input).setOnEditorActionListener { _, _, _ -> search(); true }
    }

    /** Loads the recommended topics; a re-creation starts with its source's topic, otherwise the last one used is preselected. */
    fun initData(isReCreate: Boolean) {
        // Selecting before load means selectedTopic is already set when the reply arrives, so the
        // last-used preselection in load is skipped for a re-creation.
        if (isReCreate) VideoPublishActivity.getReCreateTopicInfo()?.let { selectTopic(it) }
        load(CommunityService.instance.recommendForPublish(1, 20), "")
    }

    fun selectTopic(topic: TopicInfo) {
        selectedTopic = topic
        findViewById<TextView>(R.id.topic_choose_name).text = "#${topic.name}"
        topicAdapter.notifyDataSetChanged()
    }

    private fun search() {
        val name = findViewById<EditText>(R.id.topic_choose_input).text.toString().trim()
        // Blank or whitespace-only input sends nothing and leaves the current chips as they are.
        if (name.isNotEmpty()) load(CommunityService.instance.topicSearch(name, 1, 20), name)
    }

    private fun load(request: Observable<ResponseDataWrapper<List<TopicInfo>>>, query: String) {
        rxManager.clear()
        rxManager.add(request.subscribe(object : BaseResponseSubscriber<List<TopicInfo>>(true) {
            override fun responseOnNext(t: List<TopicInfo>?) {
                val list = t.orEmpty().toMutableList()
                // A query with no exact name match gets a create entry at the front. For example,
                // searching "cat" with results ["cats"] shows "创建话题 #cat" followed by "#cats".
                if (query.isNotEmpty() && list.none { it.name == query }) list.add(0, TopicInfo(id = CREATE_ID, name = query))
                // Preselection runs only for the recommended load, only when nothing is chosen
                // yet, and only if the stored last id is among the returned topics.
                if (query.isEmpty() && selectedTopic == null) {
                    val lastId = PrefUtils.getInt(context, "last_send_topic_id", -1)
                    list.firstOrNull { it.id == lastId }?.let { selectTopic(it) }
                }
                topicAdapter.setNewInstance(list)
            }
        }))
    }

    private fun createTopic(name: String) {
        rxManager.add(CommunityService.instance.createTopic(name).subscribe(object : BaseResponseSubscriber<TopicInfo>(true) {
            override fun responseOnNext(t: TopicInfo?) {
                t ?: return
                // On success the chips shrink to the new topic alone and it becomes selected. A
                // null body changes nothing.
                topicAdapter.setNewInstance(mutableListOf(t))
                selectTopic(t)
            }
        }))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rxManager.clear()
    }

    private companion object {
        /**
         * Marks the synthetic create chip. Clicks and chip text tell it apart by this id alone, so
         * it must differ from every real topic id.
         */
        const val CREATE_ID = -100
    }
}
