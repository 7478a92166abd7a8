/*
 * Holds storage key strings for shown guide flags and a play-record key prefix.
 */
package com.cytelix.module.common

object MMKVConstants {
    const val PLAY_RECORD_PREFIX = "hot_list_play_record_"
    const val HOT_LIST_GUIDE = "hot_list_guide"
    const val MINE_VIDEO_SHARE_GUIDE = "mine_video_share_guide_1"
    const val CREATE_GUIDE = "create_guide"
}
