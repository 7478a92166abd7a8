package com.cytelix.module.http.http

import com.cytelix.module.http.bean.ExtData

/** The server's envelope: code 0 is success; data and extData travel on to ResponseDataWrapper. */
class CoreResponse<T>(val code: Int = 0, val msg: String? = null, val data: T? = null, val extData: ExtData? = null) {
    /**
     * Only code 0 is success; any other value, negatives included, is an error.
     */
    fun isSuccess() = code == SUCCESS

    companion object {
        const val SUCCESS = 0
    }
}
