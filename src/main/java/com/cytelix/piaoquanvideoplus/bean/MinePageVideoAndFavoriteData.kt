package com.cytelix.piaoquanvideoplus.bean

/** First page of the user's works and likes, with their counts. */
data class MinePageVideoAndFavoriteData(
    val videos: Int = 0,
    val videoList: MutableList<VideoBean> = mutableListOf(),
    val favoriteCount: Int = 0,
    val favoriteList: MutableList<VideoBean> = mutableListOf()
)
