package com.cytelix.piaoquanvideoplus.activity.search

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.EmptyResponseSubscriber
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.SearchResultAdapter
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.SearchAllResultBean
import com.cytelix.piaoquanvideoplus.bean.SearchVideoResultBean
import com.cytelix.piaoquanvideoplus.util.ToastUtil

/**
 * Search: hot words and hot videos until a keyword is searched; then the users found (the first
 * three and a "more users" row) and the works, further works paged in as the list reaches its end.
 */
class SearchActivity : BaseActivity() {
    private val mResultAdapter = SearchResultAdapter(ArrayList())
    private val mHotWordAdapter = HotWordAdapter()
    /**
     * Blocks a second load-more while one is in flight.
     */
    private var mLoadingMore = false
    /**
     * Starts true, so no paging happens before the first search.
     */
    private var mVideoEnd = true

    /** The last page of works loaded for the current keyword. */
    var searchResultPageNum = 1

    override fun getLayoutId() = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = findViewById<EditText>(R.id.search_input)
        findViewById<View>(R.id.search_back).setOnClickListener { finish() }
        findViewById<View>(R.id.search_button).setOnClickListener { search(input.text.toString(), SEARCH_TYPE_INPUT) }
        input.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(input.text.toString(), SEARCH_TYPE_INPUT) }
        }
        val hotWords = findViewById<RecyclerView>(R.id.search_hot_words)
        hotWords.layoutManager = GridLayoutManager(this, 2)
        hotWords.adapter = mHotWordAdapter
        mHotWordAdapter.setOnItemClickListener { _, _, position ->
            val word = mHotWordAdapter.getItem(position).let { it.actuallySearchWord.ifEmpty { it.searchWord } }
            input.setText(word)
            search(word, SEARCH_TYPE_HOT_WORD)
        }
        val results = findViewById<RecyclerView>(R.id.search_result_list)
        results.layoutManager = LinearLayoutManager(this)
        results.adapter = mResultAdapter
        mResultAdapter.setOnItemClickListener(SearchResultItemClickListener(mResultAdapter, this))
        results.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every downward scroll event at the bottom. loadMoreVideos drops the
                // repeats.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMoreVideos()
            }
        })
        mRxManager.add(RequestService.getInstance().getSearchHotWords().subscribe(object : BaseResponseSubscriber<List<HotSearchWord>>() {
            override fun responseOnNext(t: List<HotSearchWord>?) = mHotWordAdapter.setNewInstance(t.orEmpty().toMutableList())
        }))
        mRxManager.add(RequestService.getInstance().getSearchRecommendVideos(1).subscribe(object : BaseResponseSubscriber<List<SearchHotVideo>>() {
            override fun responseOnNext(t: List<SearchHotVideo>?) {
                // The hot videos may arrive after a search. They are only shown while no keyword
                // is set, so they cannot replace results.
                if (mResultAdapter.keyword.isEmpty()) mResultAdapter.setNewInstance(ArrayList<MultiItemEntity>(t.orEmpty()))
            }
        }))
    }

    private fun search(keyword: String, searchType: Int) {
        // Surrounding spaces are dropped, and a blank entry only shows a toast.
        val word = keyword.trim()
        if (word.isEmpty()) {
            ToastUtil.showToast("请输入搜索内容")
            return
        }
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.windowToken, 0)
        mRxManager.reset()
        // Cleared so that a load-more for the previous keyword does not block paging for the new
        // one.
        mLoadingMore = false
        mResultAdapter.keyword = word
        findViewById<View>(R.id.search_hot_words).visibility = View.GONE
        mRxManager.add(RequestService.getInstance().searchReport(word, searchType).subscribe(EmptyResponseSubscriber()))
        mRxManager.add(RequestService.getInstance().searchKeyword(word).subscribe(object : BaseResponseSubscriber<SearchAllResultBean>(true) {
            override fun responseOnNext(t: SearchAllResultBean?) {
                val result = t ?: return
                val data = ArrayList<MultiItemEntity>()
                val users = result.user.users
                data.addAll(users.take(SHOWN_USERS))
                // Only SHOWN_USERS (2) users are listed. For example, 5 users with count 30 list
                // 2, hold 3 in the more row, and pass 28.
                if (users.size > SHOWN_USERS) data.add(UserResultMoreItem(users.drop(SHOWN_USERS), result.user.count - SHOWN_USERS))
                val videos = result.videos.videos
                // VIDEO_TYPE tells the result list to draw these as work rows.
                videos.forEach { it.itemType = VIDEO_TYPE }
                data.addAll(videos)
                searchResultPageNum = 1
                // Fewer than PAGE_SIZE (10) works means there are no more pages. Exactly 10 allows
                // one more request, which may come back empty.
                mVideoEnd = videos.size < PAGE_SIZE
                mResultAdapter.setNewInstance(data)
                // The empty view shows only when there are neither users nor works.
                if (data.isEmpty()) mResultAdapter.setEmptyView(R.layout.layout_search_empty)
            }
        }))
    }

    private fun loadMoreVideos() {
        if (mLoadingMore || mVideoEnd || mResultAdapter.keyword.isEmpty()) return
        mLoadingMore = true
        // Asks for the page after the last one loaded. searchResultPageNum only advances on
        // success.
        mRxManager.add(RequestService.getInstance().searchVideo(mResultAdapter.keyword, PAGE_SIZE, searchResultPageNum + 1)
            .subscribe(object : BaseResponseSubscriber<SearchVideoResultBean>() {
                override fun responseOnNext(t: SearchVideoResultBean?) {
                    val videos = t?.videos.orEmpty()
                    videos.forEach { it.itemType = VIDEO_TYPE }
                    mResultAdapter.addData(videos)
                    searchResultPageNum++
                    mVideoEnd = videos.size < PAGE_SIZE
                }

                override fun requestComplete() {
                    // Clears the guard so the next bottom scroll can ask again.
                    mLoadingMore = false
                }
            }))
    }

    /** The hot search words, ranked. */
    private class HotWordAdapter : BaseQuickAdapter<HotSearchWord, BaseViewHolder>(R.layout.layout_item_search_hot_word, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: HotSearchWord) {
            holder.setText(R.id.hot_word_rank, item.rank.toString())
            holder.setText(R.id.hot_word_text, item.searchWord)
        }
    }

    private companion object {
        const val SHOWN_USERS = 2
        const val PAGE_SIZE = 10
        const val VIDEO_TYPE = 2018
        const val SEARCH_TYPE_INPUT = 1
        const val SEARCH_TYPE_HOT_WORD = 2
    }
}
