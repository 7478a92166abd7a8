package com.cytelix.piaoquanvideoplus.album.matisse.internal.utils

import android.content.Context
import android.net.Uri

/** The album's path lookup: the file behind a picked media's uri. */
object PathUtils {
    /** "" when there is no uri or no file behind it. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String = uri?.let { com.cytelix.piaoquanvideoplus.util.PathUtils.getPath(context, it) } ?: ""
}
