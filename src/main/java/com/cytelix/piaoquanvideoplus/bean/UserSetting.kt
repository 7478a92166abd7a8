/*
 * Immutable settings for one uid; no field has a default, so all three must be given.
 */
package com.cytelix.piaoquanvideoplus.bean

data class UserSetting(
    //朋友可见列表
    val isOpenFollow: Int,
    val isOpenShareList: String,
    //用户id
    val uid: Long
)
