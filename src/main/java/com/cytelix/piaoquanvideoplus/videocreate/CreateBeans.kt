package com.cytelix.piaoquanvideoplus.videocreate

/** A synthesis voice of the creation tools. */
data class VoiceData(val name: String = "", val voice: String = "", val avatarUrl: String = "", val qualityFlag: Int = 0)

/** A voice the user saved with its settings. */
data class FavoriteVoice(val id: Long = 0, val name: String = "", val voice: String = "", val voiceConfig: String = "")

/** One page of background music. */
data class VideoClipBgMusicBean(val pageNo: Int = 0, val totalCount: Int = 0, val list: List<BgMusic> = emptyList())

/**
 * Every field has a default, so BgMusic() builds with no arguments.
 */
data class BgMusic(val musicId: String = "", val musicName: String = "", val musicSinger: String = "", val coverUrl: String = "", val musicPath: String = "", val duration: Long = 0, val originType: Int = 0)

/**
 * Unlike the other beans here, every field must be given.
 */
data class MusicSearchRequestBody(val keyWord: String, val pageNo: Int, val pageSize: Int)

/** What a material search asks for. */
data class MediaSearchParam(val keyWord: String = "", val mediaType: Int = 0, val pageNo: Int = 1, val pageSize: Int = 20)

/**
 * requestId 0 and an empty list when not set.
 */
data class MediaSearchResult(val requestId: Long = 0, val materials: List<OssMaterial> = emptyList())
