package com.cytelix.piaoquanvideoplus.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object PathUtils {
    /** The file path behind a file:// or media content:// uri; null when there is none. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? = when (uri.scheme?.lowercase()) {
        "file" -> uri.path
        "content" -> context.contentResolver.query(uri, null, null, null, null)?.use { c ->
            val column = c.getColumnIndex(MediaStore.MediaColumns.DATA)
            // A missing DATA column or an empty cursor gives null; use closes the cursor either
            // way.
            if (column >= 0 && c.moveToFirst()) c.getString(column) else null
        }
        else -> null
    }
}
