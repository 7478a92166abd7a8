/*
 * Extra report fields. Each defaults to an empty string or zero, so callers set only the fields
 * that apply.
 */
package com.cytelix.piaoquanvideoplus.common

data class CommonReportExtData(
    val pageSource: String = "",
    val errorMsg: String = "",
    val playDuration: Long = 0,
    val videoId: Long = 0,
    val playId: String = "",
    val uid: Long = 0,
    val abInfoData: String = ""
)
