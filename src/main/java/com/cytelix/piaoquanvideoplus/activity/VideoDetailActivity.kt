/*
 * Shows a vertical, page-snapping list of full-screen videos opened from several source screens,
 * each identified by a DETAIL_PAGE_FROM_* code. A companion launcher puts the clicked video and
 * the source code in the intent and hands over the starting list through the top-level
 * sInitVideoList. onCreate turns the source into a report page source and builds one
 * VideoPageEntity per video, and getVideos pages in more data through handleVideoListData.
 * Playback is started by posting messages to mPlayHandler, which waits until the RecyclerView has
 * no pending adapter updates before sending a play or resume payload to the selected item.
 * EventBus events from the pages update follow state, insert recommendations and scroll to the
 * next video.
 */
package com.cytelix.piaoquanvideoplus.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.recyclerview.widget.OrientationHelper

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.module.http.http.BaseResponseSubscriber
import com.cytelix.module.http.http.RxManager
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.SearchVideoResultBean
import com.cytelix.piaoquanvideoplus.adapter.PlayPayload
import com.cytelix.piaoquanvideoplus.adapter.ResumePayload
import com.cytelix.piaoquanvideoplus.adapter.VideoPageAdapter
import com.cytelix.piaoquanvideoplus.adapter.VideoPageEntity
import com.cytelix.piaoquanvideoplus.api.CreateService
import com.cytelix.piaoquanvideoplus.api.RequestService
import com.cytelix.piaoquanvideoplus.api.UserService
import com.cytelix.piaoquanvideoplus.base.BaseActivity
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.FollowedEvent
import com.cytelix.piaoquanvideoplus.common.playerEventReport
import com.cytelix.piaoquanvideoplus.common.UserSubscribeEvent
import com.cytelix.piaoquanvideoplus.common.VideoDeletedEvent
import com.cytelix.piaoquanvideoplus.common.VideoDetailHotListLoadMore
import com.cytelix.piaoquanvideoplus.common.VideoDetailScrollPosition
import com.cytelix.piaoquanvideoplus.common.VideoRecommendLoadEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendRequestFinishEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendStartCountEvent
import com.cytelix.piaoquanvideoplus.common.VideoRecommendTapedEvent
import com.cytelix.piaoquanvideoplus.player.CommonPlayer
import com.cytelix.piaoquanvideoplus.player.ExpandOrientationUtils
import com.cytelix.piaoquanvideoplus.player.GsyVideoStatusManager
import com.cytelix.piaoquanvideoplus.util.ToastUtil
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.view.BetterGesturesRecyclerView
import com.cytelix.piaoquanvideoplus.view.VideoListPager
import com.cytelix.piaoquanvideoplus.view.recycler.OnPagerListener
import com.cytelix.piaoquanvideoplus.view.recycler.PagerLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

import kotlinx.android.synthetic.main.activity_video_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Static hand-off for the starting list. Every launcher that passes a list assigns it before
 * startActivity. onCreate copies it and replaces it with an empty list, so this screen does not
 * keep the caller's list.
 */
var sInitVideoList: List<VideoBean> = ArrayList()

/**
 * These are the values of the pageFrom extra. onCreate derives mPageSource from them, and
 * getVideos picks the paging request by them.
 */
const val  DETAIL_PAGE_FROM_USER_VIDEO = 1 // 用户的视频
const val  DETAIL_PAGE_FROM_FAOVRITE_VIDEO = 2 // 收藏的视频
const val  DETAIL_PAGE_FROM_FOLLOW = 3 // 关注的人的视频
const val  DETAIL_PAGE_FROM_H5 = 5 // H5要求直接跳转到的视频播放
const val  DETAIL_PAGE_FROM_SEARCH_RESULT = 6 // 搜索结果列表
const val  DETAIL_PAGE_FROM_SEARCH_RECOMMEND = 7 // 搜索结果推荐
const val  DETAIL_PAGE_FROM_USER_UPLOAD = 8 // 用户的投稿
const val  DETAIL_PAGE_FROM_CREATE_COURSES = 9 // 创作课程的播放
const val  DETAIL_PAGE_FROM_MESSAGE = 10 // 消息 跳过去的视频
const val  DETAIL_PAGE_FROM_CREATE_CASE = 11 // 作品案例
const val  DETAIL_PAGE_FROM_CREATE_CASE_PARENT = 12 // 作品案例 上级TAG
const val  DETAIL_PAGE_FROM_HOT_LIST = 13 // 首页热点列表

class VideoDetailActivity : BaseActivity() {

    /**
     * Starts from the pageNum extra. handleVideoListData increments it after every non-null
     * response, including empty ones.
     */
    private var mPageNum = 1             // 即将加载的下一页页码，默认从第一页开始获取。
    /**
     * Page length for every paged source except search, which passes 10 directly.
     */
    private val pageSize = 10
    private lateinit var mVideoPageAdapter: VideoPageAdapter
    private var mIsShare = true
    /**
     * Adapter position of the selected page. getCurrentPlayer, the play and resume payloads and
     * the inserted recommendations all work relative to it.
     */
    private var mSelectListPosition = 0

    private var mSearchKeyword = ""
    /**
     * For user and upload lists, 1 requests hot videos paged by number and any other value
     * requests latest videos paged by timestamp. For create-case lists it is passed straight to
     * the request.
     */
    private var sortType = 1
    private var userId: Long = 0L
    private var groupId: Int = 0

    private var mPageFrom = 0
    /**
     * Makes onBackPressed act only once, so the release and the scroll-position event are not
     * repeated by quick double presses.
     */
    private var mIsBackPressed = false

    private var mProjectId = ""


    /**
     * Report source set on every VideoBean shown here. It is also sent with hot-list requests and
     * resume reports.
     */
    private var mPageSource = "speedApp-videoDetail"

    /**
     * Created lazily by getUpdateCountDismissAnimation and reused afterwards. The refresh listener
     * cancels it.
     */
    private var mTextAnimSet: AnimatorSet? = null
    internal var mUpdateCountDismissHandler = Handler() //更新数量提示消失

