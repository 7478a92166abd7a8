package com.cytelix.module.http.http

import com.cytelix.module.http.bean.ExtData

/** A successful response's data (t may be null where the server sends none) and its extra data. */
class ResponseDataWrapper<out T>(val t: T, val extData: ExtData? = null)
