package com.cytelix.piaoquanvideoplus.common.abtest

/** Toast after a like; no experiment arm changes it in this build. */
val favoriteToastText: String get() = "已喜欢，可在「我的-喜欢」中查看"