    //强插入视频
    private var mInsertedVideoId: Long = 0
    /**
     * mInsertedVideoId is non-zero only while an H5-launched video waits for its recommendations,
     * and it is reset to 0 after the first matching event. The try counter limits the retry loop
     * in getRecommendVideosOfInsert.
     */
    private var mRecommendVideosOfInsertTryCount: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_video_detail
    }

    override fun pageHasVideo(): Boolean {
        return mVideoPageAdapter.itemCount > 0
    }

    /**
     * When this is false, the next onPause does not pause the player and sets it back to true, so
     * it skips a single pause.
     */
    var pausePlayerWhenActivityPause = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        mPageFrom = intent.getIntExtra("pageFrom", 0)
        mPageNum = intent.getIntExtra("pageNum", 1)
        mIsShare = intent.getBooleanExtra("isShare", true)

        val selectVideos = arrayListOf<VideoBean>()
        selectVideos.addAll(sInitVideoList)
        sInitVideoList = ArrayList()
        //当前点击位置视频
        val selectedVideoBean: VideoBean? = intent.getParcelableExtra<VideoBean?>("selectedVideoBean")

        //是否是强插入视频
        val videoIsInsert = mPageFrom == DETAIL_PAGE_FROM_H5
        // An H5 launch (5) remembers the selected id so that recommendations loaded for it are
        // inserted after it. selectedVideoBean must be present here, because the !! throws
        // otherwise.
        if (videoIsInsert) {
            mInsertedVideoId = selectedVideoBean!!.id
        }

        //找到具体是哪一项
        val currentPosition = selectVideos.indexOfFirst { it.id == selectedVideoBean!!.id }

        sortType = intent.getIntExtra("sortType", 1)
        userId = intent.getLongExtra("userId", 0)
        groupId = intent.getIntExtra("groupId", 0)
        // Missing string extras become empty strings, so the requests never get null.
        mSearchKeyword = intent.getStringExtra("searchKeyword") ?: ""
        mProjectId = intent.getStringExtra("projectId") ?: ""

        // Only sets the report source. Codes without a branch, such as H5 or a missing pageFrom,
        // keep the default.
        when (mPageFrom) {
            DETAIL_PAGE_FROM_USER_VIDEO -> {
                //用户主页进入
                mPageSource = "speedApp-videoDetail_userHomePage"
            }

            DETAIL_PAGE_FROM_FAOVRITE_VIDEO -> {
                //个人主页中收藏视频进入
                mPageSource = "speedApp-videoDetail_favorite"
            }

            DETAIL_PAGE_FROM_SEARCH_RESULT, DETAIL_PAGE_FROM_SEARCH_RECOMMEND -> {
                //搜索页
                mPageSource = "speedApp-videoDetail_search"
            }

            DETAIL_PAGE_FROM_USER_UPLOAD->{
                mPageSource = "speedApp-videoDetail_upload"
            }

            DETAIL_PAGE_FROM_MESSAGE -> {
                mPageSource = "speedApp-videoDetail_message"
            }

            DETAIL_PAGE_FROM_FOLLOW -> {
                //我的关注页面
                mPageSource = "speedApp-followSingle"
            }

            DETAIL_PAGE_FROM_CREATE_CASE -> {
                //合集视频列表进入
                mPageSource = "speedApp-videoDetail_reproduceCollection_child"
            }

            DETAIL_PAGE_FROM_CREATE_CASE_PARENT -> {
                //全部合集列表进入
                mPageSource = "speedApp-videoDetail_reproduceCollection_father"
            }

            DETAIL_PAGE_FROM_CREATE_COURSES -> {
                mPageSource = "speedApp-videoDetail_create"
            }

            DETAIL_PAGE_FROM_HOT_LIST ->{
                mPageSource = "speedApp_videoDetail_hotList"
            }
        }

        val videoEntities = mutableListOf<MultiItemEntity>()
        // Each starting video becomes one page whose recommend list holds only itself. pageType
        // 1001 is what the recommend event handlers below compare against to accept an event for
        // this screen.
        selectVideos.forEachIndexed { index, videoBean ->
            videoBean.belongPageSource = mPageSource

            videoEntities.add(
                    VideoPageEntity(videoBean = videoBean,
                            currentPosition = index,
                            pageType = 1001,
                            recommendVideos = mutableListOf(videoBean),
                            autoPlay = true
                    )
            )
        }

        mVideoPageAdapter = VideoPageAdapter(videoEntities)
        val linearLayoutManager = PagerLayoutManager(this, OrientationHelper.VERTICAL, false)
        // The pager callbacks drive playback. A page leaving the screen pauses its player, the
        // first layout queues playback, and a newly selected page resumes its player and may load
        // the next page.
        linearLayoutManager.setOnViewPagerListener(object : OnPagerListener {

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Debuger.printfError("onPageRelease position = $position")
                // The lookup returns null when the released page is no longer bound, and then
                // nothing is paused.
                val vh = detail_list_pager.findViewHolderForLayoutPosition(position)
                vh?.let {
                    val currentPlayer = it.itemView.findViewById<VideoListPager>(R.id.video_list_pager_view)
                    currentPlayer?.pausePlayer()
                }
            }

            override fun onInitComplete() {
                Debuger.printfError("onInitComplete")
                startPlay(12, "autoStart")
            }

            override fun onScrollBottom() {}

            override fun onScrollTop() {}

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                //用户动作触发
                Debuger.printfError("onPageSelected $position")
                mSelectListPosition = position
                getCurrentPlayer()?.resumePlay()
                //接近列表末尾时加载下一页
                if (!mLoadMoreEnd && mVideoPageAdapter.data.size - position < 2) {
                    getVideos()
                }
            }

            override fun onPageSelectedByUser(position: Int, isBottom: Boolean) {
                //用户倾向动作触发
                Debuger.printfError("onPageSelectedByUser $position")
                if (getCurrentPlayer()?.currentState != GSYVideoView.CURRENT_STATE_PLAYING)
                    getCurrentPlayer()?.resumePlay()

                // The recommend animation view may not exist, and any exception from hiding it is
                // ignored.
                try {
                    getCurrentPlayer()?.recommendAnimView()?.visibility = View.GONE
                } catch (e: Exception) {

                }
                // Landing on the first page, except from favorites or messages, shows
                // update_count_text. The text is reset to full size and opacity with its pivot at
                // the right middle, then shrinks and fades out, and the animation hides it at the
                // end.
                if (position == 0 && mPageFrom != DETAIL_PAGE_FROM_FAOVRITE_VIDEO
                        && mPageFrom != DETAIL_PAGE_FROM_MESSAGE) {
                    update_count_text.scaleX = 1f
                    update_count_text.scaleY = 1f
                    update_count_text.alpha = 1f
                    update_count_text.pivotX = update_count_text.measuredWidth.toFloat()
                    update_count_text.pivotY = update_count_text.measuredHeight / 2.toFloat()
                    update_count_text.visibility = View.VISIBLE
                    getUpdateCountDismissAnimation().start()
                }
            }
        })
        detail_list_pager.layoutManager = linearLayoutManager
        // A toast appears at the top edge for every source except the follow list, where pulling
        // down refreshes instead.
        detail_list_pager.setEdgeListener(object : BetterGesturesRecyclerView.EdgeListener {
            override fun onVerticalTop() {
                Debuger.printfError("onVerticalTop")
                if (mPageFrom != DETAIL_PAGE_FROM_FOLLOW) {
                    ToastUtil.showToast("到顶啦～")
                }
            }

            override fun onVerticalBottom() {
                Debuger.printfError("onVerticalBottom")
            }
        })
        detail_list_pager.adapter = mVideoPageAdapter

        // Releases any player from the previous screen before this list starts its own.
        GSYVideoManager.releaseAllVideos()
        user_page_back.setOnClickListener { onBackPressed() }

        // currentPosition is -1 when the selected video is not in the list, and max clamps that to
        // the first page. Follow launches pass an empty list, so the lookup lambda never runs and
        // the missing selectedVideoBean is never dereferenced. For example, [A, B, C] with B
        // selected gives 1.
        mSelectListPosition = Math.max(currentPosition, 0).apply {
            //默认选中第一个或者滑动的位置
        }
        // When there is starting data, the list jumps to the selected page, prefetches if that
        // page is within the last two, and queues playback. When there is none, the loader shows
        // and the first fetch runs with initFetch, whose handler queues playback.
        if (mVideoPageAdapter.data.size > 0) {
            detail_list_pager.scrollToPosition(mSelectListPosition)
            if (mVideoPageAdapter.data.size - mSelectListPosition < 2) {
                getVideos(false)
            }
            startPlay(15, "autoStart")
        } else {
            loading_layout.visibility = View.VISIBLE
            getVideos(true)
        }

        if (mPageFrom == DETAIL_PAGE_FROM_FOLLOW) {
            detail_refresh_layout.isEnabled = true
            // Cancels in-flight requests, resets the paging flags, hides the count tip and its
            // pending hide, clears every page and fetches again. The follow request pages by
            // timestamp, and getLasTimestamp returns 0 for the now-empty list, so the first page
            // comes back.
            detail_refresh_layout.setOnRefreshListener {
                mRxManager.reset()
                mIsLoadingMore = false
                mLoadMoreEnd = false
                mUpdateCountDismissHandler.removeCallbacksAndMessages(null)
                update_count_text.visibility = View.GONE
                mTextAnimSet?.cancel()
                update_count_text.scaleX = 1f
                update_count_text.scaleY = 1f
                update_count_text.alpha = 1f
                mVideoPageAdapter.data.clear()
                mVideoPageAdapter.notifyDataSetChanged()
                mSelectListPosition = 0
                getVideos(true)
            }
        } else {
            detail_refresh_layout.isEnabled = false
        }
        mVideoPageAdapter.setEmptyView(R.layout.layout_follow_empty)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_video_list_load_end, null)
        mVideoPageAdapter.setFooterView(emptyView)
    }

    /**
     * Returns null when no view holder is bound at the position. The null holder fails the cast
     * and the exception is caught, as is any failure finding the view.
     */
    private fun getVideoPager(position: Int): VideoListPager? {
        detail_list_pager.findViewHolderForAdapterPosition(position).let {
            try {
                return (it as BaseViewHolder).getView<VideoListPager>(R.id.video_list_pager_view)
            } catch (e: Exception) {
                return null
            }
        }
    }

    //取当前播放View。
    fun getCurrentPlayer(): CommonPlayer? {
        // Null while the selected page is not laid out.
        return getVideoPager(mSelectListPosition)?.currentPlayer
    }

    /**
     * For every page of view type 1, walks its listVideos, updates each author whose uid matches
     * targetUid, and clears subscribeStatus on unfollow. Only pages that changed are redrawn, with
     * the follow payload instead of a full rebind.
     */
    @Subscribe
    fun onFollowEvent(followedEvent: FollowedEvent) {
        mVideoPageAdapter.data.forEachIndexed { index, multiItemEntity ->
            val videoPagerView = multiItemEntity
            if (mVideoPageAdapter.getItemViewType(index) == 1) {
                var hasUpdate = false
                (videoPagerView as VideoPageEntity).listVideos.forEach {
                    if (it.user != null && it.user!!.uid == followedEvent.targetUid) {
                        it.user!!.followed = followedEvent.followed
                        if (followedEvent.followed == false) {
                            it.user!!.subscribeStatus = 0
                        }
                        hasUpdate = true
                    }
                }
                if (hasUpdate)
                    mVideoPageAdapter.notifyItemChanged(index, "VIDEO_PAGER_PAYLOAD_FOLLOW")
            }
        }
    }

    /**
     * Same walk as onFollowEvent, but copies only subscribeStatus.
     */
    @Subscribe
    fun onUserSubscribeEvent(userSubscribeEvent: UserSubscribeEvent) {
        mVideoPageAdapter.data.forEachIndexed { index, multiItemEntity ->
            val videoPagerView = multiItemEntity
            if (mVideoPageAdapter.getItemViewType(index) == 1) {
                var hasUpdate = false
                (videoPagerView as VideoPageEntity).listVideos.forEach {
                    if (it.user != null && it.user!!.uid == userSubscribeEvent.targetUid) {
                        it.user!!.subscribeStatus = userSubscribeEvent.subscribeStatus
                        hasUpdate = true
                    }
                }
                if (hasUpdate)
                    mVideoPageAdapter.notifyItemChanged(index, "VIDEO_PAGER_PAYLOAD_FOLLOW")
            }
        }
    }

    /**
     * Accepts only events from pages of this screen (pageType 1001) and finds the page by its top
     * video id. The first recommended video is added to that page's pager in the slot after the
     * page's currentPosition, so recommendVideos must hold at least one video.
     */
    @Subscribe
    fun onVideoRecommendLoadEvent(videoRecommendLoadEvent: VideoRecommendLoadEvent) {
        if (videoRecommendLoadEvent.currentPageEntity.pageType == 1001) {
            Debuger.printfError("detailLog", "onVideoRecommendLoadEvent")
            val pageEntity = mVideoPageAdapter.data.find {
                val intactVideo = it as? VideoPageEntity
                intactVideo?.let { videoPageEntity ->
                    videoPageEntity.topVideoBean.id == videoRecommendLoadEvent.currentPageEntity.topVideoBean.id
                }
                        ?: false
            } as? VideoPageEntity

            pageEntity?.let {
                val targetPager = getVideoPager(mVideoPageAdapter.data.indexOf(pageEntity))
                targetPager?.addRecommendVideo(pageEntity.currentPosition + 1, videoRecommendLoadEvent.recommendVideos[0])
            }
        }
    }

    /**
     * With no video, the countdown ending smooth-scrolls the list to the page after the matched
     * one, if its index is in range. With a video, that video goes into the matched pager's next
     * slot and the pager scrolls to it. The video is added if the slot is empty, replaces a
     * different id, and leaves an equal id in place.
     */
    @Subscribe
    fun onVideoRecommendStartCountEvent(videoRecommendStartCountEvent: VideoRecommendStartCountEvent) {
        if (videoRecommendStartCountEvent.currentPageEntity.pageType == 1001) {
            Debuger.printfError("detailLog", "videoRecommendStartCountEvent: $videoRecommendStartCountEvent")
            val pageEntity = mVideoPageAdapter.data.find {
                val intactVideo = it as? VideoPageEntity
                intactVideo?.let { videoPageEntity ->
                    videoPageEntity.topVideoBean.id == videoRecommendStartCountEvent.currentPageEntity.topVideoBean.id
                }
                        ?: false
            } as? VideoPageEntity

            pageEntity?.let {
            val base = mVideoPageAdapter.data.indexOf(pageEntity)
                if (videoRecommendStartCountEvent.videoBean == null) {
                    val dataSize = mVideoPageAdapter.data.size
                    if (base < 0 || dataSize <= base) { //已经没有了
                        return
                    }

                    val pager = findViewById<BetterGesturesRecyclerView>(R.id.detail_list_pager)
                    pager.smoothScrollToPosition(base + 1)
                } else {
                    val lastViewPager = getVideoPager(mVideoPageAdapter.data.indexOf(pageEntity))
                    val videoBean = videoRecommendStartCountEvent.videoBean
                    videoBean?.let {
                        val sameBeanInList = lastViewPager?.getItemByPosition(pageEntity.currentPosition + 1)
                        if (sameBeanInList == null) {
                            lastViewPager?.tapedRecommendVideo(pageEntity.currentPosition + 1, videoRecommendStartCountEvent.videoBean)
                        } else {
                            if (sameBeanInList.id != videoBean.id)
                                lastViewPager?.tapedNewRecommendVideo(pageEntity.currentPosition + 1, videoRecommendStartCountEvent.videoBean)
                        }
                    }

                    lastViewPager?.scroll2NextVideo(22)
                }
            }
        }
    }

    /**
     * Same slot rule as the countdown case with a video: add if empty, replace a different id,
     * keep the same id. The pager then scrolls to the next video.
     */
    @Subscribe
    fun onVideoRecommendTapdEvent(videoRecommendTapedEvent: VideoRecommendTapedEvent) {
        if (videoRecommendTapedEvent.currentPageEntity.pageType == 1001) {
            Debuger.printfError("detailLog", "videoRecommendTapedEvent: $videoRecommendTapedEvent")
            val pageEntity = mVideoPageAdapter.data.find {
                val intactVideo = it as? VideoPageEntity
                intactVideo?.let { videoPageEntity ->
                    videoPageEntity.topVideoBean.id == videoRecommendTapedEvent.currentPageEntity.topVideoBean.id
                }
                        ?: false
            } as? VideoPageEntity

            pageEntity?.let {
                val lastViewPager = getVideoPager(mVideoPageAdapter.data.indexOf(pageEntity))
                val sameBeanInList = lastViewPager?.getItemByPosition(pageEntity.currentPosition + 1)

                if (sameBeanInList == null) {
                    lastViewPager?.tapedRecommendVideo(pageEntity.currentPosition + 1, videoRecommendTapedEvent.videoBean)
                } else {
                    if (sameBeanInList.id != videoRecommendTapedEvent.videoBean.id)
                        lastViewPager?.tapedNewRecommendVideo(pageEntity.currentPosition + 1, videoRecommendTapedEvent.videoBean)
                }
                lastViewPager?.scroll2NextVideo(25)
            }

        }
    }

    private var mIsLoadingMore = false   // 是否还没有获取完上一页数据。
    /**
     * Set when a fetch that is not the first returns null or an empty list. A non-empty response
     * or a refresh clears it. While it is set, selecting pages near the end loads nothing.
     */
    internal var mLoadMoreEnd = false

    /**
     * Appends one page of results. Each video gets mPageSource, and hot-list videos are marked to
     * ignore recommendations. currentPosition continues from the current data size, so with 10
     * items the new ones get 10, 11, and so on. An initial fetch releases players and queues
     * playback before addData. The play message runs later and waits for pending adapter updates,
     * so it still reaches the new first item.
     */
    fun handleVideoListData(t: List<VideoBean>?, initFetch: Boolean = false) {
        if (Utils.isListEmpty(t) && !initFetch) {
            mLoadMoreEnd = true
        }

        t?.takeIf { it.isNotEmpty() }?.let { videoBeans ->
            val videoEntities = mutableListOf<MultiItemEntity>()
            videoBeans.forEachIndexed { index, videoBean ->
                videoBean.belongPageSource = mPageSource
                videoBean.ignoreRecommendVideos = mPageFrom == DETAIL_PAGE_FROM_HOT_LIST
                videoEntities.add(
                        VideoPageEntity(videoBean = videoBean,
                                currentPosition = mVideoPageAdapter.data.size + index,
                                pageType = 1001,
                                recommendVideos = mutableListOf(videoBean),
                                autoPlay = true
                        )
                )
            }

            if (initFetch) {
                GSYVideoManager.releaseAllVideos()
                startPlay(24, "autoStart")
            }
            mVideoPageAdapter.addData(videoEntities)
        }
        if (t != null) mPageNum++
    }

    /**
     * Only one request runs at a time: mIsLoadingMore blocks new calls until requestComplete
     * clears it. Search recommendations, H5 and unknown sources make no request, so the flag stays
     * set and later calls return at once.
     */
    fun getVideos(initFetch: Boolean = false) {
        if (mIsLoadingMore) return
        mIsLoadingMore = true

        val subscriber = object : BaseResponseSubscriber<List<VideoBean>>() {
            override fun responseOnNext(t: List<VideoBean>?) {
                var realTotalVideos=t
                // For the uploads list (8), only videos that passed audit and transcoding are
                // kept. A page that filters down to empty adds nothing, but only an empty response
                // ends the list.
                if(mPageFrom == DETAIL_PAGE_FROM_USER_UPLOAD && t != null){
                    val realVideos= arrayListOf<VideoBean>()
                    t.forEach { videoBean->
                        if(videoBean.isAuditAndTranscodeAvailable()){
                            realVideos.add(videoBean)
                        }
                    }
                    realTotalVideos = realVideos
                }
                handleVideoListData(realTotalVideos, initFetch)
                if (!Utils.isListEmpty(t)) mLoadMoreEnd = false
            }

            // Hides the initial loader and allows the next load.
            override fun requestComplete() {
                loading_layout.visibility = View.GONE
                mIsLoadingMore = false
            }
        }

        //视频详情页面的视频数据获取。
        when (mPageFrom) {
            // Hot sorting pages by mPageNum. Latest sorting pages by the lastTimestamp of the last
            // video page, or 0 when the list is empty.
            DETAIL_PAGE_FROM_USER_VIDEO -> { //sortType为1获取热门视频，否则获取最新视频
                if (sortType == 1) {
                    mRxManager.add(UserService.getInstance().loadHotVideosByCollectionId(
                            groupId, userId, mPageNum, pageSize).subscribe(subscriber))
                } else {
                    val lastTimestamp = getLasTimestamp()
                    mRxManager.add(UserService.getInstance().loadLatelyVideosByCollectionId(
                            groupId, userId, lastTimestamp, pageSize).subscribe(subscriber))

                }
            }
            DETAIL_PAGE_FROM_USER_UPLOAD-> { //sortType为1获取热门视频，否则获取最新视频
                if (sortType == 1) {
                    mRxManager.add(UserService.getInstance().loadHotVideosByCollectionId(
                            groupId, userId, mPageNum, pageSize).subscribe(subscriber))
                } else {
                    val lastTimestamp = getLasTimestamp()
                    mRxManager.add(UserService.getInstance().loadLatelyVideosByCollectionId(
                            groupId, userId, lastTimestamp, pageSize).subscribe(subscriber))

                }
            }
            // Posts VideoDetailHotListLoadMore with the page about to be requested, then requests
            // that same page.
            DETAIL_PAGE_FROM_HOT_LIST -> {
                EventBus.getDefault().post(VideoDetailHotListLoadMore(mPageNum))
                mRxManager.add(RequestService.getInstance().hotList(mPageNum,pageSize,mPageSource).subscribe(subscriber))
            }

            DETAIL_PAGE_FROM_FAOVRITE_VIDEO -> { //个人主页中收藏视频进入
                val lastTimestamp = getLasTimestamp()
                mRxManager.add(RequestService.getInstance().getFavoriteList(0, pageSize, lastTimestamp).subscribe(subscriber))
            }
            // Search has its own subscriber. The videos come inside SearchVideoResultBean, the
            // page size is fixed at 10, and completion leaves loading_layout as it is.
            DETAIL_PAGE_FROM_SEARCH_RESULT -> { //搜索页面进入
                mRxManager.add(RequestService.getInstance().searchVideo(mSearchKeyword, 10, mPageNum)
                        .subscribe(object : BaseResponseSubscriber<SearchVideoResultBean>() {
                            override fun responseOnNext(t: SearchVideoResultBean) {
                                handleVideoListData(t.videos, initFetch)
                            }

                            override fun requestComplete() {
                                mIsLoadingMore = false
                            }
                        }))
            }
            DETAIL_PAGE_FROM_SEARCH_RECOMMEND -> {
                //搜索推荐视频无加载更多
            }
            // The follow list pages by timestamp, and its completion also stops the
            // pull-to-refresh spinner.
            DETAIL_PAGE_FROM_FOLLOW -> {
                val lastTimestamp = getLasTimestamp()
                mRxManager.add(RequestService.getInstance()
                        .getFollowSingleList(userId, lastTimestamp, pageSize)
                        .subscribe(object : BaseResponseSubscriber<MutableList<VideoBean>>() {
                            override fun responseOnNext(t: MutableList<VideoBean>?) {
                                handleVideoListData(t, initFetch)
                            }

                            override fun requestComplete() {
                                loading_layout.visibility = View.GONE
                                detail_refresh_layout.isRefreshing = false
                                mIsLoadingMore = false
                            }
                        }))
            }
            DETAIL_PAGE_FROM_CREATE_CASE_PARENT, DETAIL_PAGE_FROM_CREATE_CASE -> {
                mRxManager.add(CreateService.getInstance().listReproduceVideo(mProjectId, mPageNum, pageSize, sortType).subscribe(subscriber))
            }
            else -> {
            }
        }


    }

    /**
     * Scans from the end for the last item of type 1 and returns its top video's lastTimestamp, or
     * 0 when that value is missing. Empty data returns 0. Data with no type-1 item throws
     * NoSuchElementException.
     */
    private fun getLasTimestamp(): Long {
        var lastTimestamp: Long = 0
        if (mVideoPageAdapter.data.size != 0) {
            for (i in (0 until mVideoPageAdapter.data.size).reversed()) {
                if (mVideoPageAdapter.data[i].itemType == 1) {
                    lastTimestamp = (mVideoPageAdapter.data[i] as? VideoPageEntity)?.topVideoBean?.lastTimestamp
                            ?: 0L
                    return lastTimestamp
                }
            }
            throw NoSuchElementException("List contains no element matching the predicate.")
        }
        return lastTimestamp
    }

    /**
     * Cancels pending watchdog work. Unless a one-time skip was requested, it pauses the shared
     * player and leaves window full screen.
     */
    override fun onPause() {
        super.onPause()
        mPlayWatchDog.removeCallbacksAndMessages(null)
        if (pausePlayerWhenActivityPause) {
            GSYVideoManager.onPause()
            GSYVideoManager.backFromWindowFull(this)
        } else {
            pausePlayerWhenActivityPause = true
        }
    }

    private val MAX_RETRY_COUNT = 3
    private var mPlayWatchDogRetryCount = 0
    private val mPlayWatchDog = Handler()
    /**
     * Counts retries of the current play or resume message. It goes back to 1 once a message gets
     * through.
     */
    private var mHandlerRetryCount = 1
    /**
     * Message 1 plays, using the autoType and triggerType extras; message 2 resumes. While
     * detail_list_pager is missing or has pending adapter updates, the message is re-posted 10 ms
     * later with the same data, at most 98 times (about one second), and then dropped. Once the
     * list has settled, the selected item gets a PlayPayload (only while resumed) or a
     * ResumePayload.
     */
    private val mPlayHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.e("detailLog", "vertical ${if (msg.what == 1) "play" else "resume"} handler execute...$mHandlerRetryCount")

            if (mHandlerRetryCount > 100) {
                return
            }

            if (detail_list_pager == null || detail_list_pager.hasPendingAdapterUpdates()) {
                //列表尚有未完成的更新，10ms后重试
                mHandlerRetryCount++

                val newMsg = obtainMessage()
                newMsg.what = msg.what
                newMsg.data = msg.data
                if (mHandlerRetryCount < 100) {
                    sendMessageDelayed(newMsg, 10)
                }
                return
            }
            mHandlerRetryCount = 1
            if (msg.what == 1) {
                val autoType = msg.data.getLong("autoType")
                val triggerType = msg.data.getString("triggerType") ?: ""

                triggerType?.let {
                    if (isResume()) {
                        mVideoPageAdapter.notifyItemChanged(mSelectListPosition, PlayPayload(autoType, it))
                    }
                }
            } else if (msg.what == 2) {
                mVideoPageAdapter.notifyItemChanged(mSelectListPosition, ResumePayload())
            }
        }
    }

    /**
     * Replaces any queued play or resume message with a new play message, so only the latest
     * request runs. The two arguments are passed unchanged into the item's PlayPayload.
     */
    private fun startPlay(autoType: Long, triggerType: String) {
        mPlayHandler.removeCallbacksAndMessages(null)
        mPlayHandler.obtainMessage().apply {
            val typeData = Bundle().apply {
                putLong("autoType", autoType)
                putString("triggerType", triggerType)
            }
            what = 1
            data = typeData
            mPlayHandler.sendMessage(this)
        }
    }

    /**
     * Called on resumes after the first one. It reports a resume event and resumes players found
     * by walking the view tree.
     */
    override fun onNotFirstResume() {
        super.onNotFirstResume()
        playerEventReport(mPageSource, "videoPlayResume", 1)
        findPlayerAndPlay(window.decorView)
    }

    /**
     * Walks the view tree depth-first, so nested players are visited too. A CommonPlayer is
     * resumed only when its x position in the window is 0. Players placed elsewhere horizontally
     * are left as they are.
     */
    private fun findPlayerAndPlay(decorView: View) {
        if (decorView is ViewGroup) {
            for (childIndex in 0 until decorView.childCount) {
                findPlayerAndPlay(decorView.getChildAt(childIndex))
            }
        }

        if (decorView is CommonPlayer) {
            val location = IntArray(2)
            decorView.getLocationInWindow(location)
            Log.e("printAllViews", "view = " + decorView.isShown + " , x = " + location[0]
                    + " , y = " + location[1] + " ， isPlaying = " + decorView.isInPlayingState)

            if (location != null && location.isNotEmpty() && location[0] == 0) {
                decorView.resumePlay()
            }
        }
    }

    /**
     * In full screen, the shared manager resumes. With no listener attached, a fresh play is
     * queued. Otherwise a resume message replaces any queued ones.
     */
    private fun resumePlay() {
        val playerStatusManager = GsyVideoStatusManager.instance()
        when {
            playerStatusManager.isFullScreen -> {
                GSYVideoManager.onResume()
            }
            GSYVideoManager.instance().listener() == null -> startPlay(23, "autoStart")
            else -> {
                mPlayHandler.removeCallbacksAndMessages(null)
                val newMsg = mPlayHandler.obtainMessage()
                newMsg.what = 2
                mPlayHandler.sendMessage(newMsg)
            }
        }
    }


    /**
     * Acts only on the first press. After finishing, it releases every player and posts the last
     * selected position to listeners.
     */
    override fun onBackPressed() {
        if (!mIsBackPressed) {
            mIsBackPressed = true
            super.onBackPressed()
            GSYVideoManager.releaseAllVideos()
            EventBus.getDefault().post(VideoDetailScrollPosition(mSelectListPosition))
        }
    }

    /**
     * 全屏切换
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Ignored while not resumed. Otherwise the selected page's player handles the rotation.
        if (!isResume()) return
        getVideoPager(mSelectListPosition)?.currentPlayer?.onConfigurationChanged(this, newConfig,
                ExpandOrientationUtils.getInstance(), true, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending hide of the count tip so it cannot run after destroy.
        mUpdateCountDismissHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Built once and then cached. scaleX and scaleY shrink from 1 to 0 while alpha goes from 1 to
     * 0.4 over 500 ms, and then the text is hidden. Because the set is reused, the first-page
     * handler and the refresh listener reset scale and alpha themselves before it runs again.
     */
    @SuppressLint("ObjectAnimatorBinding")
    internal fun getUpdateCountDismissAnimation(): AnimatorSet {
        mTextAnimSet?.let {
            return it
        }
        val viewScaleAnim = ObjectAnimator.ofFloat(update_count_text, "scaleX", 1f, 0f)

        val viewScaleAnim1 = ObjectAnimator.ofFloat(update_count_text, "scaleY", 1f, 0f)

        val viewTransAnim = ObjectAnimator.ofFloat(update_count_text, "alpha", 1f, 0.4f)

        mTextAnimSet = AnimatorSet().apply {
            playTogether(viewScaleAnim, viewScaleAnim1, viewTransAnim)
            duration = 500
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    update_count_text.visibility = View.GONE

                }
            })
        }

        return mTextAnimSet!!
    }

    /**
     * Collects up to 2 recommendations whose ids are not in insertVideoRecommends and calls
     * callback once. It requests again until it has 2 or the try counter reaches 5, so at most 6
     * requests are made. currentVideos accumulates across retries. For example, a first reply
     * adding 1 video raises the count to 1 and requests again, and a second reply adding another
     * gives size 2 and the callback.
     */
    fun getRecommendVideosOfInsert(insertVideoRecommends: List<VideoBean>,
                                   insertVideoId: Long,
                                   currentVideos: MutableList<VideoBean>,
                                   callback: (insertVideoRecommendFinish: MutableList<VideoBean>, insertVideoId: Long) -> Unit) {

        mRxManager.add(RequestService.getInstance().getRecommendVideos(insertVideoId, 2,"speedApp-videoDetail")
                .subscribe(object : BaseResponseSubscriber<List<VideoBean>>() {
                    override fun responseOnNext(t: List<VideoBean>) {
                        Log.e("detailLog", "请求到的底部推荐 : " +Utils.getVideoIds(t))

                        t.forEach {
                            val index = insertVideoRecommends.indexOfFirst { insertVideoRecommend ->
                                insertVideoRecommend.id == it.id
                            }

                            if (index == -1 && currentVideos.size < 2) {
                                currentVideos.add(it)
                            }
                        }

                        if (currentVideos.size == 2 || mRecommendVideosOfInsertTryCount >= 5) {
                            callback(currentVideos, insertVideoId)
                        } else {
                            mRecommendVideosOfInsertTryCount++
                            getRecommendVideosOfInsert(insertVideoRecommends, insertVideoId, currentVideos, callback)
                        }
                    }
                }))
    }


    /**
     * 向服务器请求推荐视频成功后的回调。
     */
    @Subscribe
    fun onVideoRecommendRequestFinishEvent(videoRecommendRequestFinishEvent: VideoRecommendRequestFinishEvent) {
        // Acts only on the event for the H5-inserted video. It then clears mInsertedVideoId right
        // away, before the callback runs, so later events for that video are ignored.
        if (mInsertedVideoId == videoRecommendRequestFinishEvent.id) {
            mRecommendVideosOfInsertTryCount = 0
            getRecommendVideosOfInsert(videoRecommendRequestFinishEvent.recommendVideos,
                    mInsertedVideoId, arrayListOf()) { insertVideoRecommendFinish: MutableList<VideoBean>, insertVideoId: Long ->

                if (insertVideoRecommendFinish.isNotEmpty()) {
                    // The collected videos become pages inserted right after the selected one,
                    // with showRecommend off. Their currentPosition counts on from it: selected 0
                    // with two videos gives 1 and 2.
                    val videoEntities = mutableListOf<MultiItemEntity>()
                    //在当前位置之后插入推荐视频。
                    insertVideoRecommendFinish.forEachIndexed { index, videoBean ->
                        videoBean.belongPageSource = mPageSource
                        videoEntities.add(
                                VideoPageEntity(videoBean = videoBean,
                                        pageType = 1001,
                                        currentPosition = mSelectListPosition + 1 + index,
                                        recommendVideos = mutableListOf(videoBean),
                                        showRecommend = false,
                                        autoPlay = true
                                )
                        )
                    }
                    mVideoPageAdapter.addData(mSelectListPosition + 1, videoEntities)
                }
                Log.e("detailLog", "插入的视频ID：$insertVideoId , 它的相关推荐为： ${Utils.getVideoIds(videoRecommendRequestFinishEvent.recommendVideos)}" + "底部插入的推荐为：${Utils.getVideoIds(insertVideoRecommendFinish)}")
            }
            mInsertedVideoId = 0
        }
    }

    @Subscribe
    fun onVideoDeleted(videoDeletedEvent: VideoDeletedEvent) {
        // Any deletion event closes this screen, whichever video was deleted.
        finish()
    }

    companion object {
        /**
         * Each list-based launcher assigns sInitVideoList before startActivity and passes the
         * clicked video plus the extras its source needs. The nullable-context variants do nothing
         * when context is null.
         */
        fun launchVideoDetailFromSearch(context: Context?, videoList: ArrayList<VideoBean>,
                                        selectedVideoBean: VideoBean,
                                        pageNum: Int,
                                        searchKeyword: String) {
            context?.let {
                Intent(it, VideoDetailActivity::class.java).apply {
                    putExtra("selectedVideoBean", selectedVideoBean)
                    sInitVideoList = videoList
                    putExtra("pageNum", pageNum)
                    putExtra("searchKeyword", searchKeyword)
                    putExtra("pageFrom", DETAIL_PAGE_FROM_SEARCH_RESULT)
                    it.startActivity(this)
                }
            }
        }

        fun launchVideoDetailFromCreateCase(context: Context, videoList: ArrayList<VideoBean>,
                                            selectedVideoBean: VideoBean,
                                            pageNum: Int,
                                            sortType: Int,
                                            projectId: String, pageFrom: Int = DETAIL_PAGE_FROM_CREATE_CASE) {
            Intent(context, VideoDetailActivity::class.java).apply {
                putExtra("selectedVideoBean", selectedVideoBean)
                sInitVideoList = videoList
                putExtra("pageNum", pageNum)
                putExtra("projectId", projectId)
                putExtra("sortType", sortType)
                putExtra("pageFrom", pageFrom)
                context.startActivity(this)
            }
        }

        fun launchVideoDetailFromHotList(context: Context,videoList: List<VideoBean>,selectedVideoBean: VideoBean,pageNum: Int){
            val intent = Intent(context, VideoDetailActivity::class.java).apply {
                sInitVideoList = videoList
                putExtra("selectedVideoBean", selectedVideoBean)
                putExtra("pageNum", pageNum)
                putExtra("pageFrom", DETAIL_PAGE_FROM_HOT_LIST)
            }
            context.startActivity(intent)
        }

        fun launchVideoDetailFromUserVideos(context: Context?, videoList: ArrayList<VideoBean>,
                                            selectedVideoBean: VideoBean,
                                            pageNum: Int,
                                            sortType: Int,
                                            groupId: Int,
                                            userId: Long,
                                            isSelfUploadVideo:Boolean) {
            context?.let {
                Intent(it, VideoDetailActivity::class.java).apply {
                    putExtra("selectedVideoBean", selectedVideoBean)
                    sInitVideoList = videoList
                    putExtra("pageNum", pageNum)
                    putExtra("sortType", sortType)
                    putExtra("groupId", groupId)
                    putExtra("userId", userId)
                    // Your own uploads open with source 8, which keeps only audited, transcoded
                    // videos when paging. Other users' videos use source 1.
                    putExtra("pageFrom",if(isSelfUploadVideo) DETAIL_PAGE_FROM_USER_UPLOAD else DETAIL_PAGE_FROM_USER_VIDEO)
                    it.startActivity(this)
                }
            }
        }

        fun lauchVideoDetailFromFavoriteVideos(context: Context?, videoList: ArrayList<VideoBean>,
                                               selectedVideoBean: VideoBean,
                                               pageNum: Int, userId: Long, isShare: Boolean = true) {
            context?.let {
                Intent(it, VideoDetailActivity::class.java).apply {
                    putExtra("selectedVideoBean", selectedVideoBean)
                    sInitVideoList = videoList
                    putExtra("pageNum", pageNum)
                    putExtra("userId", userId)
                    putExtra("pageFrom", DETAIL_PAGE_FROM_FAOVRITE_VIDEO)
                    putExtra("isShare", isShare)
                    it.startActivity(this)
                }
            }
        }

        /**
         * Passes no starting list or selected video, so the screen fetches the follow list itself.
         * NEW_TASK is added when context is not an Activity, because startActivity from outside an
         * activity requires it.
         */
        fun launchVideoDetailFromFollow(context: Context?, uid: Long) {
            context?.let {
                Intent(it, VideoDetailActivity::class.java).apply {
                    putExtra("userId", uid)
                    putExtra("pageFrom", DETAIL_PAGE_FROM_FOLLOW)
                    if (context !is Activity) this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.startActivity(this)
                }
            }
        }

        /**
         * 搜索视频中推荐视频进入
         */
        fun launchVideoDetailFromSearchRecommend(context: Context?, videoList: ArrayList<VideoBean>,
                                                 selectedVideoBean: VideoBean) {
            context?.let {
                Intent(it, VideoDetailActivity::class.java).apply {
                    putExtra("selectedVideoBean", selectedVideoBean)
                    sInitVideoList = videoList
                    putExtra("pageFrom", DETAIL_PAGE_FROM_SEARCH_RECOMMEND)
                    it.startActivity(this)
                }
            }
        }

        fun launchVideoDetailFromCreateCourse(context: Context, videoList: List<VideoBean>,
                                              videoBean: VideoBean) {
            Intent(context, VideoDetailActivity::class.java).apply {
                putExtra("selectedVideoBean", videoBean)
                sInitVideoList = videoList
                putExtra("pageFrom", DETAIL_PAGE_FROM_CREATE_COURSES)
                context.startActivity(this)
            }
        }

        /**
         * 从消息进入：未传入videoBean时先按videoId请求视频详情再打开。
         */
        fun launchVideoDetailFromMessageByVideoId(context: Context, videoId: Long = 0L, videoBean: VideoBean? = null) {
            // Without a bean, it first fetches the detail for videoId and opens the screen with
            // that single video. A new RxManager, not tied to any screen, holds this request.
            if (videoBean == null) {
                RxManager().add(RequestService.getInstance().getVideoDetail(videoId)
                        .subscribe(object : BaseResponseSubscriber<VideoBean>(true){
                            override fun responseOnNext(t: VideoBean) {
                                val intent = Intent(context, VideoDetailActivity::class.java).apply {
                                    putExtra("selectedVideoBean", t)
                                    sInitVideoList = mutableListOf(t)
                                    putExtra("pageFrom", DETAIL_PAGE_FROM_MESSAGE)
                                    if (context !is Activity) { // 为防止context对象不是activity时出错，强制修改flag
                                        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                                }
                                context.startActivity(intent)
                            }
                        }))
            } else {
                val intent = Intent(context, VideoDetailActivity::class.java).apply {
                    putExtra("selectedVideoBean", videoBean)
                    sInitVideoList = mutableListOf(videoBean)
                    putExtra("pageFrom", DETAIL_PAGE_FROM_MESSAGE)
                    if (context !is Activity) { // 为防止context对象不是activity时出错，强制修改flag
                        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                context.startActivity(intent)
            }

        }
    }
}
