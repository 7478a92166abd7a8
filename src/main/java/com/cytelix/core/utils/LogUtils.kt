package com.cytelix.core.utils

import android.util.Log
import com.google.gson.GsonBuilder

/** Logging that can be switched off; json() pretty-prints an object. */
object LogUtils {
    const val TAG = "PiaoquanLog"

    /**
     * When false, no method here logs, and json() also skips serialising the object.
     */
    var openLog = true

    fun d(tag: String, msg: String) {
        if (openLog) Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (openLog) Log.e(tag, msg)
    }

    fun json(tag: String, obj: Any?) {
        if (openLog) Log.d(tag, GsonBuilder().setPrettyPrinting().create().toJson(obj))
    }
}
