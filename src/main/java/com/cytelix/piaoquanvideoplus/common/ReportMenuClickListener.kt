package com.cytelix.piaoquanvideoplus.common

import android.content.Context

/** Handles the report menu: a picked reason reports the video; closing the menu runs the dismiss callback. */
class ReportMenuClickListener(private val context: Context, private val videoId: Long, private val dismissCallback: () -> Unit) {
    fun onReasonClick(reason: String) = report(reason, videoId, context)

    /**
     * Closing the menu only runs the callback and sends no report.
     */
    fun onDismiss() = dismissCallback()
}
