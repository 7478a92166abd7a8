/*
 * Holds a single mutable nullable video id that defaults to 0.
 */
package com.cytelix.piaoquanvideoplus.videocreate.draft

data class ReportPubishVideoExtParams(var videoID: Long? = 0)
