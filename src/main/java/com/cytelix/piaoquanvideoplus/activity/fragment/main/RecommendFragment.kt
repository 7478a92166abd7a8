/*
 * Shows one category's videos as a vertical, page-by-page feed and drives playback of the selected
 * page. Batches come from the category cache when it still has unseen videos, otherwise from the
 * network. Each video is wrapped in a VideoPageEntity and either replaces the list or is appended
 * to it. Playback requests go through mPlayHandler, which waits until the RecyclerView has no
 * pending adapter updates and then notifies the page at mSelectListPosition with a play or resume
 * payload. Externally injected videos (VideoInjector) and EventBus events insert pages, update
 * follow state and steer related-video paging. All of these share mSelectListPosition, mPageNum
 * and the insert flags.
 */
package com.cytelix.piaoquanvideoplus.activity.fragment.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.cytelix.core.utils.LogUtils
import com.cytelix.module.common.PrefUtils
import com.cytelix.module.http.bean.ExtData
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.CategoryJsonBean
import com.cytelix.piaoquanvideoplus.Constants
import com.cytelix.piaoquanvideoplus.MainActivity
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.PlayPayload
import com.cytelix.piaoquanvideoplus.adapter.ResumePayload
import com.cytelix.piaoquanvideoplus.adapter.VideoPageAdapter
import com.cytelix.piaoquanvideoplus.adapter.VideoPageEntity
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseFragment
import com.cytelix.piaoquanvideoplus.bean.UserMainHeaderBean
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.FollowedEvent
import com.cytelix.piaoquanvideoplus.common.FullScreenEvent
import com.cytelix.piaoquanvideoplus.common.RecommendDebugModeEvent
import com.cytelix.piaoquanvideoplus.common.ScrollGuideHideEvent
import com.cytelix.piaoquanvideoplus.common.UserSubscribeEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendLoadEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendRequestFinishEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendStartCountEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendTapedEvent
import com.cytelix.piaoquanvideoplus.common.VideoUnInterestEvent
import com.cytelix.piaoquanvideoplus.common.httpFetchReport
import com.cytelix.piaoquanvideoplus.common.playerEventReport
import com.cytelix.piaoquanvideoplus.common.video.VideoInjector
import com.cytelix.piaoquanvideoplus.common.video.setVideoInjectorInstance
import com.cytelix.piaoquanvideoplus.database.dao.VideoCacheDao
import com.cytelix.piaoquanvideoplus.player.CommonPlayer
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.videoproxy.videoProxyPreload
import com.cytelix.piaoquanvideoplus.view.VideoListPager
import com.cytelix.piaoquanvideoplus.view.recycler.PagerLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil

import kotlinx.android.synthetic.main.fragment_recommed.*

import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Listens on EventBus from onCreateView until onDestroyView, and acts as the video injector for
 * the same span.
 */
class RecommendFragment :BaseFragment(), VideoInjector {
    /**
     * Read by insertVideo to decide whether to post ScrollGuideHideEvent; no code in this class
     * sets it.
     */
    internal var hasHideScrollGuide = false
    /**
     * Adapter index of the page being played. Play and resume payloads target it, and insertVideo,
     * getVideos and removeCurrentPlayPosition move it.
     */
    internal var mSelectListPosition = 0
    /**
     * Blocks a second load-more while one is in flight; both getVideos callbacks clear it.
     */
    internal var mIsLoadingMore = false
    /**
     * Next network page to request. A non-load-more getVideos resets it to 1, and it advances
     * after each network response.
     */
    internal var mPageNum = 1
    /**
     * Batch size used both for reading the cache and for each network page.
     */
    private val mPageSize = 4
    /**
     * Category sent with every request; getData refuses a negative value.
     */
    internal var mPageCategoryId = 55
    internal lateinit var mVideoPageAdapter: VideoPageAdapter
    /**
     * Counts 10 ms retries while adapter updates are pending. It starts at 1 and is incremented
     * before the limit check, so retries are sent at counts 2 through 99: at most 98 retries,
     * about one second.
     */
    private var mHandlerRetryCount = 1
    /**
     * Runs the dismissal of the recommend-count label 2500 ms after a list replacement;
     * resetUpdateCountDismissAnimation clears it.
     */
    internal var mUpdateCountDismissHandler = Handler()

