/*
 * Carries a nullable user id to identify a follow request to retry.
 */
package com.cytelix.piaoquanvideoplus.common

data class FollowRequestRetry(
        val uid: Long?
)
