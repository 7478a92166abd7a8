/*
 * Binds the items of a two-column grid of a user's videos, with a full-width empty-state row.
 * Items of view type 2018 are cast to VideoBean and get a cover, play count, duration, optional
 * title and a re-create badge, while type 3 uses the empty layout. Each video cell is sized from
 * the screen width and the video's aspect ratio. The constructor flag decides whether the badge
 * may appear at all.
 */
package com.cytelix.piaoquanvideoplus.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.util.adapter.BaseMultiItemExpandAdapter
import com.shuyu.gsyvideoplayer.utils.CommonUtil

class UserMainPageAdapter(
    data: MutableList<MultiItemEntity>,
    showCreateFlag: Boolean = true
) : BaseMultiItemExpandAdapter<MultiItemEntity, BaseViewHolder>(data) {
    //屏幕宽度
    private var mScreenWidth: Int = 0
    //是否显示重新制作标识
    private var mShowReCreateFlag: Boolean = true

    init {
        addItemType(
            2018,
            R.layout.layout_item_user_video_grid
        )
        addItemType(
            3,
            R.layout.layout_list_empty_user_main
        )

        val application = App.get()
        mScreenWidth = application.screenWidth
        mShowReCreateFlag = showCreateFlag
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val ViewType = helper.itemViewType
        when (ViewType) {
            3 -> {
                // Stretches the empty-state row across both columns instead of one cell.
                setFullSpan(helper)
            }

            2018 -> {
                val itemContainer = helper.itemView
                val lp = itemContainer
                    .layoutParams as ViewGroup.MarginLayoutParams
                // The 11dp top margin is set on every bind, replacing whatever margin the layout
                // or an earlier bind left.
                lp.topMargin = CommonUtil.dip2px(context, 11f)
                helper.itemView.layoutParams = lp
                val thumbImage =
                    helper.getView<ImageView>(R.id.item_video_grid_cover_image)
                thumbImage.scaleType = ImageView.ScaleType.CENTER_CROP
                // Every item of type 2018 must be a VideoBean, or this cast throws
                // ClassCastException.
                val videoBean: VideoBean = item as VideoBean

                // The badge shows only when produceProjectDataV2 exists, either flag equals 1, and
                // the adapter was built with showCreateFlag true. Every other case hides it, which
                // also resets recycled holders.
                val reProduceVideoFlag =
                    videoBean.produceProjectDataV2 != null
                            && videoBean.produceProjectDataV2!!.reProduceVideoFlag == 1
                val canRepro = videoBean.produceProjectDataV2 != null
                        && videoBean.produceProjectDataV2!!.canReproduce == 1
                if (reProduceVideoFlag || canRepro) {
                    if (mShowReCreateFlag) {
                        helper.setGone(R.id.item_video_grid_create_flag, false)
                    } else {
                        helper.setGone(R.id.item_video_grid_create_flag, true)
                    }
                } else {
                    helper.setGone(R.id.item_video_grid_create_flag, true)
                }

                ImageLoader
                    .with(context)
                    .url(videoBean.coverImg?.coverImgPath)
                    .into(
                        helper.getView<View>(R.id.item_video_grid_cover_image)
                    )
                helper.setText(
                    R.id.item_video_grid_play_num_text,
                    Utils.formatCount(videoBean.playCount)
                )
                // totalTime is treated as seconds and converted to milliseconds for stringForTime,
                // so 75 becomes 75000 and shows as 01:15.
                helper.setText(
                    R.id.item_video_grid_time_text,
                    CommonUtil.stringForTime(videoBean.totalTime * 1000)
                )

                // A null or empty title hides the view, and a non-empty one makes it visible
                // again, since a recycled holder may have hidden it.
                if (TextUtils.isEmpty(videoBean.title)) {
                    helper.setGone(
                        R.id.item_video_grid_video_title,
                        true
                    )
                } else {
                    helper.setVisible(
                        R.id.item_video_grid_video_title,
                        true
                    )
                    helper.setText(
                        R.id.item_video_grid_video_title,
                        videoBean.title
                    )
                }

                val application = App.get()
                val screenWidth: Int = application.screenWidth
                // Two columns share the screen width minus 27dp of spacing, divided with integer
                // math. At 1080px and density 3 this is (1080 - 81) / 2 = 499.
                val itemWidth =
                    (screenWidth - CommonUtil.dip2px(context, 27f).toInt()) / 2
                // Unless both dimensions are positive, the container keeps its current size.
                if (videoBean.realHeight > 0 && videoBean.realWidth > 0) {
                    // Height follows the video's aspect ratio and is then clamped to between 0.56
                    // and 1.33 of the width. For 1080 wide by 1920 high, 1920 * 499 / 1080 = 887,
                    // which is above 663.67, so it becomes 663. For 1920 wide by 1080 high, the
                    // result is 280, which is not below 279.44, so it stays 280.
                    var realHeight =
                        videoBean.realHeight * itemWidth / videoBean.realWidth
                    if (realHeight > itemWidth * 1.33f) {
                        realHeight = (itemWidth * 1.33f).toInt()
                    } else if (realHeight < itemWidth * 0.56f) {
                        realHeight = (itemWidth * 0.56f).toInt()
                    }

                    val container =
                        helper.getView<RelativeLayout>(R.id.item_video_grid_container)
                    val videoViewLayoutParams =
                        container.layoutParams
                    videoViewLayoutParams.height = realHeight
                    videoViewLayoutParams.width = itemWidth
                    container.layoutParams = videoViewLayoutParams
                }
            }
        }
    }
}
