/*
 * Carries a URL, an integer status and a remark, defaulting to empty or zero.
 */
package com.cytelix.piaoquanvideoplus.bean

data class UgcShareJoinResult(
    val h5Url : String = "",
    val status : Int = 0,
    val remark : String = ""
)
