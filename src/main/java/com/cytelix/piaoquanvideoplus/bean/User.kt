/*
 * Immutable holder for a user's profile, follow state and counters, with only the equals,
 * hashCode, copy and toString that Kotlin generates.
 */
package com.cytelix.piaoquanvideoplus.bean

/**
 * introduction and vipDesc are typed Any, so callers must check their runtime type before use.
 */
data class User(
        val avatarUrl: String,
        val bothFollow: Boolean,
        val fans: Int,
        val followed: Boolean,
        val idols: Int,
        val introduction: Any,
        val nickName: String,
        val otherVideoShowCount: Int,
        val playCountTotal: Int,
        val positionType: Int,
        val sensitiveStatus: Int,
        val subscribeStatus: Int,
        val uid: Long,
        val userType: Int,
        val videos: Int,
        val vipDesc: Any,
        val vipStatus: Int
)
