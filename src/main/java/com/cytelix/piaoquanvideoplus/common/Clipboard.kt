package com.cytelix.piaoquanvideoplus.common

import com.cytelix.piaoquanvideoplus.AppConstants

const val CLIP_FLAG_PREFIX = "【&PQ&]"//已废弃 不再使用
const val CLIP_FLAG_SUFFIX = "[&PQ&】"//已废弃 不再使用
const val CLIP_FLAG_COMMUNITY_PREFIX = "【&LHQ&]"
const val CLIP_FLAG_COMMUNITY_SUFFIX = "[&LHQ&】"
const val CLIP_FLAG_PREFIX_NEW = "【&PQSPD&]"
const val CLIP_FLAG_SUFFIX_NEW = "[&PQSPD&】"

fun getClipBoardFlag() = if (AppConstants.isCommunity) {
    Pair(CLIP_FLAG_COMMUNITY_PREFIX, CLIP_FLAG_COMMUNITY_SUFFIX)
} else {
    Pair(CLIP_FLAG_PREFIX_NEW, CLIP_FLAG_SUFFIX_NEW)
}
