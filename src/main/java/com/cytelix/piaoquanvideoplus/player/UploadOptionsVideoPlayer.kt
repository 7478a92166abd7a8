package com.cytelix.piaoquanvideoplus.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** Preview of the picked video on the upload-options screen: its first frame as cover and its length until it plays. */
class UploadOptionsVideoPlayer : StandardGSYVideoPlayer {
    private var cover: ImageView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setCover(uri: Uri?) {
        val image = cover ?: ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            .also { cover = it; mThumbImageViewLayout?.removeAllViews(); resolveThumbImage(it) }
        Glide.with(context).load(uri).into(image)
    }

    /** [duration] in ms. */
    fun setVideoDuration(duration: Long) {
        mTotalTimeTextView?.text = CommonUtil.stringForTime(duration.toInt())
    }
}
