/*
 * Hosts a vertically paged video list that fetches either a category feed or videos related to one
 * given video, depending on the fragment argument. PagerLayoutManager page changes feed
 * onPageSelected, which records the current position, sends a view report and asks getVideos for
 * more items near the end of the list. getVideos shares the moreLoading flag, mPageNum and
 * recommendLoadBy with the selection callbacks. pageInit must run before any method that touches
 * the adapter or views.
 */
package com.cytelix.piaoquanvideoplus

import android.os.Bundle
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.cytelix.piaoquanvideoplus.adapter.VideoFragmentArg
import com.cytelix.piaoquanvideoplus.adapter.VideoListAdapter
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.ExtData
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.player.CommonPlayer
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.disableRecyclerViewChangeAnimations
import com.cytelix.piaoquanvideoplus.view.recycler.OnPagerListener
import com.cytelix.piaoquanvideoplus.view.recycler.PagerLayoutManager
import com.shuyu.gsyvideoplayer.utils.Debuger

/**
 * 视频分类
 */
class VideoCategoryFragment : BaseFragment() {
    /**
     * Turns true at the end of pageInit; guards methods that read the lateinit adapter, and lets a
     * second pageInit reuse the old adapter's items.
     */
    private var initList: Boolean = false
    lateinit var mRecyclerView: RecyclerView
    lateinit var mVideoListAdapter: VideoListAdapter
    lateinit var mEmptyImageView: ImageView
    lateinit var mEmptyTextView: TextView
    private var mPageNum = 1

    fun getMPageNum(): Int {
        return mPageNum
    }

    fun setMPageNum(mPageNum: Int) {
        this.mPageNum = mPageNum
    }

