package com.cytelix.piaoquanvideoplus.bean

/** A titled group of reasons a video can be reported for. */
data class ReportReasonGroup(val title: String = "", val reasons: List<ReportReason> = emptyList())

/**
 * A single selectable reason within a ReportReasonGroup. id defaults to 0.
 */
data class ReportReason(val id: Int = 0, val reason: String = "")
