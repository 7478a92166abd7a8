/*
 * Wraps the video category list, which defaults to empty when missing.
 */
package com.cytelix.piaoquanvideoplus.bean

data class CategoryResponseBean(val categoryList: List<VideoCategoryBean> = emptyList())
