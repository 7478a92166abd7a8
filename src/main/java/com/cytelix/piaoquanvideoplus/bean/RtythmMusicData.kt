/*
 * Mutable project, rhythm mode and music settings, all with defaults.
 */
package com.cytelix.piaoquanvideoplus.bean

data class RtythmMusicData(var projectId: String = "", var rhythmMode: Int = 0, var musicId: String = "", var originType: Int = 0)
