/*
 * Plain holder of a user's avatar, nickname, id and changeable video count, each defaulting to
 * empty or zero.
 */
package com.cytelix.piaoquanvideoplus.musicvideoplus.home.entity

data class CardPointUserInfo(val avatarUrl: String = "",
                             val nickName: String = "",
                             val uid: Long = 0L,
                             var videoCount: Int = 0)
