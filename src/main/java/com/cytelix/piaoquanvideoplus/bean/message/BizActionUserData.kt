/*
 * Describes the acting user; every field is nullable, and uid defaults to -1.
 */
package com.cytelix.piaoquanvideoplus.bean.message

data class BizActionUserData(val avatarUrl: String? = "",
                             val nickName: String? = "",
                             val uid: Long? = -1L
)
