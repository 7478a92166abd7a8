package com.cytelix.piaoquanvideoplus.common

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Sends only the event id, with no extra attributes.
 */
fun umEvent(context: Context, eventId: String) = MobclickAgent.onEvent(context, eventId)

/** The analytics event of a main tab (0 home, 1 follow, 2 message, 3 mine, 4 upload). */
fun tabIdMapToEventId(tabId: Int): String = when (tabId) {
    0 -> "tab_home"
    1 -> "tab_follow"
    2 -> "tab_message"
    3 -> "tab_mine"
    // Ids outside 0 to 4 map to tab_other instead of failing.
    4 -> "tab_upload"
    else -> "tab_other"
}
