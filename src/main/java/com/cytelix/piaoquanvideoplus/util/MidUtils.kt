package com.cytelix.piaoquanvideoplus.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.cytelix.piaoquanvideoplus.App
import java.io.File
import java.util.UUID

/**
 * The device id (mid): made once, kept in the app's preferences and, as a backup that outlives a
 * data wipe of the preferences, in a file of the app's files dir.
 */
object MidUtils {
    private const val KEY = "KEY_UNIQUE_MID"
    private const val FILE = "piaoquan_mid"
    private var mid: String? = null

    @JvmStatic
    @Synchronized
    fun getUniqueID(context: Context): String {
        // Read once per process; @Synchronized keeps two first calls from each making a different
        // id.
        mid?.let { return it }
        val file = File(context.filesDir, FILE)
        // Preferences come first, then the file; only when both are empty is a new id made: a UUID
        // without dashes, 32 hex characters.
        val id = com.cytelix.module.common.PrefUtils.getString(context, KEY, "").ifEmpty {
            (if (file.exists()) file.readText().trim() else "").ifEmpty { UUID.randomUUID().toString().replace("-", "") }
        }
        // Written back even when it came from the file, so preferences hold it again.
        com.cytelix.module.common.PrefUtils.putString(context, KEY, id)
        mid = id
        return id
    }

    @JvmStatic
    fun saveUniqueFileIfNecessary(context: Context) {
        val file = File(context.filesDir, FILE)
        // An existing file is never rewritten, so it keeps the first id it got.
        if (!file.exists()) file.writeText(getUniqueID(context))
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(): String = Settings.Secure.getString(App.get().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
