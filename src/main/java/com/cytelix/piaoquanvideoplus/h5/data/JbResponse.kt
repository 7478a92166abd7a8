package com.cytelix.piaoquanvideoplus.h5.data

import com.google.gson.Gson

/** The JSON envelope of every answer to an H5 bridge call: code 0 is success. */
class JbResponse(val code: Int, val msg: String, val data: Any?) {
    companion object {
        /**
         * A new Gson per answer; Gson leaves out null fields by default, so an answer with null
         * data has no "data" key.
         */
        fun success(data: Any? = null): String = Gson().toJson(JbResponse(0, "success", data))

        fun fail(msg: String): String = Gson().toJson(JbResponse(-1, msg, null))
    }
}
