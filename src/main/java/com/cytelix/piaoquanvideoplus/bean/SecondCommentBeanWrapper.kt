package com.cytelix.piaoquanvideoplus.bean

/** One page of replies to a comment. */
data class SecondCommentBeanWrapper(val objs: List<SecondCommentBean> = emptyList(), val totalCount: Int = 0)
