/*
 * Pairs a RecommendUser with a nullable list of RecommendUserVideo items.
 */
package com.cytelix.piaoquanvideoplus.bean

data class RecommendUserBean(var videoCoverVOs: List<RecommendUserVideo>?,
                             var wxUserInfoSimpleVO: RecommendUser)
