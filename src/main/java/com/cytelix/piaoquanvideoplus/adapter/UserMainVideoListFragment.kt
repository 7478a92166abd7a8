/*
 * Loads one collection's videos into a two-column staggered grid. Refresh and load-more both go
 * through requestData, which picks the hot or newest endpoint from sortType and keeps pageNum and
 * the last timestamp as paging state. A sort event from the page resets to page one and reloads. A
 * tap opens the detail screen with the loaded videos and the paging state.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.activity.user.UserMainPageActivity
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.UserMainPageVideoSortEvent
import com.cytelix.piaoquanvideoplus.util.currentUser
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * One collection of a user's page: a two-column grid of its videos, hot first (sortType 1, paged by number)
 * or newest first (2, paged by the last video's timestamp); the page's sort switch re-requests it.
 */
class UserMainVideoListFragment : Fragment() {
    private val rxManager = RxManager()
    private val adapter = UserMainPageAdapter(mutableListOf())
    private var sortType = 1
    private var pageNum = 1
    /**
     * Read from the arguments on each use; requireArguments throws unless arguments were set, as
     * newInstance does.
     */
    private val uid get() = requireArguments().getLong("uid")
    private val groupId get() = requireArguments().getInt("groupId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.layout_recycler_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroyView, so sort events only arrive while the view
        // exists.
        EventBus.getDefault().register(this)
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        list.addItemDecoration(StaggeredGridBorderExpandDecoration(CommonUtil.dip2px(requireContext(), 4.5f)))
        list.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener { requestData(false) }
        adapter.setOnItemClickListener { _, _, position ->
            (adapter.data[position] as? VideoBean)?.let {
                VideoDetailActivity.launchVideoDetailFromUserVideos(context, ArrayList(adapter.data.filterIsInstance<VideoBean>()), it,
                    pageNum, sortType, groupId, uid, currentUser?.uid == uid)
            }
        }
        requestData(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        rxManager.clear()
    }

    @Subscribe
    fun onSortChanged(event: UserMainPageVideoSortEvent) {
        sortType = event.sortType
        requestData(true)
    }

    fun requestData(refresh: Boolean) {
        if (refresh) {
            // Drops requests still in flight so a late page from before the reset can't land
            // afterwards.
            rxManager.clear()
            pageNum = 1
        }
        // Newest-first paging continues after the last loaded video; a refresh or an empty list
        // uses 0.
        val lastTimestamp = if (refresh) 0L else adapter.data.filterIsInstance<VideoBean>().lastOrNull()?.lastTimestamp ?: 0L
        val request = if (sortType == 1) UserService.getInstance().loadHotVideosByCollectionId(groupId, uid, pageNum, PAGE_SIZE)
        else UserService.getInstance().loadLatelyVideosByCollectionId(groupId, uid, lastTimestamp, PAGE_SIZE)
        rxManager.add(request.subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
            override fun responseOnNext(t: List<VideoBean>) {
                // An empty first page shows the single empty row instead of a blank grid.
                if (refresh) adapter.setNewInstance(if (t.isEmpty()) mutableListOf(EmptyItem) else t.toMutableList<MultiItemEntity>())
                else adapter.addData(t)
                // A short page ends paging: with 20 per page, 13 videos stop it; on a refresh the
                // end footer is hidden.
                if (t.size < PAGE_SIZE) adapter.loadMoreModule.loadMoreEnd(refresh) else adapter.loadMoreModule.loadMoreComplete()
                // Counted after each success, also when paging by timestamp, so a refresh leaves
                // it at 2.
                pageNum++
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                // A failed refresh leaves the list as it was; only a failed load-more marks the
                // footer as failed.
                if (!refresh) adapter.loadMoreModule.loadMoreFail()
            }

            override fun requestComplete() {
                (activity as? UserMainPageActivity)?.run {
                    // Ends the page's refresh and loading state for this request; nothing happens
                    // when the fragment is hosted by another activity.
                    setPageRefreshStatus(false)
                    hidePageLoading()
                }
            }
        }))
    }

    /** The grid's "no works" row (UserMainPageAdapter type 3). */
    private object EmptyItem : MultiItemEntity {
        override val itemType = 3
    }

    companion object {
        private const val PAGE_SIZE = 20

        fun newInstance(uid: Long, groupId: Int) = UserMainVideoListFragment().apply {
            arguments = Bundle().apply {
                putLong("uid", uid)
                putInt("groupId", groupId)
            }
        }
    }
}
