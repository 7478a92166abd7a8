/*
 * A video category with a numeric id and display name, defaulting to 0 and empty.
 */
package com.cytelix.piaoquanvideoplus.bean

data class VideoCategoryBean(val id: Int = 0, val categoryName: String = "")
