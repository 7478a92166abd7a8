/*
 * A pop-up shown after a video is published that lets the user share it to WeChat friends or
 * Moments. It fades in when built; setData then supplies the video, a removal callback and the
 * cover, and reports that the window was shown. Each share button ignores taps until data is set.
 * Otherwise it shares through the community or WeChat path, removes the view via upBind and
 * reports the click. The view consumes all touches while it is shown.
 */
package com.cytelix.piaoquanvideoplus.videocreate.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.cytelix.core.utils.LogUtils
import com.cytelix.piaoquanvideoplus.AppConstants
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.BizTypeAndObjectType
import com.cytelix.piaoquanvideoplus.common.PushSucceedData
import com.cytelix.piaoquanvideoplus.common.bizTypeAndObjectTypeReport
import com.cytelix.piaoquanvideoplus.common.communityVideoShare
import com.cytelix.piaoquanvideoplus.common.shareVideo2Moment
import com.cytelix.piaoquanvideoplus.common.shareVideo2Wechat
import com.cytelix.piaoquanvideoplus.util.Utils
import com.cytelix.piaoquanvideoplus.videocreate.draft.ReportPubishVideoExtParams

/**
 * 作品上传完成后提示
 */
class MineVideoPushSuccessTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var TAG = this::class.java.simpleName

    /**
     * Set only by setData; while null, both share buttons do nothing.
     */
    private var mVideoBean: VideoBean? = null
    /**
     * Called by upBind only after this view has actually been removed from a ViewGroup parent.
     */
    var mUnBindListener: (() -> Unit)? = null // 取消绑定回调

    init {
        init()
        // The fade-in starts at construction, before setData has supplied any data.
        doAnimation(this)
    }

    fun init() {
        // Inflating with this as root attaches the layout to this RelativeLayout, so the later
        // findViewById calls search these children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_push_video_success_tips, this)
        val mImageClose: ImageView = view.findViewById(R.id.close_but)
        mImageClose.setOnClickListener {
            upBind()

        }
        // 微信好友分享
        val mLlWeiChat = view.findViewById<View>(R.id.ll_wechat)
        mLlWeiChat.setOnClickListener {
            if (mVideoBean == null) {
                return@setOnClickListener
            }
            // The community flag picks communityVideoShare with channel code 1 here (2 for
            // Moments); otherwise the WeChat helper is used.
            if (AppConstants.isCommunity) {
                communityVideoShare(context, mVideoBean!!, 1)
            }else{
                shareVideo2Wechat(mVideoBean!!, context,"payload_wechat_share", "speedApp-mine")
            }
            // The view is removed before the click is reported; the report still reads the stored
            // mVideoBean, which upBind does not clear.
            upBind()
            pushLog(
                "buttonClick",
                "speedApp-mine",
                "speedApp_clickWechat_guideUsersToShare_pubishVideo",
                mVideoBean!!.id
            )

        }
        // 微信朋友圈分享
        val mLlWeiChatFriend = view.findViewById<View>(R.id.ll_wechat_friend)
        mLlWeiChatFriend.setOnClickListener {
            if (mVideoBean == null) {
                return@setOnClickListener
            }
            if (AppConstants.isCommunity) {
                communityVideoShare(context, mVideoBean!!, 2)
            } else {
                shareVideo2Moment(mVideoBean!!, context, "payload_moment_share", "speedApp-mine")
            }

            upBind()
            pushLog(
                "buttonClick",
                "speedApp-mine",
                "speedApp_clickWechatMoments_guideUsersToShare_pubishVideo",
                mVideoBean!!.id
            )
        }
    }

    /**
     * 界面上报
     */
    private fun pushLog(
        businessType: String?, pageSource: String?,
        objectType: String?, extParams: Long
    ) {
        // A null object or business type is sent as an empty string rather than failing.
        val bizTypeAndObjectType = BizTypeAndObjectType(objectType ?: "", businessType ?: "")
        bizTypeAndObjectTypeReport(
            bizTypeAndObjectType,
            ReportPubishVideoExtParams(extParams),
            pageSource ?: ""
        )
    }

    /**
     * 取消绑定
     */
    private fun upBind() {
        // When the view is not attached to a ViewGroup, nothing is removed and mUnBindListener is
        // not invoked.
        if (parent is ViewGroup) {
            val viewGroupParent: ViewGroup = parent as ViewGroup
            viewGroupParent.removeView(this)
            mUnBindListener?.invoke()
        }
    }

    /**
     * Returning true consumes every touch reaching this view, so taps do not fall through to the
     * views behind the pop-up.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * 设置视频封面文件
     */
    fun setVideoFirstIcon(bitmap: Bitmap) {
        // Loading is posted to run later on the UI thread instead of running inside the caller.
        this.post {
            Glide.with(context).load(bitmap).into(findViewById<ImageView>(R.id.video_icon))
        }
    }

    /**
     * 设置视频封面文件
     */
    fun setVideoFirstIcon(path: String) {
        this.post {
            // The path is rewritten by Utils.imgUrlAddReferer before Glide loads it.
            val glURL = Utils.imgUrlAddReferer(path)
            Glide.with(context).load(glURL).into(findViewById<ImageView>(R.id.video_icon))
        }
    }

    /**
     * 动画效果
     */
    fun doAnimation(viewGroup: View) {
        // With keyframes 0, 0.5 and 1 spaced evenly over 1500 ms, alpha passes 0.5 at about 750
        // ms.
        val objectAnimator = ObjectAnimator.ofFloat(viewGroup, "alpha", 0f, 0.5f, 1f)
        objectAnimator.setDuration(1500)
        objectAnimator.start()
    }
    fun setData(data:PushSucceedData,unBindView:() -> Unit){
        mVideoBean = data.videoBean
        mUnBindListener = unBindView
        // The cover loads only if the whole chain to coverImgPath is non-null; otherwise the
        // layout's default icon stays.
        data.videoBean?.coverImg?.coverImgPath?.let { setVideoFirstIcon(it) }
        LogUtils.d(TAG, "data.videoBean.id ${ data.videoBean.id}")
        // One "windowView" report is sent per setData call, using the video id.
        pushLog(
            "windowView",
            "speedApp-mine" ,
            "speedApp_viewPopup_guideUsersToShare_pubishVideo", data.videoBean.id
        )
    }

}
