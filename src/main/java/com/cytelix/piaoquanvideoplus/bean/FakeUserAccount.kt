/*
 * Groups the mid, token, uid, avatar and nickname of one account.
 */
package com.cytelix.piaoquanvideoplus.bean

data class FakeUserAccount(
    val mid: String,
    val token: String,
    val uid: Long,
    val avatarUrl: String,
    val nickName: String
)
