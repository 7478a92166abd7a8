/*
 * Holds one titled entry's Int show flag and h5Url; every field has a default, so it builds with
 * no arguments.
 */
package com.cytelix.piaoquanvideoplus.bean

data class UserRightCenter(
    val title: String = "",
    val isShow: Int = 0,
    val h5Url: String = ""
)