    /**
     * Adapter position of the selected page; updated only when that item is a VideoBean.
     */
    var mCurrentPosition = 0
    /**
     * Related video id used by the last recommend request, so onRecommendPageSelected can tell
     * whether the list is already for the current id.
     */
    private var recommendLoadBy = 0
    var mVideoFragmentArg: VideoFragmentArg? = null
    /**
     * Set only for load-more calls and cleared on any response or error; while set, every
     * getVideos call returns at once, fresh loads included.
     */
    var moreLoading: Boolean = false
    var mExtData: ExtData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVideoFragmentArg = arguments?.getParcelable<VideoFragmentArg>("videoFragmentArg")!!
    }

    companion object {
        /**
         * The bundle key must match the one read in onCreate.
         */
        fun newInstance(videoFragmentArg: VideoFragmentArg): VideoCategoryFragment {
            val videoCategoryFragment = VideoCategoryFragment()
            val bundle = Bundle()
            bundle.putParcelable("videoFragmentArg", videoFragmentArg)
            videoCategoryFragment.arguments = bundle
            return videoCategoryFragment
        }
    }

    override fun pageInit() {
        super.pageInit()

        mRecyclerView = mRootView!!.findViewById(R.id.video_recycler_view)
        disableRecyclerViewChangeAnimations(mRecyclerView)
        // When the view is rebuilt, the old adapter's items carry over so the list is not lost.
        val initData = if (initList) mVideoListAdapter.data else ArrayList<MultiItemEntity>()
        mVideoListAdapter = VideoListAdapter(this.context!!, initData, "speedApp-category")

        val manager = PagerLayoutManager(activity, OrientationHelper.VERTICAL, false)

        manager.setOnViewPagerListener(object : OnPagerListener {
            override fun onInitComplete() {

            }

            override fun onPageRelease(isNext: Boolean, position: Int) {

            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Re-selecting the same page does not re-trigger playByPosition; the 100 ms post
                // runs it after layout settles.
                if (position != mCurrentPosition) {
                    mRecyclerView.postDelayed({
                        playByPosition(position)
                    }, 100)
                }

                val item = mVideoListAdapter.getItem(position)
                item?.let {
                    if (item is VideoBean) {
                        mRxManager.add(
                                RequestService.getInstance().videoViewReport(item.id, "speedApp-category").subscribe()
                        )
                        mCurrentPosition = position
                        // Loads more when fewer than 3 items remain: with 10 items and position 8,
                        // 10 - 8 = 2, so getVideos(true) runs.
                        if (mVideoListAdapter.itemCount - mCurrentPosition < 3) {
                            getVideos(true)
                        }
                    }
                }
                Log.e("layoutManager", "onPageSelected,position=$position,isBottom=$isBottom")
            }
        })
        mRecyclerView.layoutManager = manager
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding has to
        // come first.
        mVideoListAdapter.bindToRecyclerView(mRecyclerView)
        //空列表视图
        mVideoListAdapter.setEmptyView(R.layout.layout_list_empty_video)
        mEmptyImageView = mVideoListAdapter.emptyView.findViewById(R.id.empty_image_icon)
        mEmptyTextView = mVideoListAdapter.emptyView.findViewById(R.id.empty_text)
        mEmptyImageView.setImageResource(R.mipmap.pic_font)
        initList = true
    }

    /**
     * Throws if the item at mCurrentPosition is not a VideoBean.
     */
    fun getCurrentVideoId(): Int {
        var item = mVideoListAdapter.getItem(mCurrentPosition)
        return (item as VideoBean).id
    }

    /**
     * Returns -1 when no fragment argument is set.
     */
    fun getPageType(): Int {
        return mVideoFragmentArg?.type ?: -1
    }

    fun playCurrentPositionVideo() {
        if (initList) {
            if (mVideoListAdapter.itemCount > 0)
                playByPosition(mCurrentPosition)
        }
    }

    fun onRecommendPageSelected() {
        Debuger.printfError("nieqi", "onRecommendPageSelected")
        // Equal ids mean the list was already fetched for this related video, so only the current
        // one is replayed; otherwise the list is emptied and fetched afresh.
        if (recommendLoadBy == mVideoFragmentArg?.relatedVideoId) {
            Debuger.printfError("nieqi", "onRecommendPageSelected , play current video")
            playCurrentPositionVideo()
        } else {
            mVideoListAdapter.setNewData(ArrayList<MultiItemEntity>())
            Debuger.printfError("nieqi", "onRecommendPageSelected , reLoadPage")
            getVideos()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    /**
     * 获取当前播放view 是否为暂停状态(手动)
     */
    fun isVideoOperationStatus(): Boolean {
        // Returns null when that position is not laid out, which ends in false.
        val holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition)

        (holder as? BaseViewHolder)?.let {
            if (it.itemViewType == 2018) {
                val tVideoPlayer = it.getView<CommonPlayer>(R.id.video_player)
                return tVideoPlayer.isVideoOperationStatus()
            }
        }

        return false
    }

    override fun lazyLoadData() {
        getVideos()
    }

    /**
     * Drops the stored relatedVideoBean when its id no longer matches, so getVideos won't prepend
     * a stale video.
     */
    fun setVideoRecommendRelatedVideoId(videoId: Int) {
        Debuger.printfError("nieqi", "setVideoRecommendRelatedVideoId , pageIndex = ${mVideoFragmentArg?.pageIndex} , videoId = ${videoId}")
        mVideoFragmentArg?.run {
            relatedVideoId = videoId
        }

        if (mVideoFragmentArg?.relatedVideoId != mVideoFragmentArg?.relatedVideoBean?.id) {
            mVideoFragmentArg?.run {
                relatedVideoBean = null
            }
        }
    }

    /**
     * Stores both the id and the bean, so the next fresh load of type 2 puts this video first.
     */
    fun setVideoRecommendRelatedDVideo(videoBean: VideoBean) {
        Debuger.printfError("nieqi", "setVideoRecommendRelatedDVideo , pageIndex = ${mVideoFragmentArg?.pageIndex}, videoId = ${videoBean.id}")
        mVideoFragmentArg?.run {
            relatedVideoId = videoBean.id
        }

        mVideoFragmentArg?.run {
            relatedVideoBean = videoBean
        }
    }

    fun getMainActivity(): MainActivity? {
        return activity as? MainActivity
    }

    /**
     * A fresh load replaces the list and schedules playByPosition(0); a load-more appends. Both
     * share one subscriber and only bump mPageNum when items arrive.
     */
    fun getVideos(loadMore: Boolean = false) {
        if (moreLoading) return

        if (loadMore) moreLoading = true

        val videos = object : BaseResponseSubscriber<List<VideoBean>>() {
            override fun responseOnNext(tArrayList: MutableList<VideoBean>?, extData: ExtData?) {
                super.responseOnNext(tArrayList, extData)
                moreLoading = false
                mExtData = extData
                if (Utils.listNotEmpty(tArrayList)) {
                    // Each returned video keeps the response's extra data.
                    tArrayList?.forEach { it.extData = extData }
                    if (!loadMore) {
                        //2 是为相关视频，该视频需要单独插入自己的视频信息
                        if (mVideoFragmentArg?.type == 2) {
                            if (mVideoFragmentArg?.relatedVideoBean != null && tArrayList != null) {
                                // Index 0 makes the related video the first page, ahead of the
                                // fetched ones.
                                tArrayList.add(0, mVideoFragmentArg?.relatedVideoBean!!)
                            }
                        }
                        // toList hands the adapter a copy rather than the response's list.
                        mVideoListAdapter.setNewData(tArrayList!!.toList())
                        mRecyclerView.postDelayed({
                            playByPosition(0)
                        }, 500)
                    } else
                        mVideoListAdapter.addData(tArrayList!!)
                    // Not reached for an empty response, so the same page is requested again next
                    // time.
                    mPageNum++
                } else {
                    // An empty load-more leaves the list as is; only an empty first load switches
                    // the placeholder image and shows its text.
                    if (!loadMore) {
                        mEmptyImageView.setImageResource(R.mipmap.pic_video)
                        mEmptyTextView.visibility = View.VISIBLE
                    }
                }
            }

            // This overload ignores its data; results arrive through the two-argument one.
            override fun responseOnNext(tBaseReponseBean: MutableList<VideoBean>?) {
            }

            override fun responseOnError(message: String?) {
                super.responseOnError(message)
                // Clearing the flag on error lets later loads run.
                moreLoading = false
            }
        }
        if (mVideoFragmentArg != null) {
            //拉取分类视频列表
            val fragmentArg = mVideoFragmentArg!!
            if (fragmentArg.type == 1) { //type==1 为分类页面
                // Requests page mPageNum with a fixed 5 as the last argument.
                mRxManager.add(
                        RequestService.getInstance().getCategoryVideoList(Gson().toJson(CategoryJsonBean(55)), mPageNum, 5).subscribe(videos)
                )
                // Returning here keeps a category page from also issuing the recommend request.
                return
            }
        }
        // With no positive related id and a type other than 1, no request is made.
        if (mVideoFragmentArg?.relatedVideoId ?: 0 > 0) {
            recommendLoadBy = mVideoFragmentArg?.relatedVideoId ?: 0
            Debuger.printfError("nieqi", "loadVideo by ${recommendLoadBy}")
            mRxManager.add(
                    RequestService.getInstance().getRecommendVideos(recommendLoadBy, 3).subscribe(videos)
            )
        }
    }

    fun playByPosition(position: Int) {
    }
}
