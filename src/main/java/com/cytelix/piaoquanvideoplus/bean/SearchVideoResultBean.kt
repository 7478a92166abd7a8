/*
 * Stores a count separately from the list; nothing here derives it.
 */
package com.cytelix.piaoquanvideoplus.bean

data class SearchVideoResultBean(
    var count: Int,
    var videos: List<VideoBean>
)
