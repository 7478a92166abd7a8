package com.cytelix.piaoquanvideoplus.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.util.Utils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The muted inline player of the staggered grid's top video. A tap on the picture hands over to the listener (which
 * opens the video); when another player takes the shared manager, the listener gets the position reached.
 */
class SimplePlayer : StandardGSYVideoPlayer {
    interface SimplePlayerListener {
        fun onVideoTaped()
        fun onPlayerRelease(currentPlayingPosition: Int)
    }

    private var listener: SimplePlayerListener? = null
    private var cover: ImageView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setSimplePlayerListener(listener: SimplePlayerListener?) {
        this.listener = listener
    }

    /** Shows the video's cover and length until it plays. */
    fun setVideo(video: VideoBean) {
        val image = cover ?: ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            .also { cover = it; mThumbImageViewLayout?.removeAllViews(); resolveThumbImage(it) }
        video.coverImg?.coverImgPath?.let { Glide.with(context).load(Utils.imgUrlAddReferer(it)).into(image) }
        mTotalTimeTextView?.text = CommonUtil.stringForTime(video.totalTime * 1000)
    }

    override fun startPlayLogic() {
        GSYVideoManager.instance().setNeedMute(true)
        super.startPlayLogic()
    }

    /** Continues a paused clip, then runs [callback]. */
    fun resumePlay(callback: () -> Unit) {
        if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume(false)
        callback()
    }

    /** Puts the picture back on the player (after its page was away) and goes on playing. */
    fun setSurfaceToPlay() {
        if (!isInPlayingState || !isCurrentMediaListener) return
        addTextureView()
        if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume(false)
    }

    override fun onClick(v: View) {
        if ((v.id == R.id.surface_container || v.id == R.id.thumb) && listener != null) listener?.onVideoTaped()
        else super.onClick(v)
    }

    override fun onCompletion() {
        listener?.onPlayerRelease(currentPositionWhenPlaying)
        super.onCompletion()
    }
}
