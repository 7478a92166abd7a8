/*
 * Paged message request; targetUid defaults to the current user's uid, or 0 when there is none.
 */
package com.cytelix.piaoquanvideoplus.bean.message

import com.cytelix.piaoquanvideoplus.util.getCurrentUser

data class MessageNormalBody(
    val messageType: Int = 0,
    val pageNumber: Int = 0,
    val pageSize: Int = 0,
    val targetUid: Long = getCurrentUser()?.uid ?: 0,
    var messageIds: Long = 0
)
