/*
 * A self-rescheduling Runnable polls VideoUploadManager for the upload whose id attachUploadVideo
 * last stored, and maps its upload and send statuses onto the label and the spinner.
 * attachUploadVideo and onAttachedToWindow both cancel any pending run before running it at once,
 * and onDetachedFromWindow cancels it, so at most one 500 ms chain is pending per view.
 */
package com.cytelix.piaoquanvideoplus.view.widget.upload

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.common.upload.VideoUploadManager

/**
 * Dark overlay on an uploading video's grid cell showing its state (uploading, waiting to publish,
 * publishing, failed) with a spinner while work goes on. It re-reads the upload every half second
 * while attached.
 */
class VideoUploadGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val text = TextView(context).apply { setTextColor(Color.WHITE); textSize = 13f; gravity = Gravity.CENTER }
    private val spinner = ProgressBar(context)
    private var uploadId: String? = null
    private val refresh = object : Runnable {
        override fun run() {
            // With no id yet, or no info for it, the run ends without reposting, so polling stops
            // until attachUploadVideo or the next attach.
            val info = uploadId?.let { VideoUploadManager.getVideoUploadInfo(it) } ?: return
            val failed = info.uploadStatus == VideoUploadManager.UPLOAD_FAILED || info.sendStatus == VideoUploadManager.SEND_FAILED
            // A failure in either the upload or the send step wins over every other state; sending
            // is checked before uploaded, so an uploaded video that is being sent shows 发布中.
            text.text = when {
                failed -> "上传失败"
                info.sendStatus == VideoUploadManager.SEND_SENDING -> "发布中"
                info.uploadStatus == VideoUploadManager.UPLOADED -> "等待发布"
                else -> "上传中"
            }
            spinner.visibility = if (failed) View.GONE else View.VISIBLE
            postDelayed(this, 500)
        }
    }

    init {
        setBackgroundColor(Color.parseColor("#99000000"))
        val d = resources.displayMetrics.density
        // The bottom margin lifts the spinner above the centred label; at density 3 it is 84 px
        // square with a 108 px margin.
        addView(spinner, LayoutParams((28 * d).toInt(), (28 * d).toInt(), Gravity.CENTER).apply { bottomMargin = (36 * d).toInt() })
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun attachUploadVideo(info: VideoUploadManager.VideoUploadInfo) {
        uploadId = info.uploadId
        removeCallbacks(refresh)
        refresh.run()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(refresh)
        refresh.run()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(refresh)
    }
}
