/*
 * Holds a button index and a followed user id, both zero by default.
 */
package com.cytelix.piaoquanvideoplus.common

data class FollowUpdaterExtParams(
    var buttonIndex: Int = 0,
    var followUserId: Long = 0
)
