/*
 * Renders a topic-plus-title caption into a TextView, optionally limited to two lines at a given
 * pixel width. When a topic is present, the prefix "#name  " is made blue, bold and clickable, and
 * a tap may report a video action and then opens the topic detail screen. Without a width, the
 * styled text is built directly. With a width, the plain text is first measured through
 * getStaticLayout, and the spans are applied to that layout's text afterward.
 */
package com.cytelix.piaoquanvideoplus.community.bean

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.VideoBean
import com.cytelix.piaoquanvideoplus.common.videoActionReport
import com.cytelix.piaoquanvideoplus.community.activity.TopicDetailActivity
import com.cytelix.piaoquanvideoplus.view.comment.ClickLinkedMovementMethod

/**
 * If goneIfEmpty is false, the view stays visible even with empty text. A negative textViewWidth
 * (the default -1) selects the unmeasured path. checkTopicStatus makes taps depend on the topic's
 * isAvailable flag.
 */
internal fun buildTopicText(context: Context, topicInfo: TopicInfo?, titleContent: String?,
                            textView: TextView, topicIconRes: Int, goneIfEmpty: Boolean = true,
                            checkTopicStatus: Boolean = false,
                            videoBean: VideoBean? = null,
                            textViewWidth: Int = -1) {

    // The view is hidden only when there is no topic, no title and goneIfEmpty is set, so a topic
    // with an empty title still shows its prefix.
    if (topicInfo == null && titleContent.isNullOrEmpty() && goneIfEmpty) {
        textView.visibility = View.GONE
        return
    }
    textView.visibility = View.VISIBLE

    if (textViewWidth < 0) {
        val spannableString = SpannableStringBuilder()
        topicInfo?.apply {
            // The two trailing spaces belong to the prefix, so every topic span below also covers
            // them; for a name of cat the range is 0 to 6.
            spannableString.append("#$name  ")
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#2782D7")),
                    0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // With checkTopicStatus set, taps on an unavailable topic do nothing;
                    // otherwise the report and launch always run. The report is skipped whenever
                    // videoBean is null.
                    if (checkTopicStatus) {
                        if (topicInfo.isAvailable) {
                            if (videoBean != null) {
                                videoActionReport(videoBean, "videoClickTopic")
                            }
                            TopicDetailActivity.launchActivity(context, topicInfo)
                        }
                    } else {
                        if (videoBean != null) {
                            videoActionReport(videoBean, "videoClickTopic")
                        }
                        TopicDetailActivity.launchActivity(context, topicInfo)
                    }
                }

                // This replaces the default link look, which would draw with the link color and an
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, R.color.c_2782D7)
                    ds.isUnderlineText = false
                }
            }, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(StyleSpan(Typeface.BOLD),
                    0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val title = titleContent ?: ""
        spannableString.append(title)
        // Only the title part is colored. The exclusive-inclusive flag accepts the zero-length
        // range that an empty title produces, where an exclusive-exclusive span would throw.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#333333")),
                spannableString.length - title.length, spannableString.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        textView.text = spannableString

    } else {
        // Truncate to two lines first, then style the topic prefix
        val originTitle = SpannableStringBuilder()
        topicInfo?.apply {
            originTitle.append("#$name  ")
        }
        originTitle.append(titleContent ?: "")
        val str = originTitle.toString()
        val textPaint = textView.paint
        // The unstyled string is measured with the view's own paint at the requested width, capped
        // at two lines.
        val layout = getStaticLayout(str, textPaint, textViewWidth, 2)
        Log.e("layoutText", layout.text.toString() + " , height = " + layout.height + " , width =" + layout.width)
        val spannableString = SpannableStringBuilder(layout.text)
        topicInfo?.apply {
            val tempStr = "#$name  "
            // If the laid-out text no longer contains the whole prefix, for example when a long
            // topic name is cut by the line limit, the topic spans cover all of the remaining
            // text.
            val end = if (spannableString.contains(tempStr)) tempStr.length else spannableString.length
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#2782D7")),
                    0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(object : ClickableSpan() {

                override fun onClick(widget: View) {
                    if (checkTopicStatus) {
                        if (topicInfo.isAvailable) {
                            if (videoBean != null) {
                                videoActionReport(videoBean, "videoClickTopic")
                            }
                            TopicDetailActivity.launchActivity(context, topicInfo)
                        }
                    } else {
                        if (videoBean != null) {
                            videoActionReport(videoBean, "videoClickTopic")
                        }
                        TopicDetailActivity.launchActivity(context, topicInfo)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, R.color.c_2782D7)
                    ds.isUnderlineText = false
                }
            }, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableString.setSpan(StyleSpan(Typeface.BOLD),
                    0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView.text = spannableString
        } ?: kotlin.run {
            textView.text = layout.text
        }
    }
    // A ClickableSpan only receives taps when the TextView has a movement method that dispatches
    // link clicks.
    textView.movementMethod = ClickLinkedMovementMethod.getInstance()
}

/**
 * Builds an end-ellipsized layout whose ellipsis width equals the wrap width; from API 23 the
 * builder also drops the default padding and applies maxLine.
 */
private fun getStaticLayout(spannableString: String, textPaint: TextPaint, width: Int, maxLine: Int = Integer.MAX_VALUE): StaticLayout {

    val layout = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        StaticLayout(spannableString, 0, spannableString.length, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false, TextUtils.TruncateAt.END, width)
    } else {
        StaticLayout.Builder.obtain(spannableString, 0, spannableString.length, textPaint, width)
                .setIncludePad(false)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setEllipsizedWidth(width)
                .setMaxLines(maxLine)
                .build()
    }
    return layout
}
