package com.cytelix.piaoquanvideoplus.videocreate.util

import com.cytelix.piaoquanvideoplus.util.FileUtils
import java.io.File
import java.security.MessageDigest

object RhythmUtil {
    /** Where the downloaded resource of url is kept: in dir, named by the MD5 of the url. */
    fun getResLocalFilePath(url: String, dir: String = FileUtils.resDownloadDir): String =
        File(dir, MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }).path
}
