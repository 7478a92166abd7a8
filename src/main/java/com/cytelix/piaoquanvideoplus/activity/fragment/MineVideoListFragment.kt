/*
 * Shows one of three paged video lists in a two-column staggered grid, chosen by the "type"
 * argument: the signed-in user's own videos (1), favorites (2) or share records (3). The initial
 * fill comes from MinePageInstance's cached data when it has any, otherwise from requestData.
 * Every response then goes through handleRequestedData, which rebuilds or extends the adapter
 * list. On page type 1 the list can also hold a sort header (SortItem) and in-progress upload rows
 * (UploadItem) above the videos. EventBus events from the upload and edit flows add, replace or
 * remove those rows, so registration in onViewCreated must stay paired with unregistration in
 * onDestroyView.
 */
package com.cytelix.piaoquanvideoplus.activity.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.activity.VideoDetailActivity
import com.cytelix.piaoquanvideoplus.activity.fragment.main.MinePageInstance
import com.cytelix.piaoquanvideoplus.activity.fragment.main.ShareCount
import com.cytelix.piaoquanvideoplus.activity.message.ShardNewsDetailsActivity
import com.cytelix.piaoquanvideoplus.adapter.MineListAdapter
import com.cytelix.piaoquanvideoplus.adapter.SortItem
import com.cytelix.piaoquanvideoplus.adapter.StaggeredGridBorderExpandDecoration
import com.cytelix.piaoquanvideoplus.adapter.UploadItem
import com.cytelix.piaoquanvideoplus.album.matisse.launchAlbumForVideoUpload
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.VideoEditSuccessEvent
import com.cytelix.piaoquanvideoplus.common.VideoProcessActionEvent
import com.cytelix.piaoquanvideoplus.common.VideoSendSuccessEvent
import com.cytelix.piaoquanvideoplus.common.VideoSubmitSendEvent
import com.cytelix.piaoquanvideoplus.common.VideoUploadCancelEvent
import com.cytelix.piaoquanvideoplus.common.VideoUploadCancelUpdateEvent
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.upload.VideoUploadManager
import com.cytelix.piaoquanvideoplus.common.video.deleteVideo
import com.cytelix.piaoquanvideoplus.common.video.getDeleteRxManager
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.util.loadMoreEndAuto
import com.cytelix.piaoquanvideoplus.view.CustomLoadMoreView
import com.cytelix.piaoquanvideoplus.view.CommonTipsDialog
import com.cytelix.piaoquanvideoplus.view.popwindow.CenterTipsWindow
import com.cytelix.piaoquanvideoplus.view.popwindow.MineVideoMoreWindow
import com.shuyu.gsyvideoplayer.utils.CommonUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the adapter's load-more listener; onLoadMore asks for the next page.
 */
class MineVideoListFragment : BaseFragment(), OnLoadMoreListener {

