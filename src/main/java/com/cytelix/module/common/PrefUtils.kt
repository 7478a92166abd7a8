/*
 * Every getter and setter opens the same private preferences file. A null context falls back to
 * the application held by utilcode's Utils, so callers may pass none. Setters write with apply,
 * which changes memory at once and saves to disk in the background.
 */
package com.cytelix.module.common

import android.content.Context
import android.content.SharedPreferences

/** The app's SharedPreferences, one file for every key. */
object PrefUtils {
    private const val NAME = "piaoquan_prefs"

    private fun sp(context: Context?): SharedPreferences =
        (context ?: com.blankj.utilcode.util.Utils.getApp()).getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(context: Context?, key: String, def: Boolean): Boolean = sp(context).getBoolean(key, def)

    @JvmStatic
    fun putBoolean(context: Context?, key: String, value: Boolean) = sp(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getInt(context: Context?, key: String, def: Int): Int = sp(context).getInt(key, def)

    @JvmStatic
    fun putInt(context: Context?, key: String, value: Int) = sp(context).edit().putInt(key, value).apply()

    /**
     * The elvis turns the platform's nullable result into a non-null String.
     */
    @JvmStatic
    fun getString(context: Context?, key: String, def: String): String = sp(context).getString(key, def) ?: def

    @JvmStatic
    fun putString(context: Context?, key: String, value: String) = sp(context).edit().putString(key, value).apply()
}
