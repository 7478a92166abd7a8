/*
 * A music category for video creation, holding an id and cateName.
 */
package com.cytelix.piaoquanvideoplus.bean

data class VideoChooseMusicCategoryNameBean(val id: Int = 0, val cateName: String = "")
