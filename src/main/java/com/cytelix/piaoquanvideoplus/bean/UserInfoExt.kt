/*
 * Immutable snapshot of one user's counts, unread totals, code and settings, keyed by uid, with no
 * logic of its own.
 */
package com.cytelix.piaoquanvideoplus.bean

data class UserInfoExt(
        val favoriteCount: Int,
        val recordCount: Int,
        val shareCount: Int,
        val uid: Long,
        val unReadFansCount: Int,
        val unReadMoney: Int,
        val unReadMsg: Int,
        val unReadVideoCount: Int,
        val userCode: String,
        val userSetting: UserSetting,
        val videoCount: Int,
        val yesterdayPlayCount: Int
)
