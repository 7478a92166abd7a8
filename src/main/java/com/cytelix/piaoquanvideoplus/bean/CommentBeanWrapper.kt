package com.cytelix.piaoquanvideoplus.bean

/** One page of first-level comments. */
data class CommentBeanWrapper(val objs: List<CommentBean> = emptyList(), val totalCount: Int = 0)
