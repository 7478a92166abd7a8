/*
 * Configures one text strip per video from its re-creation data: it shows a link to the parent
 * video, shows a count, or hides itself.
 */
package com.cytelix.piaoquanvideoplus.community.widget.detail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.community.activity.CommunityVideoDetailActivity

/**
 * Strip under a list item about re-created videos: a re-creation links to its original video, an original
 * that others re-created shows how many did. Hidden for every other video.
 */
class ListReCreateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER_VERTICAL
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, R.color.c_2782D7))
        setBackgroundColor(ContextCompat.getColor(context, R.color.sort_background_normal))
        // Padding is 10dp on the sides and 5dp at top and bottom; at density 3 that is 30px and
        // 15px.
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
    }

    fun setData(videoBean: VideoBean) {
        val data = videoBean.produceProjectDataV2
        val parentVideoId = data?.parentVideoId
        when {
            // This case is checked first, so a re-creation that others also re-created still shows
            // the link, not the count. parentVideoId is captured as a non-null local for the click
            // lambda.
            data?.reProduceVideoFlag == 1 && parentVideoId != null -> {
                text = "同款来源：查看原视频 >"
                setOnClickListener { CommunityVideoDetailActivity.launchActivityById(context, parentVideoId) }
            }
            data?.canReproduce == 1 && data.reProduceCount > 0 -> {
                text = "${data.reProduceCount}人做了同款"
                // Clears a click listener left by an earlier setData call on this view.
                setOnClickListener(null)
            }
            else -> {
                visibility = GONE
                // Returns before the final line so the strip stays hidden.
                return
            }
        }
        visibility = VISIBLE
    }
}
