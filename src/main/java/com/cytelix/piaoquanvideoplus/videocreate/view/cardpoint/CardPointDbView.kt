/*
 * Draws a row of evenly spaced vertical bars, centred vertically, whose heights repeat a fixed
 * 12-step rise-and-fall pattern, across the width left after the side margins and thumb areas.
 */
package com.cytelix.piaoquanvideoplus.videocreate.view.cardpoint

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.util.getDp

/**
 * Desc: [预览界面] 预览进度条 - 分贝组件
 */
class CardPointDbView : View {

    private val lineWidth = getDp(1.5f)

    private val lineSpace = getDp(4f)

    private val lineOffset = lineSpace + lineWidth

    private val fakeLineHeight = arrayOf(
            getDp(8f),
            getDp(9f),
            getDp(12f),
            getDp(14f),
            getDp(18f),
            getDp(22f),
            getDp(26f),
            getDp(22f),
            getDp(18f),
            getDp(14f),
            getDp(12f),
            getDp(9f)
    )

    private val leftAndRightMargin = getDp(20f)

    private val thumbWidth = getDp(15F)

    private val chunkPaint = Paint().apply {
        this.color = ContextCompat.getColor(context, R.color.preview_time_line_db)
        this.strokeWidth = lineWidth
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 减去拖动按钮区域，取有效长度
        val availableWidth = measuredWidth - leftAndRightMargin * 2 - thumbWidth * 2

        val viewCenterY = this.height / 2

        // Counts the whole bars that fit: a width of 300 in getDp units leaves 300 - 40 - 30 =
        // 230, and 230 / 5.5 truncates to 41. Any width under 75.5 gives a count of zero or less,
        // so no bar is drawn.
        val size = (availableWidth / (lineWidth + lineSpace)).toInt()

        for (index in 0 until size) {
            val viewCenterX = leftAndRightMargin + lineOffset * index + thumbWidth
            // The index wraps modulo 12, so bar 12 reuses the first height. Bar i sits at x = 35 +
            // 5.5 * i in the same units, so the first bar starts right after the margin and thumb.
            val height = fakeLineHeight[index % fakeLineHeight.size]
            canvas.drawLine(viewCenterX, viewCenterY - height / 2F, viewCenterX, viewCenterY + height / 2F, chunkPaint)
        }
    }
}
