package com.cytelix.piaoquanvideoplus.videocreate.util

import com.cytelix.piaoquanvideoplus.videocreate.CreatePart
import java.io.File

object CreateUtil {
    /** A project can be composed when it holds media and every media file is still on the device. */
    fun muxerAvailable(parts: List<CreatePart>): Boolean {
        val media = parts.flatMap { it.mediaItemEntities }
        // isFile is false for deleted files and for directories; an empty project cannot be
        // composed.
        return media.isNotEmpty() && media.all { File(it.getPath()).isFile }
    }
}
