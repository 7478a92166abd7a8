package com.cytelix.piaoquanvideoplus.common

import android.content.ClipboardManager
import android.content.Context
import com.cytelix.piaoquanvideoplus.App
import com.cytelix.piaoquanvideoplus.AppConstants

const val CLIP_FLAG_PREFIX = "【&PQ&]"//已废弃 不再使用
const val CLIP_FLAG_SUFFIX = "[&PQ&】"//已废弃 不再使用
const val CLIP_FLAG_COMMUNITY_PREFIX = "【&LHQ&]"
const val CLIP_FLAG_COMMUNITY_SUFFIX = "[&LHQ&】"
const val CLIP_FLAG_PREFIX_NEW = "【&PQSPD&]"
const val CLIP_FLAG_SUFFIX_NEW = "[&PQSPD&】"

/**
 * The flag pair depends on isCommunity, so each build only recognizes its own codes.
 */
fun getClipBoardFlag() = if (AppConstants.isCommunity) {
    Pair(CLIP_FLAG_COMMUNITY_PREFIX, CLIP_FLAG_COMMUNITY_SUFFIX)
} else {
    Pair(CLIP_FLAG_PREFIX_NEW, CLIP_FLAG_SUFFIX_NEW)
}

/**
 * Reads the primary clip once: when its text holds the flag pair, the next feed request sends the clip's text as
 * cutBoard and the text between the flags as cutBoardInfo.
 */
fun readClipBoardShareCode(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // A missing or empty clip returns without changing the stored cut-board values.
    val text = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString() ?: return
    val (prefix, suffix) = getClipBoardFlag()
    // start points just past the prefix. For "x【&PQSPD&]ab[&PQSPD&】", start is 1+9=10, end is 12,
    // and the info is "ab".
    val start = text.indexOf(prefix).takeIf { it >= 0 }?.plus(prefix.length) ?: return
    // The suffix is searched from start, so one that comes before the prefix is ignored.
    val end = text.indexOf(suffix, start).takeIf { it >= 0 } ?: return
    App.get().setCutBoard(text)
    App.get().setCutBoardInfo(text.substring(start, end))
}
