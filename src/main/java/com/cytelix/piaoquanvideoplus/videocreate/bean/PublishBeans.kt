package com.cytelix.piaoquanvideoplus.videocreate.bean

import com.cytelix.core.utils.JsonParcelable
import com.cytelix.core.utils.jsonCreator
import com.cytelix.piaoquanvideoplus.videocreate.CreatePart

/** Background music of a project: a clip of duration from startTime (µs) of the file at musicPath, at volume (0-100). */
data class BgMusicBean(
    val musicPath: String = "",
    val startTime: Long = 0,
    val duration: Long = 0,
    val volume: Int = 100,
    val coverUrl: String? = "",
    val musicId: String? = "",
    val originType: Int = 1,
    val selectVoiceType: Int = 1,
    val rhythmMusicSpeed: Double = 1.0
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<BgMusicBean>()
    }
}

/** The funnel report data of one publish flow: where it started, how long editing, composing and uploading took. */
class VideoPublishParams(val entrance: Entrance) : JsonParcelable() {
    enum class Entrance { ComposeVideo, Upload, Upload2Compose, Upload2ComposeAddMusic, Upload2ComposeAddSubtitle, Upload2ComposeAddVoice, Upload2ComposeAddMedia }

    /**
     * Starts at construction; VideoCreateActivity resets it when its screen opens.
     */
    var editStartTime = System.currentTimeMillis()
    var editCostTime = 0L
    var composeStartTime = 0L
    var composeCostTime = 0L
    var uploadStartTime = 0L
    var projectId = ""
    var partCount = 0
    var videoCount = 0
    var imageCount = 0

    /**
     * Example: two parts holding three videos and one picture give partCount 2, videoCount 3 and
     * imageCount 1.
     */
    fun buildCreatePartsInfo(parts: List<CreatePart>) {
        val media = parts.flatMap { it.mediaItemEntities }
        partCount = parts.size
        videoCount = media.count { it.isVideo() }
        imageCount = media.count { it.isPicture() }
    }

    /**
     * Static CREATOR field for Parcelable, as in BgMusicBean.
     */
    companion object {
        @JvmField
        val CREATOR = jsonCreator<VideoPublishParams>()
    }
}

/** Report payload of a failed composition. */
data class MuxActionParams(val msg: String)

/** Report payload naming the project of a published video. */
data class ReportExtParams(val project_id: String = "")
