/*
 * Groups the video results and the user results into one object.
 */
package com.cytelix.piaoquanvideoplus.bean

data class SearchAllResultBean(
    var videos: SearchVideoResultBean,
    var user: SearchUserResultBean
)