    companion object {
        /**
         * 类型 区分收藏与视频列表 1 视频列表 2 收藏列表 3 分享列表
         */
        fun getInstance(type: Int, hasFavorite: Boolean = true): MineVideoListFragment {
            // Only the type goes into the arguments, under the key "type"; onCreate reads it back
            // with 1 as the fallback.
            val fragment = MineVideoListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated; the event handlers check isInitialized before touching it.
     */
    private lateinit var mMineListAdapter: MineListAdapter
    private var mMinePageInstance: MinePageInstance? = null

    /**
     * 1 = user videos, 2 = favorites, 3 = shares; it picks the endpoint, the empty view and the
     * click behaviour.
     */
    private var mPageType = 1
    /**
     * 1 pages by page number, 2 (the default) pages by the lastTimestamp of the last video row;
     * toggleSort flips it.
     */
    private var mSortType = 2
    /**
     * Used only when mSortType is 1; it is also passed to the detail screen. It is incremented
     * after each successful fetch that adds data.
     */
    private var mPageNum = 1
    /**
     * Page size sent with every list request.
     */
    private val mPageSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPageType = arguments?.getInt("type") ?: 1
    }

    fun setMinePageInstance(minePageInstance: MinePageInstance?) {
        mMinePageInstance = minePageInstance
    }

    /**
     * Builds the list, wires the item and child click handlers, then loads the first data either
     * from the cached data or from the network.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val initDataList: MutableList<MultiItemEntity> = ArrayList()
        if (mPageType == 1) {
            // Only the user-video page shows uploads. Any unfinished uploads are placed first so
            // they appear before the server videos arrive.
            initDataList.addAll(VideoUploadManager.getAllUploadingForInsert())
            if (initDataList.isNotEmpty()) {
                // A sort header is added only when there are upload rows. An empty list keeps no
                // header until handleRequestedData adds one.
                initDataList.add(0, SortItem(2))
            }
        }
        if (mPageType == 1) {
            // Registered only for page type 1. onDestroyView unregisters under the same condition,
            // so both checks must change together.
            EventBus.getDefault().register(this)
        }
        mMineListAdapter = MineListAdapter(initDataList, mPageType)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mMineListAdapter

        // Two spans, vertical orientation (1 is StaggeredGridLayoutManager.VERTICAL).
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, 1)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = staggeredGridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(StaggeredGridBorderExpandDecoration(CommonUtil.dip2px(activity, 4.5f), 1001))

        mMineListAdapter.loadMoreModule.setOnLoadMoreListener(this)
        // Load-more stays off until a first page comes back non-empty (see handleRequestedData),
        // so paging never starts on an empty list.
        mMineListAdapter.loadMoreModule.isEnableLoadMore = false
        mMineListAdapter.loadMoreModule.loadMoreView = CustomLoadMoreView()

        // This hides the loading view; the check further down may show it again.
        setEmptyView()
        mMineListAdapter.setOnItemClickListener { _, view, position ->
            if (mMineListAdapter.getItemViewType(position) == 1101) {
                // View type 1101 rows are UploadItem. Tapping one only shows a toast, and which
                // toast depends on whether sendStatus is 3.
                val uploadItem = mMineListAdapter.getItem(position) as UploadItem
                val videoUploadInfo = VideoUploadManager.getVideoUploadInfo(uploadItem.uploadId)
                videoUploadInfo?.let {
                    if (it.sendStatus != 3) {
                        ToastUtil.showToast("视频正在上传")
                    } else {
                        ToastUtil.showToast("视频正在发布中")
                    }
                }
            } else if (mMineListAdapter.getItemViewType(position) == 2018) {
                val videoBean = mMineListAdapter.getItem(position) as VideoBean
                // Unplayable videos ignore taps, except on the share page, which opens the share
                // detail instead of playing.
                if (!videoBean.canPlayInMineList() && mPageType != 3) {
                    return@setOnItemClickListener
                }
                // On the user-video page a frozen video starts the unfreeze flow instead of
                // playback.
                if (videoBean.isFrozen() && mPageType == 1) {
                    unfrozenVideo(videoBean)
                } else {
                    // The detail screen gets only the audit- and transcode-available videos from
                    // the current list, plus the tapped one, so it can page through them.
                    val choosedVideos = ArrayList<VideoBean>()
                    mMineListAdapter.data.forEach {
                        if (it.itemType == 2018) {
                            (it as VideoBean).let {
                                if (it.isAuditAndTranscodeAvailable()) {
                                    choosedVideos.add(it)
                                }
                            }
                        }
                    }
                    if (mPageType == 1) {
                        // Both uid values are force-unwrapped, so this path needs a signed-in user
                        // with a uid.
                        VideoDetailActivity.launchVideoDetailFromUserVideos(
                            context,
                            choosedVideos,
                            videoBean,
                            mPageNum,
                            mSortType,
                            0,
                            getCurrentUser()!!.uid!!,
                            true
                        )
                    } else if (mPageType == 2) {
                        VideoDetailActivity.lauchVideoDetailFromFavoriteVideos(
                            context,
                            choosedVideos,
                            videoBean,
                            mPageNum,
                            getCurrentUser()!!.uid!!
                        )
                    } else if (mPageType == 3) {
                        //分享消息详情
                        if (videoBean.status == 2 || videoBean.status == 3 || videoBean.status == 6) {
                            // Status values 2, 3 and 6 are treated as deleted and block opening
                            // the share detail.
                            ToastUtil.showToast("该视频已被删除")
                        } else {
                            // A missing shareId is passed as an empty string.
                            ShardNewsDetailsActivity.launchActivity(activity!!, videoBean.id, videoBean.shareId ?: "")
                        }
                    }
                }
            }
        }

        // Only these view ids reach the child click handler below.
        mMineListAdapter.addChildClickViewIds(
            R.id.video_mine_more_icon,
            R.id.video_mine_unfrozen,
            R.id.video_upload_more_icon,
            R.id.sort_view,
            R.id.video_mine_guide
        )


        mMineListAdapter.setOnItemChildClickListener { _, view, position ->
            context?.apply {
                // Inside context?.apply, `this` is the Context, so nothing runs once the fragment
                // is detached.
                when (view.id) {
                    R.id.sort_view -> {
                        toggleSort()
                    }
                    R.id.video_mine_more_icon -> {
                        val itemData = mMineListAdapter.data[position]
                        if (itemData is VideoBean) {
                            //收藏-我的视频
                            val scene = if (mPageType == 1) "speedApp-mine" else "speedApp_mine_favorite"
                            val isFavorites = if (mPageType == 1) false else true
                            MineVideoMoreWindow(this, itemData, isFavorites, scene).show()

                            //行为反馈
                            scene.let {
                                bizTypeAndObjectTypeReport(
                                    BizTypeAndObjectType("videoShareButton", "buttonClick"),
                                    mapOf("videoId" to itemData.id),
                                    it
                                )
                            }
                        }

                        // The share guide is dismissed even when the row is not a VideoBean.
                        mMineListAdapter.dismissShareGuide()


                    }
                    R.id.video_mine_guide -> {
                        val itemData = mMineListAdapter.data[position]
                        val scene = if (mPageType == 1) "speedApp-mine" else "speedApp_mine_favorite"
                        val isFavorites = if (mPageType == 1) false else true
                        if (itemData is VideoBean) {
                            MineVideoMoreWindow(this, itemData, isFavorites, scene).show()
                        }

                        mMineListAdapter.dismissShareGuide()
                    }
                    R.id.video_mine_unfrozen -> {
                        // The unfreeze button is only in video rows, so the cast assumes the row
                        // is a VideoBean.
                        val itemData = mMineListAdapter.data[position] as VideoBean
                        unfrozenVideo(itemData)
                    }
                    R.id.video_upload_more_icon -> {
                        val giveUpUploadManual = getString(R.string.give_up_upload)

                        // The popup offers a single option, giving up the upload.
                        val listItem = arrayOf(giveUpUploadManual)
                        val listIcon = intArrayOf(R.mipmap.icon_my_point_giveup)
                        XPopup.Builder(this)
                            .hasShadowBg(true)
                            .asCenterList(
                                "", listItem, listIcon
                            ) { _, text ->
                                if (text == getString(R.string.give_up_upload)) {
                                    val dialog = context?.let { CommonTipsDialog(it) }
                                    dialog?.setTitle("你确定要放弃视频上传吗？")
                                    dialog?.setContent("放弃后将不会保存草稿")
                                    dialog?.setConfirm("放弃", {
                                        // The row is read again when the user confirms, and only
                                        // an UploadItem is cancelled. This handler does not remove
                                        // the row; onVideoUploadCancelEvent removes it when that
                                        // event arrives.
                                        val uploadItem = mMineListAdapter.data[position]
                                        if (uploadItem is UploadItem) {
                                            VideoUploadManager.cancelUpload(uploadItem.uploadId)
                                            ToastUtil.showToast("视频已放弃上传")
                                        }
                                    })
                                    dialog?.show()
                                    dialog?.setCancelTextColor("#999999")
                                    dialog?.setConfirmTextColor("#333333")
                                } else if (text == getString(R.string.upload_debug_info)) {
                                    val uploadItem = mMineListAdapter.data[position] as UploadItem
                                    val videoUploadInfo = VideoUploadManager.getVideoUploadInfo(uploadItem.uploadId)
                                    videoUploadInfo?.let {
                                        val dialog = CommonTipsDialog(this)
                                        dialog.setContent(videoUploadInfo.toString())
                                        dialog.show()
                                    }
                                }
                            }
                            .bindItemLayout(R.layout.video_adapter_text_match)
                            .show()
                    }

                    else -> {

                    }
                }
            }
        }



        // The loading view stays hidden for a user-video page with no running upload. Every other
        // case shows it until handleRequestedData hides it.
        if (mPageType == 1 && !VideoUploadManager.hasUploadingTask()) {
            requireView().findViewById<RelativeLayout>(R.id.page_loading).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.page_loading).visibility = View.VISIBLE
        }

        // Cached data from the parent page is used when present, so the first network request is
        // skipped.
        val initData = mMinePageInstance?.getInitData(mPageType)
        if (initData == null || initData.isEmpty()) {
            requestData(false)
        } else {
            // Cached data is treated as page 1. handleRequestedData then increments the counter
            // once more.
            mPageNum = 2
            handleRequestedData(false, initData.toList())
        }
    }

    /**
     * The unfreeze request is sent only while frozenStatus is 0. The tips popup is shown at once
     * in every case, without waiting for the response.
     */
    private fun unfrozenVideo(videoBean: VideoBean) {

        if (videoBean.frozenStatus == 0) {
            val disposable = RequestService.getInstance().unFrozen(videoBean.id).subscribe(object : BaseResponseSubscriber<Boolean>() {
                override fun responseOnNext(t: Boolean) {
                    if (!t) {
                        ToastUtil.showToast("解冻失败")
                    } else {
                        // A true response changes frozenStatus locally, so the next tap does not
                        // send the request again.
                        videoBean.frozenStatus = 1
                    }
                }
            })
            // Added to mRxManager, so a later list refresh that resets it also covers this
            // request.
            mRxManager.add(disposable)
        }

        context?.let {
            XPopup.Builder(it)
                .moveUpToKeyboard(false)
                .hasShadowBg(true)
                .asCustom(
                    CenterTipsWindow(
                        it,
                        "知道了", "视频转码中，请稍后进行观看", "预计5小时后完成处理",
                        View.OnClickListener {

                        }
                    )
                ).show()
        }
    }


    private fun setEmptyView() {
        requireView().findViewById<RelativeLayout>(R.id.page_loading).visibility = View.GONE

        // Shares and user videos share the base empty layout, which updataShareView fills in.
        // Favorites use their own layout.
        if (mPageType == 3 || mPageType == 1) {
            mMineListAdapter.setEmptyView(R.layout.base_empty_layout)
        } else if (mPageType == 2) {
            mMineListAdapter.setEmptyView(R.layout.layout_mine_video_empty)
        }
    }

    /**
     * Flips between page-number and timestamp paging and reloads from the first page. Returns the
     * new sort type.
     */
    private fun toggleSort(): Int {
        mSortType = if (mSortType == 1) 2 else 1
        mRxManager.reset()
        mPageNum = 1

        // The header is always inserted at index 0, which is why position 0 is the one refreshed.
        val sortItemEntity = mMineListAdapter.data.firstOrNull { it.itemType == 1001 }
        sortItemEntity?.let {
            (it as SortItem).sortType = mSortType
            mMineListAdapter.notifyItemChanged(0)
        }

        // Paging is turned off until the reloaded first page re-enables it.
        mMineListAdapter.loadMoreModule.isEnableLoadMore = false
        requestData(false)
        return mSortType
    }

    fun getPageType(): Int {
        return mPageType
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
    }

    /**
     * loadmore=false replaces the list from the start; loadmore=true appends the next page after
     * the current last video.
     */
    private fun requestData(loadmore: Boolean) {
        if (!loadmore) {
            // A fresh load first resets mRxManager, which holds the disposables of earlier list
            // requests.
            mRxManager.reset()
        }
        // Shared by the user-video and favorites endpoints.
        val disposablePlayRecord = object : BaseResponseSubscriber<List<VideoBean>?>() {
            override fun responseOnNext(t: List<VideoBean>?) {
                handleRequestedData(loadmore, t ?: ArrayList())
                // Both the user-video and favorites callbacks pass page type 1 to updataShareView.
                updataShareView(1)
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                // Only a failed load-more changes the adapter. A failed first load leaves the
                // current rows and the loading view as they are.
                if (loadmore) mMineListAdapter.loadMoreModule.loadMoreFail()
            }
        }


        // Used for the share list. After each page it posts ShareCount(1) and refreshes the empty
        // view with the share styling.
        val shareVideo = object : BaseResponseSubscriber<List<VideoBean>?>() {
            override fun responseOnNext(t: List<VideoBean>?) {
                LogUtils.d(TAG, t.toString())
                handleRequestedData(loadmore, t ?: ArrayList())

                if (mPageType == 3) {
                    EventBus.getDefault().post(ShareCount(1))
                    updataShareView(3)
                }
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                if (loadmore) mMineListAdapter.loadMoreModule.loadMoreFail()
            }
        }

        if (mPageType == 1) {
            if (mSortType == 1) {
                // For example, after toggling to sort type 1 the request asks for page 1, and each
                // later load-more asks for page 2, 3 and so on.
                if (!loadmore) {
                    mPageNum = 1
                }
                val disposable = UserService.getInstance().loadHotVideosByCollectionId(
                    0,
                    getCurrentUser()?.uid ?: 0L,
                    mPageNum,
                    mPageSize
                ).subscribe(disposablePlayRecord)
                mRxManager.add(disposable)
            } else {
                var lastTimestamp = 0L
                if (loadmore) {
                    // Uses the timestamp of the last VideoBean row, skipping any trailing header
                    // or upload rows. Kotlin's last throws when no video row exists; load-more is
                    // enabled only after a non-empty page, so one exists.
                    val lastItem = mMineListAdapter.data.last { it.itemType == 2018 } as VideoBean
                    lastTimestamp = lastItem.lastTimestamp
                }
                // The first request sends timestamp 0, which starts from the newest entries.
                val disposable = UserService.getInstance().loadLatelyVideosByCollectionId(
                    0,
                    getCurrentUser()?.uid ?: 0L,
                    lastTimestamp,
                    mPageSize
                ).subscribe(disposablePlayRecord)
                mRxManager.add(disposable)
            }
        } else if (mPageType == 2) {
            var lastTimestamp = 0L
            if (loadmore) {
                val lastItem = mMineListAdapter.data.last { it.itemType == 2018 } as VideoBean
                lastTimestamp = lastItem.lastTimestamp
            }
            // Favorites always page by timestamp, whatever mSortType is.
            val disposable = RequestService.getInstance().getFavoriteList(0, mPageSize, lastTimestamp).subscribe(disposablePlayRecord)
            mRxManager.add(disposable)
        } else if (mPageType == 3) {
            LogUtils.d(TAG, "requestData MINE_VIDEO_LIST_SHARE")
            var lastTimestamp = 0L
            if (loadmore) {
                val lastItem = mMineListAdapter.data.last { it.itemType == 2018 } as VideoBean
                lastTimestamp = lastItem.lastTimestamp
            }
            // Share records page by timestamp, and this endpoint takes the arguments in the
            // reverse order.
            val disposable = RequestService.getInstance().shareRecordList(lastTimestamp, mPageSize).subscribe(shareVideo)
            mRxManager.add(disposable)
        }

    }

    /**
     * Merges a response into the adapter. A first load replaces the videos, and a load-more
     * appends them or marks the end.
     */
    private fun handleRequestedData(loadmore: Boolean, t: List<VideoBean>) {
        if (!loadmore) {
            requireView().findViewById<RelativeLayout>(R.id.page_loading).visibility = View.GONE
            val initDataList = mMineListAdapter.data
            // 保留排序头和上传中的条目
            val headdata = initDataList.filter { it.itemType == 1001 || it.itemType == 1101 }.toMutableList()
            // Header and upload rows survive a refresh, so a reload or re-sort never drops
            // in-progress uploads.
            headdata.addAll(t)
            mMineListAdapter.setNewInstance(headdata)
            // An empty first page keeps load-more off, so onLoadMore never runs on a list with no
            // videos.
            mMineListAdapter.loadMoreModule.isEnableLoadMore = t.isNotEmpty()
            mPageNum++


            if (mPageType == 1) {
                val sortEntity = mMineListAdapter.data.firstOrNull { it.itemType == 1001 }
                if (sortEntity == null) {
                    // A non-empty list on the user-video page always gets a header at index 0,
                    // created with sort type 2.
                    if (mMineListAdapter.data.isNotEmpty()) {
                        mMineListAdapter.addData(0, SortItem(2))
                    }
                } else {
                    //当前只有一项数据时
                    if (mMineListAdapter.data.size == 1) {
                        // Example: a refresh returns no videos and no upload is running. The list
                        // is then just [header], size 1, so the header is removed and the empty
                        // view can show.
                        mMineListAdapter.remove(sortEntity)
                    }
                }
                initMyCreateCount()
            }
        } else {
            if (Utils.listNotEmpty(t)) {
                // Only a non-empty page advances mPageNum. An empty one ends paging through
                // loadMoreEndAuto.
                mMineListAdapter.addData(t)
                mMineListAdapter.loadMoreModule.loadMoreComplete()
                mPageNum++
            } else {
                mMineListAdapter.loadMoreEndAuto()
            }

        }
    }

    fun scroll2Top() {
        // Exceptions are swallowed; requireView throws when the fragment has no view.
        try {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
                smoothScrollToPosition(0)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Public entry point for a full reload from the first page, using the current sort type.
     */
    fun refreshList() {
        requestData(false)
    }

    fun deleteToRemoveVideo(videoId: Long) {
        val deleteData = mMineListAdapter.data.firstOrNull {
            it.itemType == 2018 && (it as VideoBean).id == videoId
        }
        // When the id is not found nothing is removed and the list stays as it was. The toast and
        // empty-view refresh still run.
        deleteData?.let { mMineListAdapter.remove(it) }
        ToastUtil.showToast("删除成功")
        // Uses the user-video empty styling whatever the page type.
        updataShareView(1)
    }

    override fun onLoadMore() {
        requestData(true)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (mPageType == 1) {
            // Must match the registration condition in onViewCreated.
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onVideoSubmitSendEvent(videoSubmitSendEvent: VideoSubmitSendEvent) {
        // Each event handler runs only on the user-video page and only once the view and adapter
        // exist.
        if (getPageType() == 1 && hasViewCreated() && ::mMineListAdapter.isInitialized) {
            val sortEntity = mMineListAdapter.data.firstOrNull { it.itemType == 1001 }
            val uploadItem = UploadItem(videoSubmitSendEvent.uploadId)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
            // The new upload goes just below the sort header, or at the top when there is none.
            // The list scrolls to the top first so the new row is visible.
            mMineListAdapter.addData(if (sortEntity == null) 0 else 1, uploadItem)
        }
    }

    @Subscribe
    fun onVideoSendSuccessEvent(videoSendSuccessEvent: VideoSendSuccessEvent) {
        if (getPageType() == 1 && hasViewCreated() && ::mMineListAdapter.isInitialized) {
            // The row is matched by uploadId. If no matching row is shown, nothing changes and the
            // upload stays in VideoUploadManager.
            val uploadItem = mMineListAdapter.data.firstOrNull { (it.itemType == 1101 && (it as UploadItem).uploadId == videoSendSuccessEvent.uploadId) }
            uploadItem?.let {
                val indexOf = mMineListAdapter.data.indexOf(uploadItem)
                // The published video takes the upload row's index, so its position in the list
                // does not move.
                mMineListAdapter.setData(indexOf, videoSendSuccessEvent.videoBean)
                VideoUploadManager.removeUpload(videoSendSuccessEvent.uploadId)
            }
        }
    }

    @Subscribe
    fun onVideoProcessActionEvent(videoProcessActionEvent: VideoProcessActionEvent) {
        if (getPageType() == 1 && hasViewCreated() && ::mMineListAdapter.isInitialized) {
            // Actions 1 to 4 show a notice popup, delete the video, refresh the video's details,
            // or open the album for a new upload. Any other value is ignored.
            when (videoProcessActionEvent.action) {
                1 -> {
                    context?.let {
                        XPopup.Builder(it)
                            .moveUpToKeyboard(false)
                            .hasShadowBg(true)
                            .asCustom(CenterTipsWindow(

                                it, "知道了", "", "修改信息功能暂未上线，如需修改，可进入微信小程序-票圈视频、票圈vlog进行修改"
                                , View.OnClickListener {

                                }
                            )).show()
                    }
                }
                2 -> {
                    context?.let {
                        deleteVideo(it, videoProcessActionEvent.videoBean.id)
                    }
                }
                3 -> {
                    refreshVideo(videoProcessActionEvent.videoBean.id, videoProcessActionEvent.toast)
                }
                4 -> {
                    activity?.let {
                        launchAlbumForVideoUpload(it)
                    }
                }
            }
        }
    }

    /**
     * Fetches the video's details again and replaces its row in place. A video that has left the
     * list by then is ignored.
     */
    private fun refreshVideo(videoId: Long, toast: Boolean = true) {
        val disposable =
            RequestService.getInstance().getVideoDetail(videoId).subscribe(object : BaseResponseSubscriber<VideoBean>(true) {
                override fun responseOnNext(t: VideoBean) {
                    val position = findVideoPositionByVideoId(videoId)
                    if (position >= 0) {

                        if (toast) {
                            // The toast only tells still-processing or failed videos apart from
                            // finished ones; in both cases the row is updated.
                            if (t.isProcessingStatus() || t.isTranscodeFail() || t.isAuditFail()) {
                                ToastUtil.showToast("加紧制作中，请稍后再刷新")
                            } else {
                                ToastUtil.showToast("处理完成")
                            }
                        }

                        mMineListAdapter.setData(position, t)
                    }
                }
            })
        // Held by getDeleteRxManager rather than mRxManager, so a list refresh's reset of
        // mRxManager does not include this request.
        getDeleteRxManager().add(disposable)
    }

    @Subscribe
    fun onVideoUploadCancelEvent(videoUploadCancelEvent: VideoUploadCancelEvent) {
        if (getPageType() == 1 && hasViewCreated() && ::mMineListAdapter.isInitialized) {
            val removeData = mMineListAdapter.data.firstOrNull {
                (it.itemType == 1101 && (it as UploadItem).uploadId == videoUploadCancelEvent.uploadId)
            }
            removeData?.let {
                // The update event is posted only when a matching row was actually removed.
                mMineListAdapter.remove(removeData)
                EventBus.getDefault().post(VideoUploadCancelUpdateEvent(videoUploadCancelEvent.uploadId))
            }
        }
    }

    @Subscribe
    fun onVideoEditSuccessEvent(videoEditSuccessEvent: VideoEditSuccessEvent) {
        if (getPageType() == 1 && hasViewCreated() && ::mMineListAdapter.isInitialized) {
            val position = findVideoPositionByVideoId(videoEditSuccessEvent.videoId)
            if (position >= 0) {
                val oldVideoBean = mMineListAdapter.data[position]
                if (oldVideoBean is VideoBean) {
                    // The details are refreshed without a toast after an edit.
                    refreshVideo(oldVideoBean.id, false)
                }
            }
        }
    }


    /**
     * Returns -1 when no video with that id is shown, because indexOf of a null match finds
     * nothing in the list.
     */
    fun findVideoPositionByVideoId(videoId: Long): Int {
        val findVideoData = mMineListAdapter.data.firstOrNull {
            (it.itemType == 2018) && ((it as VideoBean).id == videoId)
        }
        return mMineListAdapter.data.indexOf(findVideoData)
    }


    /**
     * 更新空页面布局
     * @param pageType 页面类型
     */
    fun updataShareView(pageType: Int) {
        // Shows or hides the empty layout and fills its texts, image and button for the page type.
        // Any exception, for example from a missing view, is logged instead of thrown.
        try {
            // An empty adapter list shows the empty layout.
            if (mMineListAdapter.data.size == 0) {
                mMineListAdapter.emptyLayout?.visibility = View.VISIBLE
            } else if (pageType == 1 && mMineListAdapter.data.size == 1) {

                // On the user-video path a list of size 1 is treated as empty. The lone header is
                // removed if it is that item.
                val sortEntity = mMineListAdapter.data.firstOrNull { it.itemType == 1001 }
                sortEntity?.apply {
                    if (mMineListAdapter.data.size == 1) {
                        mMineListAdapter.remove(sortEntity)
                    }
                }

                mMineListAdapter.emptyLayout?.visibility = View.VISIBLE
                initMyCreateCount()
            } else {
                mMineListAdapter.emptyLayout?.visibility = View.GONE
            }

            // The button container, looked up once so page types 1 and 3 can attach their click
            // actions.
            val layoutId = mMineListAdapter.emptyLayout?.findViewById<RelativeLayout>(R.id.base_btn_right)
            // 默认为分享页样式

            var title = "看到喜欢的视频双击"
            // These defaults are the share-page texts. Page type 1 overrides them, and any other
            // type keeps them without setting a click action.
            var content = "期待你的分享~"
            var recordImage = R.mipmap.shard_news
            var btnTitle = "去分享"
            var btnBackground = R.drawable.shard_news_button_background
            var btnImage = R.mipmap.icon_login_wechat
            when (pageType) {
                3 -> {
                    //分享onclick事件

                    layoutId?.apply {
                        layoutId?.setOnClickListener {
                            // Opens MainActivity with the backMainActivity extra and
                            // FLAG_ACTIVITY_NEW_TASK.
                            var intent = Intent(activity, MainActivity::class.java)
                            intent.putExtra("backMainActivity", true);
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    }
                }

                1 -> {
                    //生产onclick事件
                    title = "还没有作品哦"
                    content = "快去创作你的第一个作品吧"
                    recordImage = R.mipmap.pic_album_video_no
                    btnTitle = "去发布"
                    btnBackground = R.drawable.like_button_background
                    btnImage = R.mipmap.to_publish

                    layoutId?.apply {
                        // The button opens the album to pick a video to upload.
                        layoutId?.setOnClickListener {
                            activity?.let { act -> launchAlbumForVideoUpload(act) }
                        }
                    }
                }
            }

            // Safe calls let a layout that lacks any of these views skip it instead of failing.
            mMineListAdapter.emptyLayout?.apply {
                findViewById<ImageView>(R.id.base_icon)?.setImageResource(recordImage)
                findViewById<TextView>(R.id.base_title)?.text = title
                findViewById<TextView>(R.id.base_des)?.text = content


                findViewById<RelativeLayout>(R.id.base_btn_right)?.setBackgroundResource(btnBackground)
                findViewById<ImageView>(R.id.base_btn_right_image)?.setImageResource(btnImage)
                findViewById<TextView>(R.id.base_btn_right_des)?.text = btnTitle
            }
        } catch (e: Exception) {
            // Only a non-null exception message is logged.
            e.message?.let { LogUtils.e(LogUtils.TAG, it) }
        }
    }


    override fun onResume() {
        super.onResume()
        initMyCreateCount()
    }


    private fun initMyCreateCount() {
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_recycler_view
    }


}
