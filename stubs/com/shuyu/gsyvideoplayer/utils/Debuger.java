// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): debug logging to logcat.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    /**
     * Logs on every call, while the library's Debuger logs only after Debuger.enable() has been
     * called.
     */
    public static void printfLog(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void printfWarning(String msg) { Log.w(TAG, String.valueOf(msg)); }
    public static void printfError(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void printfError(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
