/*
 * Fills a staggered grid that mixes one full-width top video with half-width video cards. Item
 * type 2018 binds a VideoBean card whose cover height follows the video's aspect ratio, and item
 * type 100 binds a StaggeredTopVideo into a SimplePlayer. The top video's VideoBean keeps
 * playingPosition up to date through its progress, tap and release callbacks, so a later
 * payload-driven bind can resume from that point. mPlayedVideoId is set from outside and decides
 * which card shows the played mask.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader
import com.cytelix.piaoquanvideoplus.player.SimplePlayer
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.adapter.BaseMultiItemExpandAdapter
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.CommonUtil

class RecommendStaggeredAdapter(
  context: Context, layoutResId: Int, data: List<MultiItemEntity>
) : BaseMultiItemExpandAdapter<MultiItemEntity, BaseViewHolder>(data) {
  /**
   * Id of the card that shows the played mask. It is -1 until setPlayedVideoId is called, so no
   * card matches unless its id is -1.
   */
  private var mPlayedVideoId = -1L
  private var mScreenWidth = 0
  private var mTopMargin = 0 // top margin.
  private var mPlayerWidth: Int = 0

  init {
    mScreenWidth = App.get().screenWidth
    mTopMargin = CommonUtil.dip2px(context, 11F)
    // Each card's width is the screen width less 27dp, split in two; for example, a 1080px screen
    // at density 3 gives (1080 - 81) / 2 = 499px.
    mPlayerWidth = (mScreenWidth - CommonUtil.dip2px(context, 27F)) / 2
    addItemType(2018, R.layout.layout_recommend_video_staggered)
    addItemType(100, R.layout.layout_item_staggered_top_view)
  }

  fun getPlayedVideoId(): Long {
    return mPlayedVideoId
  }

  fun setPlayedVideoId(videoId: Long) {
    mPlayedVideoId = videoId
  }

  /**
   * Partial rebind path: only the first payload is read, and it must be a String because it is
   * cast directly.
   */
  override fun convert(holder: BaseViewHolder, item: MultiItemEntity, postion: Int, payloads: MutableList<Any>) {
    super.convert(holder, item, postion, payloads)
    Log.e("devlog", "staggered $postion")
    if (Utils.listNotEmpty(payloads)) {
      val payload = payloads[0] as String
      // start play.
      if (payload == "payload_top_video_start_play") {
        if (item.itemType == 100) {
          val player: SimplePlayer = holder.getView<SimplePlayer>(R.id.simple_player)
          val videoBean = (item as StaggeredTopVideo).topVideo
          // A player already in a playing state is resumed; otherwise playback starts fresh,
          // seeking first to the saved playingPosition when that is non-zero.
          if (player.isInPlayingState()) {
            player.resumePlay { }
          } else {
            if (videoBean.playingPosition == 0) {
              player.startPlayLogic()
            } else {
              player.setSeekOnStart(videoBean.playingPosition.toLong())
              player.startPlayLogic()
            }
          }
        }
      } else if (payload == "payload_top_video_start_resume") {
        val player: SimplePlayer = holder.getView(R.id.simple_player)
        player.setSurfaceToPlay()
      }
    }
  }

  override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
    // Any item type other than 2018 or 100 is left unbound.
    when (item.itemType) {
      2018 -> {
        setGridVideo(helper, item as VideoBean)
      }

      100 -> {
        // The top item spans every column of the staggered grid.
        setFullSpan(helper)
        val topVideo = (item as StaggeredTopVideo).topVideo
        setTopVideo(helper, topVideo)
      }

      else -> {}
    }
  }

  private fun setTopVideo(helper: BaseViewHolder, item: VideoBean) {
    val player: SimplePlayer = helper.getView(R.id.simple_player)
    player.setVideo(item)
    // Setup is lazy and nothing is cached while playing; the progress listener copies the current
    // position into the bean on each update, so the position survives rebinding.
    val gsyVideoOption = GSYVideoOptionBuilder()
    gsyVideoOption.setUrl(item.videoPath).setSetUpLazy(true).setCacheWithPlay(false).setRotateViewAuto(false)
      .setShowPauseCover(false)
      .setPlayTag("topVideo") // 设置视频播放回调
      .setVideoAllCallBack(object : VideoAllCallBack {
        override fun onStartPrepared(url: String, vararg objects: Any) {}
        override fun onPrepared(url: String, vararg objects: Any) {
          // Focus is requested once the source is prepared; every other callback does nothing.
          player.requestFocus()
        }

        override fun onClickStartIcon(url: String, vararg objects: Any) {}
        override fun onClickStartError(url: String, vararg objects: Any) {}
        override fun onClickStop(url: String, vararg objects: Any) {}
        override fun onClickStopFullscreen(url: String, vararg objects: Any) {}
        override fun onClickResume(url: String, vararg objects: Any) {}
        override fun onClickResumeFullscreen(url: String, vararg objects: Any) {}
        override fun onClickSeekbar(url: String, vararg objects: Any) {}
        override fun onClickSeekbarFullscreen(url: String, vararg objects: Any) {}
        override fun onAutoComplete(url: String, vararg objects: Any) {}
        override fun onComplete(url: String, vararg objects: Any) {}
        override fun onEnterFullscreen(url: String, vararg objects: Any) {}
        override fun onQuitFullscreen(url: String, vararg objects: Any) {}
        override fun onQuitSmallWidget(url: String, vararg objects: Any) {}
        override fun onEnterSmallWidget(url: String, vararg objects: Any) {}
        override fun onTouchScreenSeekVolume(url: String, vararg objects: Any) {}
        override fun onTouchScreenSeekPosition(url: String, vararg objects: Any) {}
        override fun onTouchScreenSeekLight(url: String, vararg objects: Any) {}
        override fun onPlayError(url: String, vararg objects: Any) {}
        override fun onClickStartThumb(url: String, vararg objects: Any) {}
        override fun onClickBlank(url: String, vararg objects: Any) {}
        override fun onClickBlankFullscreen(url: String, vararg objects: Any) {}
      }).setGSYVideoProgressListener(GSYVideoProgressListener { _, _, _, _ ->
        item.playingPosition = player.currentPositionWhenPlaying
      }).build(player)
    // Both tap and release save the current position first, so the payload start path can seek
    // back to it. The tap also forwards an item click using the layout position minus the header
    // count.
    player.setSimplePlayerListener(object : SimplePlayer.SimplePlayerListener {
      override fun onVideoTaped() {
        item.playingPosition = player.getCurrentPositionWhenPlaying()
        setOnItemClick(player, helper.layoutPosition - headerLayoutCount)
      }

      override fun onPlayerRelease(currentPlayingPosition: Int) {
        Log.e("playTopVideo", "onPlayerRelease " + player.currentPositionWhenPlaying)
        item.playingPosition = player.currentPositionWhenPlaying
      }
    })
  }

  private fun setGridVideo(helper: BaseViewHolder, item: VideoBean) {
    val layoutParams = helper.itemView.layoutParams as ViewGroup.MarginLayoutParams
    helper.itemView.layoutParams = layoutParams
    // The played mask is visible only on the card whose id equals mPlayedVideoId.
    helper.setGone(R.id.item_video_played_mask, item.id != mPlayedVideoId)
    val width: Int = mPlayerWidth
    val userBean = item.user
    // The follow label shows only when the user exists and is followed; a null user hides it.
    helper.setGone(R.id.follow_text_view, !(userBean?.followed ?: false))
    // Unless both real dimensions are positive, the container keeps the layout's own size.
    if (item.realHeight > 0 && item.realWidth > 0) {
      // Height keeps the video's aspect ratio using integer math, then is clamped to between 0.56
      // and 1.33 times the width. For example, at width 499, realWidth 1080 and realHeight 1920
      // give 887, cut to 663, while the reverse gives 280, just above the 279 floor.
      var height: Int = width * item.realHeight / item.realWidth
      if (height > width * 1.33F) {
        height = (width * 1.33F).toInt()
      } else if (height < width * 0.56F) {
        height = (width * 0.56F).toInt()
      }
      val coverLayout = helper.getView<RelativeLayout>(R.id.item_video_grid_container)
      val coverLayoutParams = coverLayout.layoutParams
      coverLayoutParams.height = height
      coverLayoutParams.width = width
      coverLayout.layoutParams = coverLayoutParams
    }
    ImageLoader.with(context).url(item.coverImg?.coverImgPath).into(helper.getView<View>(R.id.item_video_grid_cover_image))
    helper.setText(R.id.item_video_grid_video_play_count, Utils.formatCountFor(item.playCount, "万"))
    // totalTime is scaled by 1000 because stringForTime takes milliseconds.
    helper.setText(R.id.item_video_grid_video_during, CommonUtil.stringForTime(item.totalTime * 1000))
    // A null or empty title hides the title view; otherwise the view is made visible again, which
    // matters for recycled rows.
    if (TextUtils.isEmpty(item.title)) {
      helper.setGone(R.id.item_video_grid_video_title, true)
    } else {
      helper.setVisible(R.id.item_video_grid_video_title, true)
      helper.setText(R.id.item_video_grid_video_title, item.title)
    }
  }
}
