/*
 * Binds a profile grid with three row kinds: published videos (type 2018), a full-span sort header
 * (1001) and uploads in progress (1101). convert picks the binding by view type. Video and upload
 * cells share an 11dp top margin and the aspect-clamped sizing in setItemSize. Video cells in
 * audit-fail, transcode-fail or processing state show a reason banner whose button posts a
 * VideoProcessActionEvent through EventBus. showShareGuide is read from MMKV at construction, and
 * dismissShareGuide persists it and rebinds every row.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.module.common.MMKVConstants
import com.cytelix.module.common.MMKVUtil
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.VideoProcessActionEvent
import com.cytelix.piaoquanvideoplus.common.upload.VideoUploadManager
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.adapter.BaseMultiItemExpandAdapter
import com.cytelix.piaoquanvideoplus.view.widget.sort.SortView
import com.cytelix.piaoquanvideoplus.view.widget.upload.VideoUploadGridView
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import org.greenrobot.eventbus.EventBus

/**
 * 个人主页
 */
class MineListAdapter(data: List<MultiItemEntity>, pageType: Int, isMineVideo: Boolean = true) :
    BaseMultiItemExpandAdapter<MultiItemEntity, BaseViewHolder>(data) {
    private var mScreenWidth = App.get().screenWidth
    /**
     * Starts false and is overwritten in init with the constructor argument of the same name.
     */
    private var isMineVideo/* 是否是我的主页 */: Boolean = false

    init {
        // Each item's itemType must equal one of these keys for convert to bind it.
        addItemType(2018, R.layout.layout_item_user_video_grid)
        addItemType(1001, R.layout.layout_item_mine_sort)
        addItemType(1101, R.layout.layout_item_user_video_grid_upload)
        this.isMineVideo = isMineVideo
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            2018 -> {
                // The more icon is only shown on the user's own page.
                helper.setGone(R.id.video_mine_more_icon, !isMineVideo)
                // Shows the guide only on the first VideoBean in data: with [SortItem, A, B],
                // indexOfFirst gives 1, so A shows the tip and B (index 2) does not.
                helper.setGone(R.id.video_mine_guide, !showShareGuide || data.indexOfFirst { it is VideoBean } != data.indexOf(item))

                (item as VideoBean).let {
                    // The cast requires the row's layout params to be MarginLayoutParams, and the
                    // margin is reapplied on every bind.
                    var p = helper.itemView.layoutParams as ViewGroup.MarginLayoutParams
                    p.topMargin = CommonUtil.dip2px(context, 11f)
                    helper.itemView.layoutParams = p

                    // A non-blank local cover path wins over the server cover path.
                    ImageLoader.with(context)
                        .url(if (it.localCoverPath.isNotBlank()) it.localCoverPath else it.coverImg?.coverImgPath)
                        .into(helper.getView(R.id.item_video_grid_cover_image))

                    helper.setText(R.id.item_video_grid_play_num_text, Utils.formatCount(it.playCount))
                    // totalTime is multiplied by 1000 before formatting, while the upload cell
                    // passes videoDuration unscaled.
                    helper.setText(R.id.item_video_grid_time_text, CommonUtil.stringForTime(it.totalTime * 1000))

                    // TextUtils.isEmpty treats a null title as empty, so the title view is hidden.
                    if (TextUtils.isEmpty(it.title)) {//隐藏标题
                        helper.setGone(R.id.item_video_grid_video_title, true)
                    } else {
                        helper.setVisible(R.id.item_video_grid_video_title, true)
                        helper.setText(R.id.item_video_grid_video_title, it.title)
                    }

                    val gridItemContainer = helper.getView<ViewGroup>(R.id.item_video_grid_container)
                    setItemSize(it.realHeight, it.realWidth, gridItemContainer)
                    // The states are tested in order: audit failure first, then transcode failure,
                    // then processing.
                    if (it.isAuditFail() || it.isProcessingStatus() || it.isTranscodeFail()) {
                        helper.setGone(R.id.item_video_grid_reason_container, false)
                        if (it.isAuditFail()) {//审核未通过
                            // Videos that must be deleted get fixed text instead of the audit
                            // reason.
                            helper.setText(R.id.item_video_grid_reason_text, if (it.isVideoNeedDelete()) "视频违反相关法规" else it.auditReason)
                            helper.setText(R.id.item_video_grid_reason_do, if (it.isVideoNeedDelete()) "删除视频" else "修改信息")

                            // Action codes carried by the event: 1 edit info, 2 delete, 3 refresh,
                            // 4 re-upload.
                            val videoEvent = VideoProcessActionEvent(it, if (it.isVideoNeedDelete()) 2 else 1)
                            // The click listener is replaced on each bind that shows the banner.
                            helper.getView<View>(R.id.item_video_grid_reason_do).setOnClickListener { v -> EventBus.getDefault().post(videoEvent) }
                        } else if (it.isTranscodeFail()) {//转码失败，允许重新上传
                            helper.setText(R.id.item_video_grid_reason_text, "视频转码失败")
                            helper.setText(R.id.item_video_grid_reason_do, "重新上传")

                            val videoEvent = VideoProcessActionEvent(it, 4)
                            helper.getView<View>(R.id.item_video_grid_reason_do).setOnClickListener { v -> EventBus.getDefault().post(videoEvent) }
                        } else if (it.isProcessingStatus()) {//加紧制作
                            helper.setText(R.id.item_video_grid_reason_text, "加紧制作中")
                            helper.setText(R.id.item_video_grid_reason_do, "刷新")

                            val videoEvent = VideoProcessActionEvent(it, 3)
                            helper.getView<View>(R.id.item_video_grid_reason_do).setOnClickListener { v -> EventBus.getDefault().post(videoEvent) }
                        }
                    } else {
                        // Other states hide the whole reason container.
                        helper.setGone(R.id.item_video_grid_reason_container, true)
                    }
                }
            }

            1001 -> {
                // Makes the sort header span every column of the grid.
                setFullSpan(helper)
                (helper.getView<SortView>(R.id.sort_view)).let {
                    // sortType 1 selects hot, and any other value selects new.
                    if ((item as SortItem).sortType == 1) {
                        it.setHot()
                    } else {
                        it.setNew()
                    }
                }
            }

            1101 -> {
                (item as UploadItem).let {
                    // When the manager has no info for uploadId, nothing in this holder is set.
                    VideoUploadManager.getVideoUploadInfo(it.uploadId)?.let { uploadInfo ->
                        var p = helper.itemView.layoutParams as ViewGroup.MarginLayoutParams
                        p.topMargin = CommonUtil.dip2px(context, 11f)
                        helper.itemView.layoutParams = p

                        ImageLoader.with(context).url(uploadInfo.videoCoverPath).into(helper.getView(R.id.item_video_grid_cover_image))
                        // Upload cells always show a play count of 0.
                        helper.setText(R.id.item_video_grid_play_num_text, Utils.formatCount(0))
                        helper.setText(R.id.item_video_grid_time_text, CommonUtil.stringForTime(uploadInfo.videoDuration.toInt()))
                        if (TextUtils.isEmpty(uploadInfo.videoTitle)) {//隐藏标题
                            helper.setGone(R.id.item_video_grid_video_title, true)
                        } else {
                            helper.setVisible(R.id.item_video_grid_video_title, true)
                            helper.setText(R.id.item_video_grid_video_title, uploadInfo.videoTitle)
                        }

                        var uploadGrid = helper.getView<VideoUploadGridView>(R.id.video_upload_grid_view)
                        val gridItemContainer = helper.getView<ViewGroup>(R.id.item_video_grid_container)
                        setItemSize(uploadInfo.videoHeight, uploadInfo.videoWidth, gridItemContainer)
                        // The upload info is passed to the grid view after the cell is sized.
                        uploadGrid.attachUploadVideo(uploadInfo)
                    }
                }
            }
        }
    }

    /** The "tap here to share" tip on the first of the user's works, until it is tapped once. */
    private var showShareGuide = pageType == 1 && !MMKVUtil.getBoolean(MMKVConstants.MINE_VIDEO_SHARE_GUIDE, false)

    /**
     * Repeat calls return early. Storing true in MMKV makes later adapters start with the guide
     * off, and notifyDataSetChanged rebinds so the check in convert hides the tip.
     */
    fun dismissShareGuide() {
        if (!showShareGuide) return
        showShareGuide = false
        MMKVUtil.putBoolean(MMKVConstants.MINE_VIDEO_SHARE_GUIDE, true)
        notifyDataSetChanged()
    }

    /**
     * 根据比例设置宽高
     */
    private fun setItemSize(realHeight: Int, realWidth: Int, gridItemContainer: ViewGroup) {
        // Width of one of two columns: screen width minus 27dp, halved. On a 1080px screen at 3x
        // density, (1080 - 81) / 2 = 499.
        val singleWidth: Int = (App.get().screenWidth - CommonUtil.dip2px(context, 27f)) / 2
        // A zero or negative dimension leaves the container's layout params untouched.
        if (realHeight > 0 && realWidth > 0) {
            // Integer math, clamped to between 0.56 and 1.33 of the width. For 1920x1080:
            // 499*1920/1080 = 887, capped to 663. For 1080x1920: 280, which is above 279.44, so it
            // stays.
            var singleHeight = singleWidth * realHeight / realWidth
            if (singleHeight > singleWidth * 1.33f) {
                singleHeight = (singleWidth * 1.33f).toInt()
            } else if (singleHeight < singleWidth * 0.56f) {
                singleHeight = (singleWidth * 0.56f).toInt()
            }

            // The params are reassigned so the new size takes effect.
            val gridLayoutParams = gridItemContainer.layoutParams
            gridLayoutParams.width = singleWidth
            gridLayoutParams.height = singleHeight
            gridItemContainer.layoutParams = gridLayoutParams
        }
    }
}
