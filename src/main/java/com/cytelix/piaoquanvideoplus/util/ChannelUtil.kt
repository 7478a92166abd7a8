package com.cytelix.piaoquanvideoplus.util

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel of this build: the manifest meta-data CHANNEL, else "piaoquan". */
object ChannelUtil {
    private var channel: String? = null

    @JvmStatic
    fun getWalleChannel(context: Context): String = channel ?: (context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        ?.getString("CHANNEL")?.takeIf { it.isNotEmpty() } ?: "piaoquan").also { channel = it }
}
