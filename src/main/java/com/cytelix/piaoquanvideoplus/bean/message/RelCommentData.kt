package com.cytelix.piaoquanvideoplus.bean.message

/** The comment a share-space message refers to. */
data class RelCommentData(val commentId: String = "", val commentContent: String = "")
