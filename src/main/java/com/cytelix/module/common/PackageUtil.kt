/*
 * Reads the app's version code and name from its PackageInfo, and finds the current process's name
 * by its pid.
 */
package com.cytelix.module.common

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object PackageUtil {
    @JvmStatic
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getCurrentProcessName(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Null when the running-process list is null or has no entry with this pid.
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }
}