    /**
     * what == 1 carries a PlayPayload built from the "autoType" and "triggerType" bundle entries;
     * what == 2 sends a ResumePayload. Both go to the page at mSelectListPosition as a partial
     * update.
     */
    private val mPlayHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.e("devlog","vertical ${if(msg.what == 1) "play" else "resume"} handler execute...$mHandlerRetryCount")
            // The synthetic view is null once the view is gone. With updates pending, the position
            // could point at a page that is not bound yet, so the message is postponed instead.
            if(swipe_target != null && !swipe_target.hasPendingAdapterUpdates()){
                mHandlerRetryCount = 1
                // The retry counter is reset even when the page is hidden; the request is then
                // dropped rather than postponed.
                if(!isCurrentPageShow()) return
                if(msg.what == 1) {
                    mVideoPageAdapter.notifyItemChanged(
                        mSelectListPosition,
                        PlayPayload(msg.data.getLong("autoType"),msg.data.getString("triggerType")?:"")
                    )
                }else if(msg.what==2){
                    mVideoPageAdapter.notifyItemChanged(
                        mSelectListPosition,
                        ResumePayload()
                    )
                }
            } else {
                //列表还有未完成的更新，每10毫秒重试一次，最多100次
                mHandlerRetryCount++
                val message = obtainMessage()
                message.what = msg.what
                message.data = msg.data
                if (mHandlerRetryCount < 100) {
                    sendMessageDelayed(message, 10L)
                }
            }
        }
    }
    /**
     * Built lazily by getUpdateCountDismissAnimation and reused; resetUpdateCountDismissAnimation
     * cancels it.
     */
    private var mTextAnimSet : AnimatorSet?= null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration happens before the view exists. Handlers that touch views rely on the view
        // having been created by the time events arrive.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPageNum = 1
        // Each new view starts from an empty adapter and page 1. All pages are added later through
        // getVideos or insertVideo.
        mVideoPageAdapter = VideoPageAdapter(ArrayList())
        val layoutManager = PagerLayoutManager(
            activity, RecyclerView.VERTICAL, false)
        layoutManager.setOnViewPagerListener(RecommendPagerListener(this))
        swipe_target.layoutManager = layoutManager
        swipe_target.adapter = mVideoPageAdapter
        // Pull-to-refresh reloads from page 1 and replaces the list unless an inserted video is
        // pending.
        swipe_refresh_layout.setOnRefreshListener { getVideos() }
        val inflate = LayoutInflater.from(activity).inflate(R.layout.layout_video_list_load_more, null)
        mVideoPageAdapter.setFooterView(inflate)
        // pageFirstLoad lets the first video show the scroll guide icon, but only while the
        // adapter is still empty.
        getVideos(pageFirstLoad = true)
        // Makes inject reachable from outside; onDestroyView clears it again.
        setVideoInjectorInstance(this)//设置视频插入
        //滑到列表底部的加载区域时，上报一次慢加载
        val loadingHeight = CommonUtil.dip2px(activity, 60f) // 加载更多的高度
        // Captured by the listener below and reset when scrolling goes idle, so at most one report
        // is sent per scroll gesture.
        var slowHasReported = false
        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    // Only upward swipes on the last loaded page count; any earlier page returns
                    // immediately.
                    if(mSelectListPosition!=mVideoPageAdapter.data.lastIndex)return
                    val offset = swipe_target.computeVerticalScrollOffset()
                    // Example: range 5000 px, extent 1800 px and offset 3150 px give 50 px to the
                    // bottom. At 3x density the 60 dp footer is 180 px, half is 90 px, and 50 < 90
                    // triggers the report.
                    val distanceToBottom =
                        swipe_target.computeVerticalScrollRange() - swipe_target.computeVerticalScrollExtent() - offset //到底部的距离
                    if (!slowHasReported && distanceToBottom < loadingHeight / 2) {
                        slowHasReported = true
                        httpFetchReport("FetchSlow","https://api.videoapp.example/longvideoapi/video/distribute/category/videoList/v2")
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    slowHasReported = false
                }
            }
        })

        // The debug label's visibility follows a stored preference here and
        // RecommendDebugModeEvent later.
        val showRecommendDebug = PrefUtils.getBoolean(context,"RECOMMEND_DEBUG_MODE",false)
        recommend_debug_text.visibility = if(showRecommendDebug) View.VISIBLE else View.GONE
        recommend_debug_text.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Debug aid that jumps the list to adapter position 2.
                swipe_target.smoothScrollToPosition(2)
            }
        })
    }

    /**
     * Walks the view tree depth-first. For every CommonPlayer found, it checks the window location
     * of the group containing it. The callback fires when that group sits at x == 0 and below y ==
     * 0, so it can fire once per matching player. A player with a null videoBean throws through
     * the !! operator.
     */
    internal fun findCurrentViewBean(view: View, callBack: (VideoBean) -> Unit) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val childView = view.getChildAt(i)
                if (childView is CommonPlayer) {
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    Log.e("find","x = ${location[0]} , y = ${location[1]} , title = ${childView.videoBean?.title}")
                    if (location[0] == 0 && location[1] > 0) callBack(childView.videoBean!!)
                } else if (childView is ViewGroup) {
                    findCurrentViewBean(childView, callBack)
                }
            }
        }
    }

    /**
     * Entry point used through the registered VideoInjector instance; the work is done in
     * insertVideo.
     */
    override fun inject(videoBean: VideoBean) {
        Log.e("videoInject","start inject")
        insertVideo(videoBean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Cleared so that injections after the view is destroyed no longer reach this fragment's
        // views.
        setVideoInjectorInstance(null)
    }
    /**
     * Set after a successful insertion. onVideoRecommendRequestFinishEvent matches it once and
     * then resets it to 0.
     */
    private var mInsertedVideoId = 0L //插入的视频ID
    /**
     * Moves an injected video into a page of its own at the currently selected position and plays
     * it. Any copy elsewhere in the list is removed first. Any exception inside ends the insertion
     * silently.
     */
    private fun insertVideo(videoBean: VideoBean){
        try{
            // For a page of itemType 1 this is the video at its currentPosition in listVideos; an
            // empty list or another item type gives -1. The next line takes the page's top video
            // the same way.
            val currentPlayedVideoId =  if(mVideoPageAdapter.data.size > 0) if(mVideoPageAdapter.data[mSelectListPosition].itemType == 1) (mVideoPageAdapter.data[mSelectListPosition] as VideoPageEntity).let { it.listVideos[it.currentPosition].id }else-1 else -1 //当前播放的视频ID
            val currentTopVideoId =  if(mVideoPageAdapter.data.size > 0) if(mVideoPageAdapter.data[mSelectListPosition].itemType == 1) (mVideoPageAdapter.data[mSelectListPosition] as VideoPageEntity).let { it.topVideoBean.id }else-1 else -1 //顶部一级视频ID
            Log.e("insertVideo", "currentPlayedVideoId = $currentPlayedVideoId , currentTopVideoId = $currentTopVideoId")
            Log.e("insertVideo", (currentPlayedVideoId == videoBean.id).toString())
            if(currentPlayedVideoId == videoBean.id)return//如果当前播放的已经是那个插入的了  直接return
            // Scans every page of itemType 1. A later match overwrites an earlier one, so the last
            // page containing the id wins.
            var existPosition = -1
            if(mVideoPageAdapter.data.isNotEmpty()){
                val max = mVideoPageAdapter.data.lastIndex
                for (i in 0..max){
                    if(mVideoPageAdapter.data[i].itemType == 1){
                        (mVideoPageAdapter.data[i] as VideoPageEntity).listVideos.forEach {
                            if(it.id == videoBean.id){
                                existPosition = i
                            }
                        }
                    }
                }
            }
            // Removing the existing copy keeps the video from appearing twice once it is inserted
            // at the current position.
            if(existPosition != -1){
                mVideoPageAdapter.remove(existPosition)
            }
            Log.e("insertVideo", "existPosition = $existPosition")
            // The selected page is looked up again by top video id because the removal may have
            // shifted indices. Example: selected 5, copy removed at 2, so the current page is now
            // 4 and the insert goes to 4. Without a known top id the insert goes to position 0.
            var currentPosition = if(currentTopVideoId != -1L) mVideoPageAdapter.data.indexOf(mVideoPageAdapter.data.find { it is VideoPageEntity && it.topVideoBean.id == currentTopVideoId }) else 0
            Log.e("insertVideo", "currentPosition = $currentPosition , mSelectListPosition = $mSelectListPosition ")
            // If the removed page was the selected one, find returns null and indexOf gives -1.
            // The old selected index is then reused, so the new page takes its place.
            if(currentPosition == -1 && existPosition == mSelectListPosition ){
                currentPosition = mSelectListPosition
            }
            Log.e("insertVideo", "currentPosition = $currentPosition")
            if(currentPosition == -1) return
            // Makes the next successful getVideos append to the list instead of replacing it, so a
            // refresh in flight does not wipe out the inserted page.
            mInsertedWhenRefreshing = true
            Log.e("insertVideo", "mInsertedWhenRefreshing = $mInsertedWhenRefreshing")
            loading_layout.visibility = View.GONE
            // mInsertedWhenRefreshing is already true here, so the guide icon depends only on
            // inserting at position 0.
            videoBean.showScrollGuideIcon = mInsertedWhenRefreshing && currentPosition == 0
            videoBean.pageCategoryId = mPageCategoryId
            if(!videoBean.isLastCachedVideo) videoBean.autoShowFollowWindow = true
            if(!mInsertedWhenRefreshing && !hasHideScrollGuide)EventBus.getDefault().post(ScrollGuideHideEvent())
            //插入正式的Entity
            val videoPageEntity = VideoPageEntity(listVideos = mutableListOf(videoBean), positionInList = currentPosition,topVideoBean = videoBean)
            // Looks up the uploader's follow state, using uid 0 when there is no user. It
            // rebroadcasts that state as a FollowedEvent, which onFollowEvent applies to every
            // page by that user.
            mRxManager.add(
                UserService.getInstance().getHomepagehead(videoBean.user?.uid?:0).subscribe(object : BaseResponseSubscriber<UserMainHeaderBean>() {
                    override fun responseOnNext(userMainHeaderBean: UserMainHeaderBean) {
                        EventBus.getDefault().post(FollowedEvent(videoBean.user?.uid?:0,userMainHeaderBean.isFollowed))
                    }
                }))
            // Inserting, scrolling and selecting happen before any players are released and play
            // is requested, so the play payload reaches the new page.
            mVideoPageAdapter.addData(currentPosition,videoPageEntity)
            swipe_target.scrollToPosition(currentPosition)
            mSelectListPosition = currentPosition
            GSYVideoManager.releaseAllVideos()
            // For 500 ms resumePlay returns early, so a resume cannot take over from the autoStart
            // play of the inserted video.
            mInsertVideoPending = true
            startPlay(21L,"autoStart")
            swipe_target.postDelayed({
                mInsertVideoPending = false
            },500L)
            mInsertedVideoId = videoBean.id
        }catch (e:Exception){

        }
    }

    /**
     * 获取视频列表
     */
    internal fun getVideos(loadMore:Boolean = false,pageFirstLoad:Boolean = false, retryCount: Int = 0) {
        // The success callback either replaces the list (refresh or first load) or appends to it
        // (load-more, or after an insertion). Failures are retried with retryCount + 1 until
        // MAX_RETRY_COUNT; starting at 0 this gives three attempts in total.
        Log.e("devlog","RecommendMainFragment recommendFragment getVideos by categoryId = $mPageCategoryId")
        // A non-load-more call does not check mIsLoadingMore, so a refresh can start while a
        // load-more is still running.
        if(loadMore && mIsLoadingMore)return
        if(loadMore) mIsLoadingMore = true else mPageNum = 1
        getData({ list, extData,isFromCache ->
            mIsLoadingMore = false
            loading_layout.visibility = View.GONE
            swipe_refresh_layout.isRefreshing = false
            if(list!=null && list.isNotEmpty()){
                val listEntities = ArrayList<MultiItemEntity>()
                // Appended pages number on from the current size; a replacement numbers from 0.
                val startPosition = if(loadMore) mVideoPageAdapter.data.size else 0
                list.forEachIndexed { index, videoBean ->
                    if(index == 0 && pageFirstLoad && mVideoPageAdapter.data.size == 0)videoBean.showScrollGuideIcon = true
                    videoBean.belongPageSource = "speedApp-category"
                    videoBean.extData =  extData
                    videoBean.pageCategoryId = mPageCategoryId
                    // Only the first two videos of a replacement list are preloaded through the
                    // video proxy.
                    if(!loadMore && index < 2){
                        videoProxyPreload(videoBean.videoPath!!)
                    }
                    listEntities.add(VideoPageEntity(listVideos = mutableListOf(videoBean),topVideoBean = videoBean,positionInList = startPosition + index))
                }
                Log.e("videoInject","id = $mPageCategoryId mInsertedWhenRefreshing = $mInsertedWhenRefreshing")
                if(loadMore || mInsertedWhenRefreshing){
                    mVideoPageAdapter.addData(listEntities)
                    mInsertedWhenRefreshing = false
                }else{
                    // Must be read before setNewData. It selects autoType 24 when earlier pages
                    // were replaced and 21 for a first fill.
                    val scrollToTop = mVideoPageAdapter.data.size > 0
                    if(isCurrentPageShow())GSYVideoManager.releaseAllVideos()
                    mVideoPageAdapter.setNewData(listEntities)
                    resetUpdateCountDismissAnimation()
                    recommend_count_text.visibility = View.VISIBLE
                    // The count shown is capped at 99 so the label stays short.
                    recommend_count_text.text = "已为您推荐${min(listEntities.size,99)}条视频"
                    mUpdateCountDismissHandler.postDelayed(UpdateCountDismissRunnable(this,isFromCache,extData),2500L)
                    swipe_target.scrollToPosition(0)
                    mSelectListPosition = 0
                    startPlay(if(scrollToTop) 24L else 21L,"autoStart")
                }
                // Keeps at least three pages after the selected one by loading more. Example: four
                // pages with selection at 0 gives 3 - 0 = 3, so nothing loads; three pages give 2,
                // so a load-more starts.
                if ((mVideoPageAdapter.data.lastIndex - mSelectListPosition) <= 2) {
                    getVideos(loadMore = true)
                }
            }
            // The page number advances here only for results served from the network.
            if (list != null && !isFromCache) {
                // A non-null but empty network result still moves to the next page.
                mPageNum++
            }
        },{ errMsg ->
            LogUtils.e(LogUtils.TAG , "failureCallback ret $errMsg")
            mIsLoadingMore = false
            swipe_refresh_layout.isRefreshing = false
            // Empty messages and the generic network message are not shown; every other error is
            // toasted on each attempt.
            if(!TextUtils.isEmpty(errMsg) && errMsg != "网络不给力"){
                ToastUtil.showToast(errMsg)
            }
            if (retryCount +1 >= MAX_RETRY_COUNT) {
                mIsLoadingMore = false
                swipe_refresh_layout.isRefreshing = false
            } else {
                getVideos(loadMore, pageFirstLoad,retryCount + 1)
            }
        })
    }

    /**
     * Removes, in place, every incoming video whose id is already the top video of a page, and
     * returns the same list. A null input stays null. The cast requires the incoming list to be
     * mutable.
     */
    private fun filterDuplicateVideos(t: List<VideoBean>?): List<VideoBean>? {
        Log.e("filterDuplicateVideos","请求回来视频数：${t?.size}")
        (t as MutableList<VideoBean>?)?.iterator()?.run {
            while (hasNext()){
                val bean = next()
                mVideoPageAdapter.data.forEach {
                    if(it is VideoPageEntity && it.topVideoBean.id == bean.id){
                        Log.e("filterDuplicateVideos","发现接口请求的视频，和当前列表中的重复了，移除该视频")
                        remove()
                    }
                }
            }
        }
        Log.e("filterDuplicateVideos","过滤重复后的视频数：${t?.size}")
        return t
    }

    /**
     * Exactly one of the two callbacks runs per request. A negative category toasts and returns
     * without calling either one.
     */
    private fun getData(successCallback: (t: List<VideoBean>?, extData: ExtData?,fromCache:Boolean) -> Unit, failureCallback: (ret: String?) -> Unit) {
        if(mPageCategoryId < 0){
            ToastUtil.showToast("未知分类ID，请联系管理员")
            return
        }
        //判断缓存是否存的有
        val cachedVideos = VideoCacheDao.getBatchCachedVideos(mPageCategoryId,mPageSize)
            .filterNot { cache -> mVideoPageAdapter.data.any { it is VideoPageEntity && it.topVideoBean.id == cache.videoId } }
        // A cached batch for the category is served first, refreshed by id. The category list is
        // requested from the network only when the cache holds no video the list does not show.
        if(cachedVideos.isNotEmpty()){
            // Only the ids are requested; CachedVideosSubscriber receives both the ids' results
            // and the cache entries.
            val videoIds = Utils.getVideoIdsFromCache(cachedVideos)
            Log.e("VideoCacheDao","getVideosById = $videoIds")
            mRxManager.add(
                RequestService.getInstance().getVideosById(videoIds)
                    .subscribe(CachedVideosSubscriber(cachedVideos,successCallback,failureCallback))
            )
        }else{
            // Parameters: category JSON, current page and size, scene 1, page source, values held
            // on App, and the personalized flag (default 1).
            mRxManager.add(
                RequestService.getInstance().getCategoryVideoList(
                    Gson().toJson(CategoryJsonBean(mPageCategoryId)), mPageNum, mPageSize,sceneType = 1,
                    pageSource = "speedApp-category",
                    h5MsgVid = App.get().h5MsgVid,
                    cutBoard = App.get().cutBoard,
                    cutBoardInfo = App.get().cutBoardInfo,
                    personalized = PrefUtils.getInt(context,"PERSONALIZED_RECOMMEND",1)
                ).subscribe(object : BaseResponseSubscriber<List<VideoBean>?>() {
                    // Empty on purpose: results are handled in the overload that also receives
                    // ExtData.
                    override fun responseOnNext(t: List<VideoBean>?) { }
                    override fun responseOnNext(t: List<VideoBean>?, extData: ExtData?) {
                        super.responseOnNext(t, extData)
                        if (extData?.preRequestSize != null) {
                            // A preRequestSize from the server replaces the global default for
                            // every later reader of Constants.
                            Constants.DEFAULT_PRE_REQUEST_SIZE = extData.preRequestSize
                            LogUtils.d(LogUtils.TAG, "preRequestSize:${Constants.DEFAULT_PRE_REQUEST_SIZE}")
                        }
                        val t = filterDuplicateVideos(t)//过滤添加过的视频
                        if(t!=null){
                            // The filtered batch is stored in this category's cache, where getData
                            // looks first on later calls.
                            VideoCacheDao.insertVideoCache(t,mPageCategoryId)
                        }
                        successCallback(t, extData,false)
                    }

                    override fun responseOnError(errMsg: String?) {
                        super.responseOnError(errMsg)
                        // Passed on so that getVideos can decide whether to retry.
                        failureCallback(errMsg)
                    }
                }))
        }
    }

    /**
     * 判断是否在首页显示
     * @return true:显示 false:隐藏
     */
    internal fun isCurrentPageShow(): Boolean {
        // Hosts other than MainActivity are never treated as showing the page, so play messages
        // are dropped there.
        if(activity !is MainActivity) return false
        val mainActivity = activity as MainActivity
        if(mainActivity.isCurrentPageShow(this)) return true
        return false
    }

    /**
     * Returns null when the position has no bound holder (off screen or not laid out) or when the
     * lookup throws.
     */
    private fun getVideoPager(position:Int): VideoListPager? {
        try {
            var recyclerHolder = swipe_target.findViewHolderForAdapterPosition(position)
            if (recyclerHolder is BaseViewHolder){
                return recyclerHolder.getView<VideoListPager>(R.id.video_list_pager_view)
            }
            return null
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }

    /**
     * 关注事件
     * @param followedEvent
     */
    @Subscribe
    fun onFollowEvent(followedEvent: FollowedEvent) {
        // Applies the follow state to every video by the target user, including related videos
        // inside a page. An unfollow also clears subscribeStatus to 0. Each affected page gets one
        // partial refresh with the follow payload.
        mVideoPageAdapter.data.forEachIndexed { position, multiItemEntity ->
            if (multiItemEntity is VideoPageEntity){
                var notifyNeeded = false
                multiItemEntity.listVideos.forEach {
                    if ((it.user != null && (it.user!!.uid == followedEvent.targetUid))){
                        notifyNeeded = true
                        it.user?.followed = followedEvent.followed
                        if(!followedEvent.followed ) it.user?.subscribeStatus = 0
                    }
                }
                if(notifyNeeded)mVideoPageAdapter.notifyItemChanged(position,"VIDEO_PAGER_PAYLOAD_FOLLOW")
            }
        }
    }

    /**
     * 订阅事件
     * @param userSubscribeEvent
     */
    @Subscribe
    fun onUserSubscribeEvent(userSubscribeEvent: UserSubscribeEvent) {
        // Same walk as onFollowEvent, but only subscribeStatus changes; the same follow payload
        // triggers the refresh.
        mVideoPageAdapter.data.forEachIndexed { position, multiItemEntity ->
            if (multiItemEntity is VideoPageEntity){
                var notifyNeeded = false
                multiItemEntity.listVideos.forEach {
                    if ((it.user != null && (it.user!!.uid == userSubscribeEvent.targetUid))){
                        notifyNeeded = true
                        it.user?.subscribeStatus = userSubscribeEvent.subscribeStatus
                    }
                }
                if(notifyNeeded)mVideoPageAdapter.notifyItemChanged(position,"VIDEO_PAGER_PAYLOAD_FOLLOW")
            }
        }
    }

    //去拉取推荐的视频 建立关联  insertVideoId 插入视频的ID
    private var mRecommendVideosOfInsertTryCount = 0
    /**
     * Collects up to two related videos for the inserted one, skipping ids already in
     * insertVideoRecommends. A response that leaves the target short repeats the request while the
     * shared try counter is below 5. Trace: counter 0 and one match, so 1 is stored and the
     * request repeats; at counter 5 the callback runs with whatever was gathered. That makes at
     * most six requests.
     */
    fun getRecommendVideosOfInsert(insertVideoRecommends: List<VideoBean> , insertVideoId:Long , targetRecommendVideos : MutableList <VideoBean> , callback: (MutableList<VideoBean>,Long) -> Unit){
        mRxManager.add(RequestService.getInstance().getRecommendVideos(insertVideoId,2,"speedApp-category").subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
            override fun responseOnNext(t: List<VideoBean>) {
                t.forEach {
                    var indexOf = insertVideoRecommends.indexOfFirst { videoId -> videoId.id == it.id }
                    if(indexOf == -1){
                        if(targetRecommendVideos.size < 2){//如果相关视频不满两个，则添加到列表
                            targetRecommendVideos.add(it)
                        }
                    }
                }
                if(targetRecommendVideos.size != 2 && mRecommendVideosOfInsertTryCount < 5){
                    mRecommendVideosOfInsertTryCount ++
                    getRecommendVideosOfInsert(insertVideoRecommends,insertVideoId,targetRecommendVideos,callback)
                }else{
                    callback(targetRecommendVideos,insertVideoId)
                }
            }
        }))
    }

    /**
     * 相关推荐拉取完毕事件
     */
    @Subscribe
    fun onVideoRecommendRequestFinishEvent(videoRecommendRequestFinishEvent: VideoRecommendRequestFinishEvent){
        // Acts only on the video inserted last. mInsertedVideoId is reset right after the request
        // starts, so later events for the same id are ignored.
        Log.e("devlog-recommend","onVideoRecommendRequestFinishEvent = ${videoRecommendRequestFinishEvent.id}")
        if(mInsertedVideoId == videoRecommendRequestFinishEvent.id){
            mRecommendVideosOfInsertTryCount = 0
            getRecommendVideosOfInsert(videoRecommendRequestFinishEvent.recommendVideos,mInsertedVideoId, mutableListOf()){ it : List<VideoBean>, id:Long ->
                if(it.isNotEmpty()){
                    val targetRecommendEntities = ArrayList<MultiItemEntity>()
                    it.forEachIndexed { index, videoBean ->
                        videoBean.belongPageSource = "speedApp-category"
                        targetRecommendEntities.add(VideoPageEntity(listVideos = mutableListOf(videoBean),topVideoBean = videoBean,positionInList = mSelectListPosition+index + 1))
                    }
                    // Related videos go directly after the selected page; positionInList uses the
                    // selection at the time the callback runs.
                    mVideoPageAdapter.addData(mSelectListPosition+1,targetRecommendEntities)
                }
                Log.e("devlog","插入的视频ID：$id , 它的相关推荐为： ${Utils.getVideoIds(videoRecommendRequestFinishEvent.recommendVideos)}底部插入的推荐为：${Utils.getVideoIds(it)}")
            }
            mInsertedVideoId = 0L
        }
    }

    /**
     * Appends the first recommended video after the current slot of the matching page's inner
     * pager and preloads it. An empty recommendVideos list throws. If the page is not bound, only
     * the preload happens.
     */
    @Subscribe
    fun onVideoRecommendLoadEvent(videoRecommendLoadEvent: VideoRecommendLoadEvent){
        if(videoRecommendLoadEvent.currentPageEntity.pageType != 1000) return //不是推荐页面 不处理
        Log.e("devlog-recommend","onVideoRecommendLoadEvent ${videoRecommendLoadEvent.currentPageEntity.currentPosition}")
        (mVideoPageAdapter.data.find { it is VideoPageEntity && it.topVideoBean.id == videoRecommendLoadEvent.currentPageEntity.topVideoBean.id } as? VideoPageEntity)?.let {
            val pagerInListPosition = mVideoPageAdapter.data.indexOf(it)
            Log.e("devlog-recommend","onVideoRecommendLoadEvent pagerInListPosition ${pagerInListPosition}")
            val videoPager = getVideoPager(pagerInListPosition)
            videoPager?.addRecommendVideo(it.currentPosition+1,videoRecommendLoadEvent.recommendVideos[0])
            videoProxyPreload(videoRecommendLoadEvent.recommendVideos[0].videoPath!!)
        }

    }

    /**
     * 开始计时
     */
    @Subscribe
    fun onVideoRecommendStartCountEvent(videoRecommendStartCountEvent: VideoRecommendStartCountEvent){
        // With a target video, the slot after the page's current position receives it when empty
        // or holding another video, or is kept when it already holds it; the inner pager then
        // advances with autoType 22. Without a target video, the outer list scrolls to the next
        // page instead.
        Log.e("devlog-recommend","videoRecommendStartCountEvent: ${videoRecommendStartCountEvent.recommendVideoIndex}")
        if(videoRecommendStartCountEvent.currentPageEntity.pageType != 1000) return //不是推荐页面 不处理
        (mVideoPageAdapter.data.find { it is VideoPageEntity && it.topVideoBean.id == videoRecommendStartCountEvent.currentPageEntity.topVideoBean.id } as? VideoPageEntity)?.let {
            val pagerInListPosition = mVideoPageAdapter.data.indexOf(it)
            if(videoRecommendStartCountEvent.videoBean != null){
                val videoPager = getVideoPager(pagerInListPosition)//滑块
                val recommendVideo = videoPager?.getItemByPosition(it.currentPosition+1)//当前探测的位置的是否已经是你觉得的视频
                if(recommendVideo != null){//推荐位上的不是要找的视频，插入到当前位置的下一个
                    if(recommendVideo.id != videoRecommendStartCountEvent.videoBean.id)videoPager?.tapedNewRecommendVideo(it.currentPosition+1,videoRecommendStartCountEvent.videoBean)
                }else{
                    videoPager?.tapedRecommendVideo(it.currentPosition+1,videoRecommendStartCountEvent.videoBean)
                }
                videoPager?.scroll2NextVideo(22L)
            }else{
                val itemCount = mVideoPageAdapter.data.size //没有推荐视频，直接滑到下一页
                if(pagerInListPosition in 0 until itemCount){
                    swipe_target.smoothScrollToPosition(pagerInListPosition + 1)
                }
            }
        }
    }

    @Subscribe
    fun onVideoRecommendTapdEvent(videoRecommendTapedEvent: VideoRecommendTapedEvent){
        // Same slot handling as the count event, but a video is always given and the inner pager
        // advances with autoType 25.
        Log.e("devlog-recommend","videoRecommendTapedEvent: ${videoRecommendTapedEvent.recommendVideoIndex}")
        if(videoRecommendTapedEvent.currentPageEntity.pageType != 1000) return //不是推荐页面 不处理
        (mVideoPageAdapter.data.find { it is VideoPageEntity && it.topVideoBean.id == videoRecommendTapedEvent.currentPageEntity.topVideoBean.id } as? VideoPageEntity)?.let {
            val videoPager = getVideoPager(mVideoPageAdapter.data.indexOf(it))//滑块
            val recommendVideo = videoPager?.getItemByPosition(it.currentPosition+1)//当前探测的位置的是否已经是你觉得的视频
            if(recommendVideo != null){//推荐位上的不是要找的视频，插入到当前位置的下一个
                if(recommendVideo.id != videoRecommendTapedEvent.videoBean.id)videoPager?.tapedNewRecommendVideo(it.currentPosition+1,videoRecommendTapedEvent.videoBean)
            }else{
                videoPager?.tapedRecommendVideo(it.currentPosition+1,videoRecommendTapedEvent.videoBean)
            }
            videoPager?.scroll2NextVideo(25L)
        }
    }

    /**
     * Only when the selected page is not the last. Removing it slides the next page into the same
     * index, so play is restarted at that index. Example: size 5 and selection 3 gives size 4
     * after removal; 4 - 3 = 1 < 2, so more pages load.
     */
    private fun removeCurrentPlayPosition() {
        if(mSelectListPosition < mVideoPageAdapter.data.size - 1){
            mVideoPageAdapter.remove(mSelectListPosition)
            if(mVideoPageAdapter.data.size -  mSelectListPosition < 2){
                getVideos(true)
            }
            startPlay(12L,"userSlideSingle")//同 用户滑屏参数
        }
    }

    @Subscribe
    fun onVideoUnInterestEvent(videoUnInterestEvent: VideoUnInterestEvent){
        // A not-interested event always removes the page currently selected.
        removeCurrentPlayPosition()
    }

    /**
     * 播放视频
     */
    internal fun startPlay(autoType:Long,triggerType: String){
        Log.e("devlog","recommendFragment start play autoType = $autoType , triggerType = $triggerType")
        // Pending play or resume messages are discarded, so only the latest request reaches the
        // adapter.
        mPlayHandler.removeCallbacksAndMessages(null)
        val message = mPlayHandler.obtainMessage()
        val bund  = Bundle()
        bund.putLong("autoType",autoType)
        bund.putString("triggerType",triggerType)
        message.what = 1
        message.data = bund
        mPlayHandler.sendMessage(message)
    }

    /**
     * Runs the one-second check after each resume; onPause clears it.
     */
    private val mPlayWatchDog = Handler()
    /**
     * The property's getter would clash with getCurrentPlayer() on the JVM, so it is given another
     * JVM name.
     */
    @get:JvmName("currentPlayerValue")
    val currentPlayer get() = getCurrentPlayer()

    fun getCurrentPlayer(): CommonPlayer? {
        // Null when the selected page is not bound or its pager has no current player.
        return getVideoPager(mSelectListPosition)?.getCurrentPlayer()
    }
    /**
     * Shared by the getVideos retry limit and the resume watchdog.
     */
    private val MAX_RETRY_COUNT = 3
    private var mPlayWatchDogRetryCount = 0
    /**
     * Skipped with no pages or during the 500 ms after an insertion. Each check that finds nothing
     * playing on a visible page counts a retry. Trace: the first check sets the counter to 1 and
     * retries, the second sets it to 2 and retries, the third reaches 3 and stops. The else branch
     * reports success when a player is playing or when the page is not shown.
     */
    fun resumePlay(retry : Boolean = false){
        if(!pageHasVideo())return
        if(mInsertVideoPending)return
        if(!retry) mPlayWatchDogRetryCount = 0
        playerEventReport("speedApp-category", "videoPlayResume", 1)
        mPlayWatchDog.postDelayed({
            val currentPlayer = getCurrentPlayer()
            val isPlaying = currentPlayer != null && currentPlayer.isInPlayingState
            Log.e("resumePlay","${this@RecommendFragment} play watch dog find play : $isPlaying")
            if(!isPlaying && isCurrentPageShow()){
                Log.e("resumePlay","${this@RecommendFragment} start to resume play")
                mPlayWatchDogRetryCount++
                if (mPlayWatchDogRetryCount < MAX_RETRY_COUNT) {
                    resumePlay(true)
                }
            }else{
                playerEventReport("speedApp-category", "videoPlayResumeSuccess", 1)
            }
        },1000)
        // With no listener registered on the global player manager, a full play with autoType 23
        // is started; otherwise only a resume payload is sent.
        if(GSYVideoManager.instance().listener() == null){
            startPlay(23L,"autoStart")
        }else{
            mPlayHandler.removeCallbacksAndMessages(null)
            val message = mPlayHandler.obtainMessage()
            message.what = 2
            mPlayHandler.sendMessage(message)
        }
    }

    override fun onPause() {
        super.onPause()
        Log.e("resumePlay","onPause")
        // Pending watchdog checks are dropped so that no resume retries run while paused.
        mPlayWatchDog.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommed
    }

    override fun pageHasVideo(): Boolean {
        // The lateinit check keeps calls made before onViewCreated from throwing.
        return if(!::mVideoPageAdapter.isInitialized) false else mVideoPageAdapter.data.size > 0
    }


    /**
     * tab重复点击刷新
     */
    fun refreshFromTabReClick() {
        // Taps while a refresh is showing are ignored. The reload starts 500 ms after mRxManager
        // is reset.
        if (!swipe_refresh_layout.isRefreshing) {
            swipe_refresh_layout.isRefreshing = true
            mRxManager.reset()
            swipe_refresh_layout.postDelayed({ getVideos() }, 500)
        }
    }
    /**
     * Set by insertVideo; the next successful getVideos appends instead of replacing, then clears
     * it.
     */
    internal var mInsertedWhenRefreshing = false
    /**
     * True for 500 ms after an insertion; resumePlay checks it.
     */
    private var mInsertVideoPending = false
    /**
     * Hides the label and restores full scale and alpha, because the dismiss animation leaves it
     * at zero scale and 0.4 alpha.
     */
    internal fun resetUpdateCountDismissAnimation(){
        mUpdateCountDismissHandler.removeCallbacksAndMessages(null)
        recommend_count_text.visibility = View.GONE
        mTextAnimSet?.cancel()
        recommend_count_text.scaleX = 1f
        recommend_count_text.scaleY = 1f
        recommend_count_text.alpha  = 1.0f
    }
    /**
     * Creates the dismiss animation once and returns the same set afterwards. It shrinks the label
     * to zero and fades it to 0.4 over 500 ms.
     */
    internal fun getUpdateCountDismissAnimation() : AnimatorSet{
        mTextAnimSet?.let {
            return it
        }
        val scaleX = ObjectAnimator.ofFloat(recommend_count_text, "scaleX", 1.0f, 0.0f)
        val scaleY = ObjectAnimator.ofFloat(recommend_count_text, "scaleY", 1.0f, 0.0f)
        val alphaAnim = ObjectAnimator.ofFloat(recommend_count_text, "alpha", 1.0F, 0.4F)
        val animSet = AnimatorSet()
        animSet.playTogether(
            scaleX,
            scaleY,
            alphaAnim
        )
        mTextAnimSet = animSet
        animSet.duration = 500
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The view may already be gone when the animation ends, hence the null check.
                if (recommend_count_text != null) {
                    recommend_count_text.visibility = View.GONE
                }
            }
        })
        return animSet
    }

    @Subscribe
    fun onFullScreenEvent(fullScreenEvent: FullScreenEvent){
        // Keeps the selected page in place when a FullScreenEvent arrives; it does nothing while
        // the list view is absent.
        if(null == swipe_target) return
        swipe_target.scrollToPosition(mSelectListPosition)
    }

    @Subscribe
    fun onRecommendDebugMode(recommendDebugModeEvent: RecommendDebugModeEvent){
        // Shows or hides the debug label for the running screen; the stored preference is only
        // read in onViewCreated.
        recommend_debug_text.visibility = if(recommendDebugModeEvent.debug) View.VISIBLE else View.GONE
    }

}
