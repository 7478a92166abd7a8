/*
 * A share image path, H5 link, title and description, all empty by default.
 */
package com.cytelix.piaoquanvideoplus.bean

data class ActivityShareInfo(val shareImagePath: String = "", val h5ShareUrl: String = "", val shareTitle: String = "", val shareDesc: String = "")
