/*
 * Binds one VideoBean into an inflated community video card: author avatar, name and date, counts,
 * topic title, creation view, and a CommunityVideoPlayer sized to fit the video. set wires every
 * tap on the card to reporting, navigation, favoriting, following, sharing or the more menu, then
 * sizes the player and loads its cover. setCountText redraws the counts, praise state and follow
 * button from the bean, and set calls it too. Views are looked up by id on each access rather than
 * cached.
 */
package com.cytelix.piaoquanvideoplus.community.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.doFavoriteLogic
import com.cytelix.piaoquanvideoplus.common.follow
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.community.Constants
import com.cytelix.piaoquanvideoplus.community.activity.CommunityUserMainActivity
import com.cytelix.piaoquanvideoplus.community.activity.CommunityVideoDetailActivity
import com.cytelix.piaoquanvideoplus.community.bean.buildTopicText
import com.cytelix.piaoquanvideoplus.community.widget.detail.ListReCreateView
import com.cytelix.piaoquanvideoplus.community.widget.window.CommunityVideoMoreWindow
import com.cytelix.piaoquanvideoplus.imageloader.libin.com.images.loader.ImageLoader
import com.cytelix.piaoquanvideoplus.player.CommunityVideoPlayer
import com.cytelix.piaoquanvideoplus.util.getCurrentUser
import com.cytelix.piaoquanvideoplus.util.getDp
import com.cytelix.piaoquanvideoplus.util.Utils

/**
 * 社区视频 item
 */
class CommunityVideoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this view as root adds the layout's views as children, so every
        // findViewById below finds them inside this item.
        LayoutInflater.from(context).inflate(R.layout.layout_community_video_item_view, this)
    }

    /**
     * Each setOnClickListener call replaces the previous listener, so reusing this view for
     * another bean leaves no handler tied to the old bean. Only a sceneType of 7 passes true to
     * the more window, and position and enablePlay are passed only to the player's setData.
     */
    fun set(videoBean: VideoBean, enablePlay: Boolean, position: Int = 0, sceneType: Int) {
        ImageLoader.with(context)
                .asCircle()
                .url(videoBean.user?.avatarUrl)
                .placeHolder(R.mipmap.pic_personage)
                .into(this.findViewById(R.id.community_video_item_avatar))
        // Taps on the inner container go to this item's own performClick with the pressed state
        // set, so any OnClickListener placed on the item view itself receives them.
        this.findViewById<ConstraintLayout>(R.id.community_video_item_root_container).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                this@CommunityVideoItemView.isPressed = true
                this@CommunityVideoItemView.performClick()
            }
        })
        this.findViewById<ListReCreateView>(R.id.community_create_view).setData(videoBean)
        // This reads the creation view's visibility after its setData for the same bean, so the
        // player's rounding matches what that call decided.
        findViewById<CommunityVideoPlayer>(R.id.community_video_item_player).setRadiusWithCreate(findViewById<ListReCreateView>(R.id.community_create_view).visibility == View.VISIBLE)
        this.findViewById<ImageView>(R.id.community_video_item_avatar).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Only the avatar tap reports videoEnterUserHomepage. The nickname tap opens the
                // same page without a report.
                videoActionReport(videoBean, "videoEnterUserHomepage")
                CommunityUserMainActivity.launchActivity(this@CommunityVideoItemView.context, videoBean.uid)
            }
        })
        this.findViewById<TextView>(R.id.community_video_item_nick_text).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                CommunityUserMainActivity.launchActivity(this@CommunityVideoItemView.context, videoBean.uid)
            }
        })
        this.findViewById<TextView>(R.id.community_video_item_nick_text).text = videoBean.user?.nickName
        this.findViewById<TextView>(R.id.community_video_item_date_text).text = videoBean.gmtCreateDescr
        this.setCountText(videoBean)
        this.findViewById<TextView>(R.id.community_video_item_comment_text).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                videoActionReport(videoBean, "videoClick", extParams = mapOf("clickArea" to "comment"))

                // The extra argument of 1 is passed only from the comment tap. The player tap
                // opens the detail page without it.
                CommunityVideoDetailActivity.launchActivity(this@CommunityVideoItemView.context, videoBean, 1)
            }
        })
        this.findViewById<TextView>(R.id.community_video_item_praise_text).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // The bean is checked before doFavoriteLogic runs, so the animation plays only on
                // a tap made while the video is not yet favorited.
                if (!videoBean.favorited) {
                    Constants.showPraiseAnimation(this@CommunityVideoItemView.context, this@CommunityVideoItemView.findViewById(R.id.community_video_item_praise_text))
                }

                // This listener does not redraw the count texts itself; setCountText has to run
                // again once the bean's favorite state and count change.
                doFavoriteLogic(this@CommunityVideoItemView.context, videoBean)
            }
        })
        this.findViewById<TextView>(R.id.community_video_item_share_text).setOnClickListener(shareClickListener(this@CommunityVideoItemView, videoBean))

        this.findViewById<TextView>(R.id.community_video_item_follow_text).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                videoActionReport(videoBean, "videoFollow", extParams = mapOf("followTargetUid" to videoBean.uid))
                // A bean with no user is treated as not followed.
                follow(this@CommunityVideoItemView.context, videoBean.uid, videoBean.user?.followed ?: false)
            }
        })

        this.findViewById<ImageView>(R.id.community_video_item_more_image).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                CommunityVideoMoreWindow.show(this@CommunityVideoItemView.context, sceneType == 7, moreWindowCallback(this@CommunityVideoItemView, videoBean))
            }
        })

        this.findViewById<CommunityVideoPlayer>(R.id.community_video_item_player).setData(videoBean, position, enablePlay, true, object : CommunityVideoPlayer.OnCommunityPlayerListener {
            // A tap on the player, when not full screen, opens the detail page for this bean.
            override fun onClickUIToggleNotFullScreen(): Boolean {
                //点击视频跳转到详情页
                CommunityVideoDetailActivity.launchActivity(this@CommunityVideoItemView.context, videoBean)
                return true
            }
        })

        //设置视频宽高
        var videoItemWidth: Int
        var videoItemHeight: Int

        videoItemWidth = App.get().screenWidth - getDp(24)
        videoItemHeight = (videoItemWidth * 0.86f).toInt()
        // Fits the video inside a box of (screen width − 24dp) wide by 0.86 of that width tall,
        // keeping its aspect ratio. With a 1080px-wide box, a 1920×1080 video gives 607 high,
        // under the 928 cap. A 1080×1920 one would be 1920 high, so the height is capped at 928
        // and the width becomes 522. An unknown realWidth of 0 keeps the box's height.
        val realHeight = if (videoBean.realWidth > 0) videoItemWidth * videoBean.realHeight / videoBean.realWidth else videoItemHeight
        // This branch runs only when realWidth > 0 and the scaled height is above the box height,
        // which is positive, so videoBean.realHeight is nonzero in the division.
        if (realHeight > videoItemHeight) {
            videoItemWidth = videoItemHeight * videoBean.realWidth / videoBean.realHeight
        } else {
            videoItemHeight = realHeight
        }
        val playerCover: CommunityVideoPlayer = this.findViewById(R.id.community_video_item_player)
        val layoutParams = playerCover.layoutParams
        // The cover is loaded at the box size; a view of another size gets the new layout params
        // first.
        if (layoutParams.width == videoItemWidth && layoutParams.height == videoItemHeight) {
            //加载封面图
            Log.e("loadCoverImage", "loadCoverImage")
            this.findViewById<CommunityVideoPlayer>(R.id.community_video_item_player).loadCoverImage(layoutParams.width, layoutParams.height, videoBean.coverImg?.coverImgPath)
        } else {
            layoutParams.width = videoItemWidth
            layoutParams.height = videoItemHeight
            // Assigning layoutParams again makes the view request a new layout. Changing the
            // fields of the existing object would not trigger a layout on its own.
            this.findViewById<CommunityVideoPlayer>(R.id.community_video_item_player).layoutParams = layoutParams
            this.findViewById<CommunityVideoPlayer>(R.id.community_video_item_player).loadCoverImage(layoutParams.width, layoutParams.height, videoBean.coverImg?.coverImgPath)
        }
        //设置话题标题
        val mVideoTitle: TextView = this.findViewById(R.id.community_video_item_title_text)
        // The title is built from the topic info and title with the blue topic icon, and the bean
        // is also passed in.
        buildTopicText(context, videoBean.topicInfo, videoBean.title, mVideoTitle, R.drawable.ic_community_topic_16_blue, videoBean = videoBean)
    }

    /**
     * Forwards to the player that set bound with enablePlay and position.
     */
    fun startPlay() {
        this.findViewById<CommunityVideoPlayer>(R.id.community_video_item_player).startPlay()
    }

    /**
     * Forwards to the same player view as startPlay.
     */
    fun resumePlay() {
        this.findViewById<CommunityVideoPlayer>(R.id.community_video_item_player).resumePlay()
    }

    /**
     * Sets labels from counts formatted by Utils.formatCount. The share label adds both share
     * fields, so shareCountFriend 3 and shareCount 5 are formatted as 8.
     */
    fun setCountText(videoBean: VideoBean) {
        //设置评论数
        this.findViewById<TextView>(R.id.community_video_item_comment_text).text = Utils.formatCount(videoBean.commentCount, "评论")
        //设置分享数
        this.findViewById<TextView>(R.id.community_video_item_share_text).text = Utils.formatCount(videoBean.shareCountFriend + videoBean.shareCount, "分享")
        //设置点赞数
        this.findViewById<TextView>(R.id.community_video_item_praise_text).text = Utils.formatCount(videoBean.favoriteds, "点赞")
        // The praise text color and its icon below both switch on favorited, so the two always
        // show the same state.
        this.findViewById<TextView>(R.id.community_video_item_praise_text).setTextColor(ContextCompat.getColor(context, if (videoBean.favorited) R.color.theme_color else R.color.c333333))
        val drawable = ContextCompat.getDrawable(context, if (videoBean.favorited) R.mipmap.ic_community_praise_pressed else R.mipmap.ic_community_praise)
        // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
        // drawable's minimum size. A null drawable leaves the left icon empty.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        this.findViewById<TextView>(R.id.community_video_item_praise_text).setCompoundDrawables(drawable, null, null, null)

        //设置关注状态
        this.findViewById<TextView>(R.id.community_video_item_follow_text).visibility = if (videoBean.user?.followed == true || videoBean.uid == getCurrentUser()?.uid) View.GONE else View.VISIBLE
    }
}
