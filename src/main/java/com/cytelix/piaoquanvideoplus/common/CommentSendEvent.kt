/*
 * Event payload for a comment sent on a video, optionally carrying a top-level or second-level
 * comment bean.
 */
package com.cytelix.piaoquanvideoplus.common

import com.cytelix.piaoquanvideoplus.bean.CommentBean
import com.cytelix.piaoquanvideoplus.bean.SecondCommentBean

data class CommentSendEvent (val videoId: Long, val from: Int, val replyType: Int, val commentBean: CommentBean? = null, val secondCommentBean: SecondCommentBean? = null)
