/*
 * Mutable data class holding the fields of a comment reply; an unset field defaults to 0, -1, an
 * empty string or 1.
 */
package com.cytelix.piaoquanvideoplus.view.comment

data class ReplayParams(
        var videoId: Long = 0,
        var replyType: Int = -1,
        var content: String = "",
        var topCommentId: String = "",
        var repliedNickName: String? = "",
        var repliedCommentId: String? = "",
        var replyFrom: Int = 1
)
