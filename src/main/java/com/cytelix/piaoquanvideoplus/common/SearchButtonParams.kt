package com.cytelix.piaoquanvideoplus.common

/**
 * 用于上报搜索按钮点击
 */
data class SearchButtonParams(
        val objectType: String = "speedApp_searchButton",
        val businessType: String = "buttonClick"
)
