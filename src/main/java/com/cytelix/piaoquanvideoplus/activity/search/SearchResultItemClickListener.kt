/*
 * Handles taps on search result rows by branching on the tapped row's view type. A user row opens
 * that user's page. A video row or a SearchHotVideo row collects every row of the same type, in
 * list order, and opens video detail at the tapped item. The type 3 row lists more users. Its
 * first tap inserts the UserResultMoreItem's preloaded remainUserResults after the last user row.
 * Later taps fetch the next page for the adapter's keyword, guarded by the item's loading flag,
 * and insert the results in the same place. After each expansion the more row is either removed or
 * has its count reduced and is redrawn.
 */
package com.cytelix.piaoquanvideoplus.activity.search

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.activity.user.UserMainPageActivity
import com.cytelix.piaoquanvideoplus.adapter.SearchResultAdapter
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.bean.SearchUserBean
import com.cytelix.piaoquanvideoplus.bean.SearchUserResultBean
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.getRxManager

/**
 * The tap position given for adapter is used to index resultAdapter.data, so both must hold the
 * same list.
 */
internal class SearchResultItemClickListener(private val resultAdapter: SearchResultAdapter,
                                             private val activity: SearchActivity) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (adapter.getItemViewType(position)) {
            1//用户
            -> {
                // This cast assumes type 1 rows are SearchUserBean; any other class throws
                // ClassCastException.
                val searchUserBean = resultAdapter.data[position] as SearchUserBean
                UserMainPageActivity.launchActivity(activity, searchUserBean.wxUserInfoSimpleVO.uid)
            }
            2018//作品
            -> {
                val searchResultVideo = resultAdapter.data[position] as VideoBean
                val videoBeans = ArrayList<VideoBean>()
                // All loaded video rows are passed along with the tapped one, plus
                // searchResultPageNum and the keyword, so the detail screen gets the whole result
                // set.
                resultAdapter.data.filter { it.itemType == 2018 }.mapTo(videoBeans) { it as VideoBean }
                VideoDetailActivity.launchVideoDetailFromSearch(activity, videoBeans, searchResultVideo,
                        activity.searchResultPageNum, resultAdapter.keyword)
            }
            7 -> {
                val searchHotVideo = resultAdapter.data[position] as SearchHotVideo
                val videoBeans = ArrayList<VideoBean>()
                // Each hot row is unwrapped to its videoEntity, so the detail screen receives
                // plain VideoBean items.
                resultAdapter.data.filter { it.itemType == 7 }
                        .mapTo(videoBeans) { (it as SearchHotVideo).videoEntity }
                VideoDetailActivity.launchVideoDetailFromSearchRecommend(activity, videoBeans, searchHotVideo.videoEntity)
            }
            3 -> {
                val moreItem = adapter.data[position] as UserResultMoreItem
                // pageNum 1 means the remainder already held by the item has not been shown yet,
                // so no request is made.
                if (moreItem.pageNum == 1) {//直接把剩余的加进去
                    // This walks backwards from the end. Once previous() returns a user row,
                    // nextIndex() is that row's index. For [user, user, more, video] it gives 1,
                    // and insertion happens at 2. With no user row, position_user stays -1 and
                    // insertion happens at 0.
                    val listIterator = resultAdapter.data.listIterator(resultAdapter.data.size)
                    var position_user = -1
                    while (listIterator.hasPrevious()) {
                        if (listIterator.previous().itemType == 1) {
                            position_user = listIterator.nextIndex()
                            break
                        }
                    }
                    resultAdapter.addData(position_user + 1,moreItem.remainUserResults)
                    // The more row is looked up after insertion because addData shifts its index.
                    val position_user_more = resultAdapter.data.indexOfFirst { it.itemType == 3 }
                    //计算剩余的尾部是否超过7个
                    if (moreItem.remainUserResults.size < 8) {
                        // With a remainder under 8, the row is removed. Otherwise the count drops
                        // by the inserted size; for example, count 20 with 10 inserted becomes 10.
                        resultAdapter.remove(position_user_more)
                    } else {
                        moreItem.setCount(moreItem.count - moreItem.remainUserResults.size)
                        resultAdapter.notifyItemChanged(position_user_more)
                    }
                    // Advancing to page 2 sends the next tap to the network branch.
                    moreItem.pageNum = moreItem.pageNum + 1
                } else if (!moreItem.loading) {
                    // The flag is set and the row redrawn before the request, so taps made while
                    // it is in flight fail the !loading check.
                    moreItem.loading = true
                    resultAdapter.notifyItemChanged(position)
                    getRxManager().add(
                            RequestService.getInstance()
                                    .searchUser(resultAdapter.keyword, 10, moreItem.pageNum)
                                    .doOnError {
                                        // The flag is cleared and the more row, found again by
                                        // type, is redrawn only if it still exists.
                                        moreItem.loading = false
                                        val position_user_more = resultAdapter.data.indexOfFirst { it.itemType == 3 }
                                        if (position_user_more >= 0) {
                                            resultAdapter.notifyItemChanged(position_user_more)
                                        }
                                    }
                                    .subscribe(object : BaseResponseSubscriber<SearchUserResultBean>() {
                                        override fun responseOnNext(t: SearchUserResultBean) {
                                            if (t.users.isNotEmpty()) {
                                                // This is the same backward search for the last user
                                                // row, repeated on the list as it is when the
                                                // response arrives.
                                                val listIterator = resultAdapter.data.listIterator(resultAdapter.data.size)
                                                var position_user = -1
                                                while (listIterator.hasPrevious()) {
                                                    if (listIterator.previous().itemType == 1) {
                                                        position_user = listIterator.nextIndex()
                                                        break
                                                    }
                                                }
                                                resultAdapter.addData(position_user + 1,t.users)
                                                val position_user_more = resultAdapter.data.indexOfFirst { it.itemType == 3 }
                                                val newCount = moreItem.count - t.users.size
                                                // A page of fewer than 10 users, or a count reaching
                                                // zero, ends paging. For example, count 10 with 10
                                                // users gives 0, so the row is removed. Count 25
                                                // with 10 users gives 15, so the next page is
                                                // allowed.
                                                if (t.users.size < 10 || newCount <= 0) {
                                                    resultAdapter.remove(position_user_more)
                                                } else {
                                                    moreItem.pageNum++
                                                    moreItem.loading = false
                                                    moreItem.count = newCount
                                                    resultAdapter.notifyItemChanged(position_user_more)
                                                }
                                            } else {
                                                // An empty page removes the more row.
                                                val position_user_more = resultAdapter.data.indexOfFirst { it.itemType == 3 }
                                                resultAdapter.remove(position_user_more)
                                            }

                                        }
                                    }))
                }

            }
        }

    }

}
