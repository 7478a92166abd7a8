package com.cytelix.piaoquanvideoplus.util

import com.google.gson.Gson
import com.google.gson.JsonParseException

/** Objects to JSON and back. */
object JsonUtil {
    private val gson = Gson()

    fun t2Json2(obj: Any?): String = gson.toJson(obj)

    /** Throws on malformed or empty JSON. */
    fun <T> json2T(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz) ?: throw JsonParseException("empty json")
}
