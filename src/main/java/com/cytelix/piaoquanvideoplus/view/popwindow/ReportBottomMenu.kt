/*
 * Builds the whole sheet once, at construction. For each ReportReasonGroup, in list order, it adds
 * a grey title row when the title is non-empty, then one dark clickable row per reason, into
 * report_reason_container. A reason click hands that reason's text to the ReportMenuClickListener
 * and then dismisses; cancel only dismisses. The dismiss listener set in init calls
 * listener.onDismiss.
 */
package com.cytelix.piaoquanvideoplus.view.popwindow

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytelix.piaoquanvideoplus.R
import com.cytelix.piaoquanvideoplus.bean.ReportReasonGroup
import com.cytelix.piaoquanvideoplus.common.ReportMenuClickListener
import com.cytelix.piaoquanvideoplus.view.BaseBottomView

/** Bottom sheet of report reasons, grouped under their titles; a reason click reports the video and closes it. */
class ReportBottomMenu(context: Context, groups: List<ReportReasonGroup>, private val listener: ReportMenuClickListener) :
    BaseBottomView(context, true) {

    init {
        val container = contentView.findViewById<LinearLayout>(R.id.report_reason_container)
        groups.forEach { group ->
            if (group.title.isNotEmpty()) container.addView(row(group.title, 13f, "#999999"))
            group.reasons.forEach { reason ->
                container.addView(row(reason.reason, 15f, "#333333").apply {
                    setOnClickListener {
                        listener.onReasonClick(reason.reason)
                        dismiss()
                    }
                })
            }
        }
        contentView.findViewById<View>(R.id.report_cancel).setOnClickListener { dismiss() }
        setOnDismissListener { listener.onDismiss() }
    }

    override fun getLayoutId(): Int = R.layout.view_report_bottom_menu

    /**
     * Text size is in sp. Padding is 20 by 12 dp turned into px with the density: at density 3
     * that is 60 by 36 px.
     */
    private fun row(label: String, size: Float, color: String) = TextView(ctx).apply {
        text = label
        textSize = size
        setTextColor(Color.parseColor(color))
        gravity = Gravity.CENTER_VERTICAL
        val d = resources.displayMetrics.density
        setPadding((20 * d).toInt(), (12 * d).toInt(), (20 * d).toInt(), (12 * d).toInt())
    }
}
