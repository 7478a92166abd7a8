/*
 * Binds a community video grid with two row types: published VideoBean rows and in-progress
 * UploadItem rows, with paging added through LoadMoreModule. convert picks the branch by item view
 * type. Published rows get a cover, play count, duration, recommend flag, topic-decorated title
 * and a container click listener. With isSelfVideo set, they also get a reason bar whose text and
 * click listener come from the video's audit, transcode or processing state, or else from its
 * topic's state. Upload rows read their live data from VideoUploadManager by uploadId and pass it
 * to a VideoUploadGridView.
 */
package com.cytelix.piaoquanvideoplus.community.adapter

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.adapter.UploadItem
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.VideoProcessActionEvent
import com.cytelix.piaoquanvideoplus.common.upload.VideoUploadManager
import com.cytelix.piaoquanvideoplus.community.bean.buildTopicText
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.adapter.BaseMultiItemExpandAdapter
import com.cytelix.piaoquanvideoplus.util.getDp
import com.cytelix.piaoquanvideoplus.view.widget.upload.VideoUploadGridView
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/**
 * isSelfVideo turns on the more button and the status reason bar; it defaults to false, which
 * hides both on every published row.
 */
class CommunityGridVideoAdapter(
  data: MutableList<MultiItemEntity>,
  private val isSelfVideo: Boolean = false
) :
  BaseMultiItemExpandAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

  /**
   * Cell width for two columns: half of the screen less 27dp, minus 16dp more. For example, with a
   * 1080 px screen where getDp(27) is 81 and getDp(16) is 48, this gives (1080 - 81) / 2 - 48,
   * about 451 px.
   */
  private val itemWidth =
    (App.get().screenWidth - getDp(27)) / 2 - getDp(16)

  init {
    // 2018: published video, 1101: video being uploaded
    addItemType(2018, R.layout.layout_community_item_user_video_grid)
    addItemType(1101, R.layout.layout_community_item_user_video_grid_upload)
  }

  override fun onViewRecycled(holder: BaseViewHolder) {
    super.onViewRecycled(holder)
    // Empties the title of recycled published rows so the earlier row's topic-decorated text is
    // dropped before convert builds it again.
    if (holder.itemViewType == 2018) {
      holder.getView<TextView>(R.id.community_grid_video_title_text)
        .text = SpannableStringBuilder()
    }
  }

  override fun convert(
    holder: BaseViewHolder,
    entity: MultiItemEntity
  ) {
    when (holder.itemViewType) {
      2018 -> {
        // This cast requires every type 2018 entity to be a VideoBean; anything else throws
        // ClassCastException.
        val item = entity as VideoBean
        ImageLoader.with(context)
          .url(item.coverImg?.coverImgPath)
          .into(holder.getView(R.id.community_grid_video_cover))
        holder.setText(
          R.id.community_grid_video_play_count_text,
          Utils.formatCount(item.playCount)
        )
        // totalTime is multiplied by 1000 before formatting, so 75 becomes 75000, whereas the
        // upload branch passes videoDuration unscaled.
        holder.setText(
          R.id.community_grid_video_duration_text,
          CommonUtil.stringForTime(item.totalTime * 1000)
        )
        // The flag is hidden when lehuoquanRecommendStatus is 0 and shown for any other value.
        holder.setGone(
          R.id.community_grid_video_recommend_flag,
          item.lehuoquanRecommendStatus == 0
        )

        val titleText = holder.getView<TextView>(R.id.community_grid_video_title_text)
        // Takes the same icon, flags, null argument and itemWidth as the upload branch, so both
        // row types build their titles the same way.
        buildTopicText(
          context,
          item.topicInfo,
          item.title,
          titleText,
          R.drawable.ic_community_topic_12_blue,
          false,
          true,
          null,
          itemWidth
        )

        // A fresh listener is set on each bind, since a recycled holder would otherwise keep the
        // listener built for an earlier item.
        holder.getView<View>(R.id.community_grid_video_container).setOnClickListener(
          VideoContainerClickListener(holder, item)
        )

        // For other people's videos both views stay hidden. For own videos the bar is shown here,
        // and the branches below may hide it again.
        holder.setGone(R.id.community_grid_video_more, !isSelfVideo)
        holder.setGone(R.id.item_video_grid_reason_container, !isSelfVideo)
        if (isSelfVideo) {
          // The order of the when branches sets priority: audit failure comes before transcode
          // failure, which comes before processing, if more than one holds.
          if (item.isAuditFail() || item.isProcessingStatus() || item.isTranscodeFail()) {
            holder.setGone(R.id.item_video_grid_reason_container, false)
            when {
              item.isAuditFail() -> {
                // isVideoNeedDelete switches three things together: the fixed text with the delete
                // label and code 2, or else auditReason with the edit label and code 1.
                holder.setText(
                  R.id.item_video_grid_reason_text,
                  if (item.isVideoNeedDelete()) "视频违反相关法规" else item.auditReason
                )
                holder.setText(
                  R.id.item_video_grid_reason_do,
                  if (item.isVideoNeedDelete()) "删除视频" else "修改信息"
                )
                val actionEvent = VideoProcessActionEvent(
                  item,
                  if (item.isVideoNeedDelete()) {
                    2
                  } else {
                    1
                  }
                )
                holder.getView<View>(R.id.item_video_grid_reason_do)
                  .setOnClickListener(DeleteVideoClickListener(actionEvent))
              }
              item.isTranscodeFail() -> {
                holder.setText(R.id.item_video_grid_reason_text, "视频转码失败")
                holder.setText(R.id.item_video_grid_reason_do, "重新上传")
                // Code 4 goes with the re-upload label and RetranscodeClickListener.
                val actionEvent = VideoProcessActionEvent(
                  item,
                  4
                )
                holder.getView<View>(R.id.item_video_grid_reason_do)
                  .setOnClickListener(RetranscodeClickListener(actionEvent))
              }
              item.isProcessingStatus() -> {
                holder.setText(R.id.item_video_grid_reason_text, "加紧制作中")
                holder.setText(R.id.item_video_grid_reason_do, "刷新")
                val actionEvent = VideoProcessActionEvent(
                  item,
                  3
                )
                holder.getView<View>(R.id.item_video_grid_reason_do)
                  .setOnClickListener(RefreshProcessingClickListener(actionEvent))
              }
            }
          } else {
            // With no failure on the video itself, the bar stays hidden unless the topic is
            // unavailable. A processing topic takes priority over a failed topic audit, and an
            // unavailable topic in neither state leaves the bar hidden.
            holder.setGone(R.id.item_video_grid_reason_container, true)
            val topicInfo = item.topicInfo
            if (topicInfo != null && !topicInfo.isAvailable) {
              if (topicInfo.isProcessingStatus) {
                holder.setGone(R.id.item_video_grid_reason_container, false)
                holder.setText(
                  R.id.item_video_grid_reason_text,
                  "加紧制作中"
                )
                holder.setText(R.id.item_video_grid_reason_do, "刷新")
                // This uses the same code 3 as the video processing branch, but with
                // TopicRefreshClickListener.
                val actionEvent = VideoProcessActionEvent(
                  item,
                  3
                )
                holder.getView<View>(R.id.item_video_grid_reason_do)
                  .setOnClickListener(TopicRefreshClickListener(actionEvent))
              } else if (topicInfo.isAuditFail) {
                holder.setGone(R.id.item_video_grid_reason_container, false)
                holder.setText(R.id.item_video_grid_reason_text, "话题审核不通过")
                holder.setText(R.id.item_video_grid_reason_do, "修改信息")
                // Code 1 is the same code as the video audit branch's edit case, here paired with
                // TopicEditClickListener.
                val actionEvent = VideoProcessActionEvent(
                  item,
                  1
                )
                holder.getView<View>(R.id.item_video_grid_reason_do)
                  .setOnClickListener(TopicEditClickListener(actionEvent))
              }
            }
          }
        }
      }
      1101 -> {
        // This cast requires every type 1101 entity to be an UploadItem.
        val videoUploadItem = entity as UploadItem
        // Upload details are looked up at bind time. When the manager returns null, nothing is set
        // on the holder.
        val videoUploadInfo =
          VideoUploadManager.getVideoUploadInfo(videoUploadItem.uploadId)
        if (videoUploadInfo != null) {
          ImageLoader.with(context)
            .url(videoUploadInfo.videoCoverPath)
            .into(holder.getView(R.id.community_grid_video_cover))
          // Upload rows always show a count formatted from 0.
          holder.setText(
            R.id.community_grid_video_play_count_text,
            Utils.formatCount(0)
          )
          holder.setText(
            R.id.community_grid_video_duration_text,
            CommonUtil.stringForTime(videoUploadInfo.videoDuration.toInt())
          )
          val titleText = holder.getView<TextView>(R.id.community_grid_video_title_text)
          buildTopicText(
            context, videoUploadInfo.topicInfo, videoUploadInfo.videoTitle,
            titleText, R.drawable.ic_community_topic_12_blue,
            false, true, null, itemWidth
          )
          // The grid view receives the whole upload info object, not individual fields.
          holder.getView<VideoUploadGridView>(R.id.video_upload_grid_view)
            .attachUploadVideo(videoUploadInfo)
        }
      }
    }
  }
}
