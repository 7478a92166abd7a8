package com.cytelix.piaoquanvideoplus.videocreate.draft.core.imp

import com.cytelix.piaoquanvideoplus.videocreate.media.MediaMaterialDownloader
import com.cytelix.piaoquanvideoplus.videocreate.util.RhythmUtil
import java.io.File

/** Downloads the resources a creation project needs into their local files. */
class DefaultDraftDownloader {
    /**
     * Blocking; id and type name the resource for the caller, the file is keyed by url so that
     * RhythmUtil.getResLocalFilePath(url, dir) finds it. Throws when the download fails.
     */
    fun commonDownload(id: Long, type: String, url: String, dir: String): File =
        MediaMaterialDownloader.download(url, File(RhythmUtil.getResLocalFilePath(url, dir)))
}
